package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The badge drawn in a corner of the ID card overlay: a translucent rounded plate with a ring,
 * centred on the canvas origin.
 */
class Logo {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;

    Logo(Context context) {
    }

    void loadLogo() {
        loaded = true;
    }

    /**
     * Draws nothing until loadLogo has been called. The canvas must already be translated to the
     * badge centre.
     */
    void draw(Canvas canvas, float width, float height) {
        if (!loaded) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        // Corner radius is a quarter of the height. For example, height 40 gives corner radius 10,
        // ring radius about 13.3 and ring stroke 4.
        canvas.drawRoundRect(new RectF(-width / 2, -height / 2, width / 2, height / 2), height / 4, height / 4, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(height / 10);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(0, 0, height / 3, paint);
    }
}
