/*
 * An AsyncTask that turns the first URL argument into a Bitmap on a worker thread and delivers it
 * to the constructor's listener on the main thread. doInBackground returns null instead of
 * throwing. The listener therefore gets null for a missing URL, a non-2xx HTTP status, a
 * connection or read error, or bytes BitmapFactory cannot decode.
 */
package com.lornelia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads an image off the main thread: execute(url) fetches and decodes it and hands the
 * Bitmap (null on any failure) to the {@link ImageDownloadCompletes} listener on the main thread.
 */
public class DownLoadImage extends AsyncTask<String, Void, Bitmap> {

    private final ImageDownloadCompletes listener;

    public DownLoadImage(ImageDownloadCompletes listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return null;
        }
        URLConnection connection = null;
        InputStream in = null;
        try {
            connection = new URL(urls[0]).openConnection();
            // These timeouts bound how long the worker thread can block: 15 s to connect and 30 s
            // for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Integer division by 100 classifies the status. For example, 200 and 204 give 2 and
            // pass, while 301 gives 3 and 404 gives 4, and both of those return null before any
            // body is read. Connections that are not HTTP skip this check.
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
                return null;
            }
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // This runs on every path, including the early null returns, so the stream is closed
            // and the HTTP connection is released. A close failure is ignored because the result
            // is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // With a null listener the download still runs, but its result is discarded.
        if (listener != null) {
            listener.didImageFetchCompleted(bitmap);
        }
    }
}
