package com.lornelia.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * A span drawing its text with a typeface loaded from assets/fonts/&lt;fontFile&gt;
 * (used for the action bar titles). Loaded typefaces are cached by file name.
 */
public class TypeFaceSpan extends MetricAffectingSpan {

    private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    private final Typeface mTypeface;

    public TypeFaceSpan(Context context, String fontFile) {
        Typeface typeface;
        synchronized (CACHE) {
            typeface = CACHE.get(fontFile);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        "fonts/" + fontFile);
                CACHE.put(fontFile, typeface);
            }
        }
        mTypeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        apply(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    private void apply(TextPaint paint) {
        paint.setTypeface(mTypeface);
        // Keeps sub-pixel rendering for a smoother custom font.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
