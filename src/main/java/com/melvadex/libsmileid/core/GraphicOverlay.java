/*
 * Draws the selfie-capture overlay on top of a camera preview and turns face-detection reports
 * into throttled state callbacks. Each draw paints the registered Graphic objects (scaled from
 * preview to view coordinates), then an oval progress arc and a smile icon sized from the canvas
 * and attribute settings. updateCaptureState picks a pending FaceState, and processFaceState posts
 * FaceStateUpdateRunnable to the camera handler at most once per FACE_STATE_DELAY. The runnable
 * tells the delegate only when the state differs from the last one delivered. init must run before
 * drawing, and setAttributes should run before the oval has a non-zero size.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvadex.libsmileid.R;
import com.melvadex.libsmileid.core.captureCallback.FaceState;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View {
    /**
     * Fraction of screen width for arcMarginPixels, so 1000 px wide gives 70 px, adding 3.5 px to
     * the stroke while capture is in progress.
     */
    static final float ARC_MARGIN = 0.07f;
    static final float OVAL_AREA = 0.75f;
    static final int OVAL_DRAWN_VALUE = 2;
    static final int OVAL_HALF_AREA = 2;
    static final int CAPTURE_FRAME_HALF_MIN_Y = 2;
    static final int CAPTURE_FRAME_HALF_MIN_X = 2;
    /**
     * Guards graphics and the camera size and facing fields, which onDraw reads while other
     * threads may add, remove or reset them.
     */
    private final Object lock = new Object();
    int currentFrameNumMin;
    int currentFrameNumMax;
    /**
     * Minimum gap in milliseconds between two posts of faceStateUpdater.
     */
    int FACE_STATE_DELAY = 1000;
    int FACE_STATE_DELAY_SAME_STATE = 200;
    /**
     * Color resource ids used by drawArc; setAttributes replaces both.
     */
    int capturingProgressColor = R.color.arc_color_trans_60per;
    int capturedProgressColor = R.color.arc_color_trans_80per;
    private Paint paint;
    private View screenOverlayView;
    private ImageView captureImageView;
    private Drawable smileDrawable;
    private RectF arcBounds;
    private int arcMarginPixels;
    private int emoticonMarginPixels;
    private int screenWidth;
    private float progressThickness;
    private float overlayWidth;
    private float overlayHeight;
    private boolean fitInContainer;
    private OnFaceStateChangeDelegate faceStateDelegate;
    private boolean faceStateProcessing = false;
    private boolean showFlash = false;
    private Handler handler;
    private String statusMessage = "";
    private String hintMessage = "";
    private TextView statusTextView;
    /**
     * Switched between 0.035 and 0.045 in drawArc once capture has finished and the smile is below
     * the threshold.
     */
    private double arcStepRatio = 0.035;
    private int stateFrameCount = 0;
    /**
     * Consecutive FACE_TOO_CLOSE or DO_MOVE_CLOSER reports needed before that state becomes
     * pending; init sets it to a third of the max FPS.
     */
    private int stateFrameThreshold = 0;
    private int faceStateCounter = 0;
    private int captureFrameNum = 0;
    private boolean captureStarted = false;
    private Set<Graphic> graphics = new HashSet<>();
    private float scaleFactorX = 1.0f;
    private float scaleFactorY = 1.0f;
    private int cameraFacing = 1;
    private int cameraWidth;
    private int cameraHeight;
    private int numImagesToCapture;
    private float minSmileConfidence;
    private boolean useArc;
    private boolean useEmoticon;
    private int minX;
    private int minY;
    private int minArcWidth;
    private int maxArcWidth;
    private boolean initialized = false;
    private DisplayMetrics displayMetrics;
    private boolean onPreview = false;
    private boolean manualCapture = false;
    long currentFaceStateTime = System.currentTimeMillis();
    long previousFaceStateTime = 0;
    /**
     * Last state handed to the delegate; starting at NO_FACE_FOUND means a first pending
     * NO_FACE_FOUND is never delivered.
     */
    private FaceState notifiedFaceState = FaceState.NO_FACE_FOUND;
    private FaceState pendingFaceState = FaceState.IDLE;
    private FaceStateUpdateRunnable faceStateUpdater = new FaceStateUpdateRunnable();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
    Derive overlay dimensions from the canvas height.
     */
    private void adjustDimensionsInContainer() {

            // Example: a 1200 px canvas gives a 600 px tall oval that is 500 px wide.
            overlayHeight = CaptureLayerView.canvasHeight * 3.0f / 6.0f;
            overlayWidth = overlayHeight / 1.2f;
    }

    private void drawArc(Canvas canvas, float left, float top, float right, float bottom) {
        arcBounds.left = left;
        arcBounds.top = top;
        arcBounds.right = right;
        arcBounds.bottom = bottom;

        // Before the first captured frame only the stroke width is set; nothing is drawn.
        if (captureFrameNum == 0) {
            paint.setStrokeWidth(progressThickness + arcMarginPixels * 0.05f);
        } else {
            // Entered while frames are still being captured or the smile score is not above
            // minSmileConfidence minus 0.35; otherwise the else branch draws a full ring.
            if (captureFrameNum < numImagesToCapture || !(FaceGraphic.faceSmile > minSmileConfidence - 0.35f)) {
                if (captureFrameNum < numImagesToCapture) {
                    /*
                        Change progress bar position based on captured photo number
                        0 to 180 (counterclockwise) represent to 1st half, 0 to -180 (clockwise) represent 2nd half
                     */
                    updateCaptureState(FaceState.CAPTURING);
                    // Each frame adds captureStep to both halves, so after the last frame the two
                    // arcs together cover the whole 360 degrees.
                    float captureStep = 180f / numImagesToCapture;
                    float sweepDraw = captureStep * captureFrameNum;
                    paint.setStrokeWidth(progressThickness + arcMarginPixels * 0.05f);
                    // Sweep is never negative, so this picks the captured color only when the
                    // sweep is above 60 and at most 120. With 3 images the step is 60: frame 1
                    // uses the capturing color and frame 2 the captured color.
                    if (sweepDraw >= 0f && sweepDraw <= 60f || !(sweepDraw >= 60f) || !(sweepDraw <= 120f)) {
                        paint.setColor(ContextCompat.getColor(getContext(), capturingProgressColor));
                    } else {
                        paint.setColor(ContextCompat.getColor(getContext(), capturedProgressColor));
                    }
                    // Both arcs start at 90 degrees, the bottom of the oval, and grow in opposite
                    // directions, so the progress stays symmetric.
                    canvas.drawArc(arcBounds, 90, sweepDraw, false, paint);
                    canvas.drawArc(arcBounds, 90, -sweepDraw, false, paint);
                } else {
                    // Alternates windows measured in camera frames. With 8 images, maxArcWidth 10
                    // and minArcWidth 5, the ratio goes to 0.045 at frame 18 and back to 0.035 at
                    // frame 23. The next switch comes at frame 33.
                    if (currentFrameNumMax + maxArcWidth == CameraSource.frameNum) {
                        arcStepRatio = 0.045;
                        currentFrameNumMin = CameraSource.frameNum;
                    } else if (currentFrameNumMin + minArcWidth == CameraSource.frameNum) {
                        arcStepRatio = 0.035;
                        currentFrameNumMax = CameraSource.frameNum;
                    }
                    paint.setStrokeWidth(progressThickness);
                    paint.setColor(ContextCompat.getColor(getContext(), capturingProgressColor));
                    canvas.drawArc(arcBounds, 0, 360, false, paint);
                }
            } else {
                paint.setStrokeWidth(progressThickness);
                paint.setColor(ContextCompat.getColor(getContext(), capturingProgressColor));
                canvas.drawArc(arcBounds, 0, 360, false, paint);
            }
        }
    }

    private void drawEmoticon(Canvas canvas, int centerX, int centerYMax) {

        // The icon only appears once the capture count has been reached.
        if (captureFrameNum < numImagesToCapture) {
            return;
        }
        // Half the space between the oval bottom and the canvas bottom; this sets both the icon's
        // half width and its vertical extent.
        float lowerMarginPortrait = (CaptureLayerView.canvasHeight - centerYMax) / 2f;
        if (onPreview) {
            float lowerMargin = screenWidth * 0.05f;
            smileDrawable.setBounds(centerX - (int) (lowerMarginPortrait * 1), centerYMax - (int) (lowerMarginPortrait * OVAL_DRAWN_VALUE), centerX + (int) (lowerMarginPortrait * 1), centerYMax - (int) (lowerMargin * 1));
        } else {
            float upperMargin = screenWidth * 0.03f;
            smileDrawable.setBounds(centerX - (int) (lowerMarginPortrait * 1), centerYMax + (int) (upperMargin), centerX + (int) (lowerMarginPortrait * 1), centerYMax + (int) (lowerMarginPortrait * OVAL_DRAWN_VALUE));

        }

        smileDrawable.draw(canvas);
    }

    /*
    Delay face state update action for FACE_STATE_DELAY amount
     */
    private void processFaceState() {

        // previousFaceStateTime starts at 0, so the first call always posts.
        currentFaceStateTime = System.currentTimeMillis();

        // A state chosen inside the window is not dropped: it stays pending and goes out with the
        // next call made after the window.
        if (currentFaceStateTime - previousFaceStateTime < FACE_STATE_DELAY) {
            return;
        }

        // The runnable reads pendingFaceState when it runs, not when it is posted, so it delivers
        // the newest state.
        handler.postAtFrontOfQueue(faceStateUpdater);
        previousFaceStateTime = currentFaceStateTime;
    }

    private void updateCaptureUI() {
        // Keeps the capture image hidden until the camera frame count passes the number of images
        // to capture.
        if (CameraSource.frameNum <= numImagesToCapture) {
            captureImageView.setVisibility(View.INVISIBLE);
        } else {
            captureImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a graphic to the overlay.
     */
    void add(Graphic graphic){
        // postInvalidate is used after the lock so these methods can be called from threads other
        // than the UI thread.
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    /**
     * Removes all graphics from the overlay.
     */
    void clear(){
        synchronized (lock) {
            graphics.clear();
        }
        // Also removes any flash color left on the screen overlay view.
        resetScreenColorState();
        postInvalidate();
    }

    boolean faceStateIsProcessing(){return faceStateProcessing;}

    void flashScreen() {
        if (screenOverlayView != null) {
            screenOverlayView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_color_trans_90per));
        }
    }

    /**
     * Must run before the first draw that does anything: onDraw returns early until initialized is
     * set, because paint, arcBounds and smileDrawable are created here.
     */
    void init(Context context, OnFaceStateChangeDelegate faceStateDelegate, ImageView captureImageView, View screenOverlayView, Handler cameraSourceHandler) {
        this.faceStateDelegate = faceStateDelegate;
        this.statusTextView = statusTextView;
        this.captureImageView = captureImageView;
        this.screenOverlayView = screenOverlayView;
        this.showFlash = showFlash;
        this.handler = cameraSourceHandler;
        this.statusMessage = statusMessage;
        this.hintMessage = hintMessage;

        CaptureConfig captureConfig = new CaptureConfig(context);
        numImagesToCapture = captureConfig.getNumImagesToCapture();
        minSmileConfidence = captureConfig.getMinSmileConfidence();
        useArc = captureConfig.isUseArc();
        useEmoticon = captureConfig.isUseEmoticon();
        onPreview = captureConfig.isOnPreview();
        minX = captureConfig.getMinX();
        minY = captureConfig.getMinY();
        minArcWidth = captureConfig.getMinArcWidth();
        maxArcWidth = captureConfig.getMaxArcWidth();
        manualCapture = captureConfig.isManualCapture();
        //Change state throttle time based on FPS
        int maxFPS = captureConfig.getMaxFPS();
        // Example: 30 fps gives a threshold of 10 consecutive frames. All three counters start at
        // that value.
        stateFrameCount = maxFPS / 3;
        stateFrameThreshold = stateFrameCount;
        faceStateCounter = stateFrameCount;

        captureFrameNum = 0;
        captureStarted = false;
        // Starting both markers at the capture count places the first arc-width switch at
        // numImagesToCapture + maxArcWidth frames.
        currentFrameNumMin = numImagesToCapture;
        currentFrameNumMax = numImagesToCapture;

        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        arcMarginPixels = (int) (ARC_MARGIN * screenWidth);
        emoticonMarginPixels = (int) (0.02f * screenWidth);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF(0, 0, 0, 0);
        smileDrawable = ContextCompat.getDrawable(getContext(), R.drawable.smile);
        initialized = true;
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(!initialized) return;
        synchronized (lock) {
            // Scale factors stay at their last values, 1.0 at first, until setCameraInfo supplies
            // a non-zero preview size.
            if ((cameraWidth != 0) && (cameraHeight != 0)) {
                scaleFactorX = (float) canvas.getWidth() / (float) cameraWidth;
                scaleFactorY = (float) canvas.getHeight() / (float) cameraHeight;
            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }

        if (showFlash) {
            flashScreen();
        }

        float pathCenterX = OvalOverlay.canvasWidth / 2.0f;
        float pathCenterY = CaptureLayerView.canvasHeight / 2.0f;
        float halfOriginalWidth = (overlayWidth) / 2;
        float halfOriginalHeight = (overlayHeight) / 2;

        float halfProgressPercent = progressThickness*0.5f;

        // The box is grown by half the stroke width on every side so the stroke lies around the
        // oval. Example: centre 540, width 500, thickness 20 gives left 280 and right 800.
        float pathLeft = pathCenterX - halfOriginalWidth - halfProgressPercent;
        float pathTop = pathCenterY - (halfOriginalHeight + halfProgressPercent);
        float pathRight = pathCenterX + halfOriginalWidth + halfProgressPercent;
        float pathBottom = pathCenterY + (halfOriginalHeight + halfProgressPercent);

        // The new container dimensions are computed after the box above, so they shape the oval
        // from the next draw.
        if (fitInContainer) {
            adjustDimensionsInContainer();
        }

        if (useArc) {
            // Follow the camera frame number until the capture count is reached
            if (!captureStarted && (captureFrameNum = CameraSource.frameNum) == numImagesToCapture) {
                captureStarted = true;
            }
            // Because of the short-circuit, captureFrameNum stops following the camera frame
            // number once captureStarted is set.
            drawArc(canvas, pathLeft, pathTop, pathRight, pathBottom);
        }
        if (manualCapture) {
            updateCaptureUI();
        }
        if (useEmoticon) {
            drawEmoticon(canvas, (int) pathCenterX, (int) pathBottom);
        }

    }

    /*
    Toggle Face state processing
     */
    void processFaceState(boolean detected) {
        // Passing null removes every pending callback and message on the camera handler, including
        // a queued faceStateUpdater.
        if (!detected) {
            handler.removeCallbacksAndMessages(null);
        }
        // updateCaptureState only posts state updates while this flag is set.
        faceStateProcessing = detected;
    }

    void remove(Graphic graphic){
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    void resetScreenColorState() {
        if (screenOverlayView != null) {
            screenOverlayView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }
    }

    public void setAttributes(SelfieCaptureAttributeSet attributeSet) {
        progressThickness = attributeSet.getProgressThickness();
        overlayWidth = attributeSet.getOverlayWidth();
        overlayHeight = attributeSet.getOverlayHeight();
        capturingProgressColor = attributeSet.getCapturingProgressColor();
        capturedProgressColor = attributeSet.getCapturedProgressColor();
        progressThickness = attributeSet.getProgressThickness();
        fitInContainer = attributeSet.isFitInContainer();
    }

    void setCameraInfo(int previewWidth, int previewHeight, int cameraFacing){
        // Written under the lock because onDraw computes the scale factors from these fields.
        synchronized (lock) {
            this.cameraWidth = previewWidth;
            this.cameraHeight = previewHeight;
            this.cameraFacing = cameraFacing;
        }
        postInvalidate();
    }

    void setShowFlash(boolean showFlash) {
        this.showFlash = showFlash;
    }

    /*
    Recalculates the current state of the face and update state when consecutive states are detected
     */
    public void updateCaptureState(FaceState state) {
        // drawArc calls this with CAPTURING on every frame while capture is in progress.
        switch (state) {
            case NO_FACE_FOUND:
                pendingFaceState = FaceState.NO_FACE_FOUND;
                faceStateCounter = 0;
                stateFrameCount = 0;
                break;
            case FACE_TOO_CLOSE:
                faceStateCounter = 0;
                // FACE_TOO_CLOSE and DO_MOVE_CLOSER share stateFrameCount, and neither resets it
                // below the threshold. With a threshold of 10, the tenth report in a row sets the
                // state and restarts the count.
                stateFrameCount++;
                if (stateFrameCount >= stateFrameThreshold) {
                    pendingFaceState = FaceState.FACE_TOO_CLOSE;
                    stateFrameCount = 0;
                }
                break;
            case DO_MOVE_CLOSER:
                faceStateCounter = 0;
                stateFrameCount++;
                // The count goes on past the threshold, so DO_MOVE_CLOSER stays pending while the
                // face stays too far; any other state resets it.
                if (stateFrameCount >= stateFrameThreshold) {
                    pendingFaceState = FaceState.DO_MOVE_CLOSER;
                } else {
                    // Below the threshold, DO_SMILE stays pending while the frames are counted.
                    pendingFaceState = FaceState.DO_SMILE;
                    faceStateCounter = 0;
                }
                break;
            case CAPTURING:
                pendingFaceState = FaceState.CAPTURING;
                faceStateCounter = 0;
                stateFrameCount = 0;
                break;
            case BLURRY:
                pendingFaceState = FaceState.BLURRY;
                faceStateCounter = 0;
                stateFrameCount = 0;
                break;
            case DO_SMILE:
                pendingFaceState = FaceState.DO_SMILE;
                faceStateCounter = 0;
                stateFrameCount = 0;
                break;
            case COLOR_CHECK_FAILED:
                pendingFaceState = FaceState.COLOR_CHECK_FAILED;
                faceStateCounter = 0;
                stateFrameCount = 0;
                break;
            case TOO_DARK:
                pendingFaceState = FaceState.TOO_DARK;
                faceStateCounter = 0;
                stateFrameCount = 0;
                break;
            case COMPATIBILITY_MODE:
                // A repeated compatibility-mode report posts again, throttled, so a first report
                // that fell in the throttle window is still delivered, once.
                if (pendingFaceState == FaceState.COMPATIBILITY_MODE) break;
                pendingFaceState = FaceState.COMPATIBILITY_MODE;
                faceStateCounter = 0;
                stateFrameCount = 0;
                break;
            default:
                break;
        }

        // Whatever the state, nothing is posted while face-state processing is switched off.
        if (faceStateProcessing) {
            processFaceState();
        }
    }

    /**
     * An interface which implementers can use to handle changes in the face detection state.
     */
    interface OnFaceStateChangeDelegate {

        /**
         * Notifies a change of the face state.
         *
         * @param state The new state of the face being detected.
         */
        void onFaceStateChange(FaceState state);
    }

    /**
     * Callback to update {@link FaceState}
     */
    private class FaceStateUpdateRunnable implements Runnable {
        @Override
        public void run() {
            // Identical repeated states are delivered only once; the delegate is called on the
            // handler's thread.
            if (!pendingFaceState.equals(notifiedFaceState)) {
                notifiedFaceState = pendingFaceState;
                if (faceStateDelegate != null) {
                    faceStateDelegate.onFaceStateChange(pendingFaceState);
                }
            }
        }
    }

    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay.  Subclass
     * this and implement the {@link Graphic#draw(Canvas)} method to define the
     * graphics element.  Add instances to the overlay using {@link GraphicOverlay#add(Graphic)}.
     */
    abstract static class Graphic{
        private GraphicOverlay overlay;

        Graphic(GraphicOverlay overlay){
            this.overlay = overlay;
        }

        /**
         * Draw the graphic on the supplied canvas.  Drawing should use the following methods to
         * convert to view coordinates for the graphics that are drawn:
         * <ol>
         * <li>{@link Graphic #scaleX(float)} and {@link Graphic #scaleY(float)} adjust the size of
         * the supplied value from the preview scale to the view scale.</li>
         * <li>{@link Graphic #translateX(float)} and {@link Graphic #translateY(float)} adjust the
         * coordinate from the preview's coordinate system to the view coordinate system.</li>
         * </ol>
         *
         * @param canvas drawing canvas
         */
        abstract void draw(Canvas canvas);

        /**
         * Adjusts a horizontal value of the supplied value from the preview scale to the view
         * scale.
         */
        float scaleX(float horizontal){
            return horizontal * overlay.scaleFactorX;
        }

        /**
         * Adjusts a vertical value of the supplied value from the preview scale to the view scale.
         */
        float scaleY(float vertical){
            return vertical * overlay.scaleFactorY;
        }

        /**
         * Adjusts the x coordinate from the preview's coordinate system to the view coordinate
         * system.
         */
        float translateX(float x){
            // When cameraFacing is 1 the x coordinate is mirrored across the view width. Example:
            // width 1080, scale 1.5, x 100 gives 930.
            if (overlay.cameraFacing == 1) {
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        /**
         * Adjusts the y coordinate from the preview's coordinate system to the view coordinate
         * system.
         */
        float translateY(float y){
            return scaleY(y);
        }

        void postInvalidate(){
            overlay.postInvalidate();
        }
    }
}
