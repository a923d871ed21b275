package com.lornelia.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap helper for round avatars: crops a picture to a centred square with rounded corners and
 * draws a border around it.
 */
public class CircularImageView {

    private CircularImageView() {
    }

    /**
     * A rounded copy of the bitmap: the centred square of the source, its corners rounded with
     * the given radius (in pixels, at most half the side, which gives a circle) and outlined with a
     * border of borderColor. The source bitmap is left as it is.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int borderColor, int radius) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (side <= 0) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        float border = Math.max(2f, side / 25f);
        float corner = Math.max(0f, Math.min(radius, side / 2f));

        // Centre the source on the square.
        Matrix matrix = new Matrix();
        matrix.setTranslate((side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setShader(shader);
        RectF rect = new RectF(0, 0, side, side);
        canvas.drawRoundRect(rect, corner, corner, imagePaint);

        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(border);
        borderPaint.setColor(borderColor);
        RectF borderRect = new RectF(border / 2f, border / 2f, side - border / 2f, side - border / 2f);
        float borderCorner = Math.max(0f, corner - border / 2f);
        canvas.drawRoundRect(borderRect, borderCorner, borderCorner, borderPaint);
        return output;
    }
}
