package com.lornelia.utils;

/**
 * Callback of {@link DownLoadImage}: receives the downloaded Bitmap, or null when the download
 * or decoding failed.
 */
public interface ImageDownloadCompletes {

    void didImageFetchCompleted(Object object);
}
