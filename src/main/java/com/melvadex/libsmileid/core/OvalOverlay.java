/*
 * Paints the whole view white and then erases an oval at its centre, leaving a transparent oval
 * window in an opaque mask. The oval size comes from setAttributes, or, when fit-in-container is
 * set, from the current canvas height on every draw. Each draw records the view size in static
 * fields that all instances share. It also counts draws in a static counter, and the second draw
 * marks the oval as drawn.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class OvalOverlay extends View {
    static boolean isOvalDrawn;
    /**
     * Static, so draws from every instance add to one count; isOvalDrawn is set true when this
     * reaches exactly 2 and is never reset here.
     */
    static int canvasValues;
    static int canvasWidth;
    static int canvasHeight;

    private int selectedIndex = -1;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    int arcMargin = (int) (metrics.widthPixels * 0.07f);
    private float overlayWidth;
    private float overlayHeight;
    private boolean fitInContainer;
    private float progressThickness;

    public OvalOverlay(Context context, AttributeSet attr) {
        super(context, attr);
    }

    private void adjustDimensionsInContainer() {

        // Reads the static canvasHeight, so onDraw must assign it first; a 1000 px tall view gives
        // an oval 500 px tall and about 416.7 px wide.
        overlayHeight = canvasHeight * 0.5f;
        overlayWidth = overlayHeight / 1.2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // fill the whole view white, then clear the oval out of it
        paint.setXfermode(null);
        paint.setColor(0xffffffff);
        double centerX = canvasWidth / 2;
        double centerY = canvasHeight / 2;
        canvas.drawRect(rect, paint);

        // CLEAR makes the oval erase the white fill to transparent instead of painting over it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (fitInContainer) {

            adjustDimensionsInContainer();
        }

        canvas.drawOval(new RectF((float) centerX - overlayWidth / 2,
                (float) centerY - overlayHeight / 2,(float) centerX + overlayWidth / 2,(float) centerY + overlayHeight / 2),paint);


        canvasValues = canvasValues + 1;
        if (canvasValues==2){
            isOvalDrawn=true;
        }

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    public void setAttributes(SelfieCaptureAttributeSet attributes) {
        progressThickness = attributes.getProgressThickness();
        overlayWidth = attributes.getOverlayWidth();
        overlayHeight = attributes.getOverlayHeight();
        fitInContainer = attributes.isFitInContainer();
    }
}
