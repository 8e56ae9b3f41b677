package com.melvadex.libsmileid.core;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Drawing helpers of the ID card overlay.
 */
final class Util {

    private Util() {
    }

    /**
     * White bold text with a dark shadow, readable over the camera picture.
     */
    static void setupTextPaintStyle(Paint paint) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setAntiAlias(true);
        // The shadow keeps white text readable over bright parts of the picture.
        paint.setShadowLayer(1.5f, 0.5f, 0f, Color.argb(0x99, 0, 0, 0));
    }

    static Rect rectGivenCenter(Point center, int width, int height) {
        // Integer division drops odd remainders, so an odd size loses a pixel: width 5 at x 100
        // gives left 98, right 102, width 4.
        return new Rect(center.x - width / 2, center.y - height / 2, center.x + width / 2, center.y + height / 2);
    }
}
