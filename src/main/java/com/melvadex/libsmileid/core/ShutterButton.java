/*
 * Custom view whose look depends only on the scale and the pressed flag; a touch only changes the
 * fill colour and redraws.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The shutter of the ID card overlay, drawn centred on the canvas origin: a white disc in a ring,
 * grey while pressed.
 */
class ShutterButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = 1f;
    private boolean pressed;

    ShutterButton(Context context) {
        super(context);
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // All sizes scale together: at scale 2 the ring has radius 64 and stroke 8, and the disc
        // has radius 52, leaving a gap between them.
        paint.setStrokeWidth(4 * scale);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(0, 0, 32 * scale, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? Color.LTGRAY : Color.WHITE);
        canvas.drawCircle(0, 0, 26 * scale, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The button is pressed only while the latest event is ACTION_DOWN, so a move also clears
        // the grey. Returning true keeps every later event of the gesture coming here.
        pressed = event.getActionMasked() == MotionEvent.ACTION_DOWN;
        invalidate();
        return true;
    }
}
