/*
 * Draws a white mask over the whole view with a transparent oval punched through it, so whatever
 * lies beneath shows only inside the oval. The oval's size comes from setAttributes, or from the
 * canvas height when fitInContainer is set; its centre comes from OvalOverlay's static canvas
 * dimensions, which onDraw copies into this class's static fields on every draw.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CaptureLayerView extends View {

    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    private Paint bitmapPaint, clearPaint, backgroundPaint;
    private float progressThickness, ovalWidth, ovalHeight;
    private int measuredWidth, measuredHeight;
    /**
     * Static fields are shared by all instances of this view.
     */
    static boolean isOvalDrawn;
    static float canvasWidth;
    static float canvasHeight;
    private boolean fitInContainer;

    static int canvasValues;


    public CaptureLayerView(Context context) {
        super(context);
        bitmapPaint = new Paint();
        clearPaint = new Paint();
        backgroundPaint = new Paint();
        init();
    }

    public CaptureLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint();
        clearPaint = new Paint();
        backgroundPaint = new Paint();
        init();
    }

    private void adjustDimensionsInContainer() {
        // Example: canvasHeight 1600 gives ovalHeight 800 and ovalWidth about 666.7, so the oval
        // is taller than wide.
        ovalHeight = canvasHeight * 0.5f;
        ovalWidth = ovalHeight / 1.2f;
    }

    private void init() {
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR mode erases pixels to full transparency, which is what cuts the hole in the white
        // bitmap.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        backgroundPaint.setColor(getResources().getColor(android.R.color.white));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // get canvas measurements
        canvasWidth = OvalOverlay.canvasWidth;
        canvasHeight = OvalOverlay.canvasHeight;
        double cx = ((float) canvasWidth) / 2;
        double cy = ((float) canvasHeight) / 2;

        // when fitting in the container, size the oval from the canvas height
        if (fitInContainer) {
            adjustDimensionsInContainer();
        }

        // oval measurements, concentric with canvas
        float left = (float) cx - (ovalWidth / 2);
        float right = (float) cx + (ovalWidth / 2);
        float top = (float) cy - (ovalHeight / 2);
        float bottom = (float) cy + (ovalHeight / 2);

        // Get a bitmap with perfect oval as the content
        overlayBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
        overlayCanvas.drawRect(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight(),
                backgroundPaint);
        RectF rectF = new RectF(left, top, right, bottom);
        overlayCanvas.drawOval(rectF, clearPaint);
        canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);

    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cached for onDraw's bitmap size; a zero measured size would make Bitmap.createBitmap
        // throw.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set the attributes of the overlay and static views from
     * the extracted {@link SelfieCaptureAttributeSet} within the {@link OvalOverlay} class
     *
     * @param attributeSet - The extracted attribute set object
     */
    void setAttributes(SelfieCaptureAttributeSet attributeSet) {
        // Values set here take effect on the next draw, where fitInContainer can override the oval
        // width and height.
        progressThickness = attributeSet.getProgressThickness();
        ovalWidth = attributeSet.getOverlayWidth();
        ovalHeight = attributeSet.getOverlayHeight();
        fitInContainer = attributeSet.isFitInContainer();
    }

}
