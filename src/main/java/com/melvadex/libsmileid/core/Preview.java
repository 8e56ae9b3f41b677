/*
 * A ViewGroup holding one SurfaceView that fills whatever size its parent offers and lays the
 * surface out centred at a fixed aspect ratio. onDraw fills the canvas red.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

class Preview extends ViewGroup {

    private static final String TAG = "Preview";
    /**
     * Ratio terms used in onLayout; each must be non-zero, because each is a divisor there.
     */
    private int aspectWidth, aspectHeight;
    SurfaceView mSurfaceView;

    public Preview(Context context, AttributeSet attrs, int aspectWidth, int aspectHeight) {
        super(context, attrs);
        this.aspectHeight = aspectHeight;
        this.aspectWidth = aspectWidth;
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
    }

    SurfaceHolder getSurfaceHolder() {
        return getSurfaceView().getHolder();
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawARGB(255, 255, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout only happens when bounds change and the surface child exists.
        if (changed && getChildCount() > 0) {
            final int width = r - l;
            final int height = b - t;

            // Scale the surface by the aspect values and center it within the parent layout
            if (width * aspectWidth > height * aspectHeight) {
                final int previewWidth = height * aspectHeight / aspectWidth;
                mSurfaceView.layout((width - previewWidth) / 2, 0, (width + previewWidth) / 2, height);
            } else {
                // Example: a 1080×1920 area with aspectWidth 4 and aspectHeight 3 fails the test
                // (4320 is not above 5760). previewHeight is 1080×4/3 = 1440, so the surface spans
                // y 240 to 1680.
                final int previewHeight = width * aspectWidth / aspectHeight;
                mSurfaceView.layout(0, (height - previewHeight) / 2, width, (height + previewHeight) / 2);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's size when fixed, otherwise the suggested minimum within the parent's
        // limit.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
