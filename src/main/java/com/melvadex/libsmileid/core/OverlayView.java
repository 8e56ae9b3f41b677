/*
 * Draws the ID-card capture overlay: a dark frame around a guide rectangle, four corner brackets,
 * and a faint gradient inside the guide. It also draws rotated instruction text, a logo, and
 * flash, shutter and close buttons placed relative to the camera preview. setCameraPreviewRect
 * must be called before setGuideAndRotation, because the button rects, gradient and cutout path
 * are built only when a preview rect is already set. Single touches are hit-tested against those
 * rects and forwarded to a weakly held callback. setBitmap switches between CAPTURE, with the live
 * guide and flash/close buttons, and SHOW, where the captured image fills the guide and those
 * slots become close/done.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvadex.libsmileid.R;
import com.melvadex.libsmileid.core.captureCallback.IDCardState;

import java.lang.ref.WeakReference;

/**
 * A View overlay for the SmartID camera. Shows the current
 * state and allows for image capture interaction.
 */
class OverlayView extends View {
    /**
     * Indexed by rotation / 90, so 0 maps to TOP_BOTTOM, 90 to LEFT_RIGHT, 180 to BOTTOM_TOP and
     * 270 to RIGHT_LEFT.
     */
    private static final Orientation[] orientations = new Orientation[]{
            Orientation.TOP_BOTTOM, Orientation.LEFT_RIGHT,
            Orientation.BOTTOM_TOP, Orientation.RIGHT_LEFT};
    private final Paint guidePaint;
    private final Paint shadowPaint;
    private final boolean flashEnabled;
    private final Logo logo;
    /**
     * Held weakly so the overlay does not keep the callback alive; get() can then return null, and
     * the resulting NullPointerException is caught in onTouchEvent.
     */
    private final WeakReference<OverlayViewCallBack> callback;
    /**
     * Scale for every pixel constant here: display density divided by 1.5, so a 3.0 density screen
     * doubles each size and a 1.5 screen uses them unchanged.
     */
    private float density = 1.0f;
    private CurrentState state;
    private String fitIdMessage;
    private String insufficientLightMessage;
    private String blurryMessage;
    private String detectingFaceMessage;
    private String faceDetectedMessage;
    private String noFaceDetectedMessage;
    private String noFlashErrorMessage;
    private String loadingMessage;
    private ShutterButton shutterButton;
    private ImageView closeButton;
    private ImageView doneButton;
    private ImageView flashButton;
    private Rect guideRect;
    private Rect cameraPreviewRect;
    private Bitmap bitmap;
    private String instructions;
    private int guideColor;
    private boolean perfectCaptureReady;
    private int rotation;
    private GradientDrawable gradientDrawable;
    private Path cutoutPath;
    /**
     * Set to -1 for 90 and 270 degrees and +1 otherwise; multiplied into rotation whenever text,
     * the logo or icons are rotated.
     */
    private int rotationSign;
    /**
     * Filled by onDraw in the order top-left, top-right, bottom-left, bottom-right, each 8 *
     * density outside the bracket's outer corner; getRectPoints hands out this same array.
     */
    private Point[] cornerPoints = new Point[4];
    private Rect logoRect;
    private Rect shutterRect;
    private Rect flashRect;
    private Rect closeRect;
    private IDCardState idCardState;

    /**
     *
     * @param callback callback to OverlayView triggered events
     * @param attrs XML attributes
     * @param flashEnabled whether the flash button reacts to touches
     * @param context the view context
     */
    public OverlayView(OverlayViewCallBack callback, AttributeSet attrs,
                       boolean flashEnabled, Context context) {
        super(context, attrs);
        this.flashEnabled = flashEnabled;
        this.callback = new WeakReference<>(callback);
        rotationSign = 1;
        shutterButton = new ShutterButton(context);
        density = getResources().getDisplayMetrics().density / 1.5f;
        logo = new Logo(context);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.clearShadowLayer();
        shadowPaint.setStyle(Paint.Style.FILL);
        // Translucent black (alpha 0xbb) used for the area outside the guide.
        shadowPaint.setColor(0xbb000000);
        instructions = "Hold in frame";

        closeButton = new ImageView(context);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setImageResource(R.drawable.camera_close);

        doneButton = new ImageView(context);
        doneButton.setScaleType(ImageView.ScaleType.CENTER);
        doneButton.setImageResource(R.drawable.icn_done);

        initCameraButton();

        state = CurrentState.CAPTURE;
    }

    /**
     * Sorts the two endpoints with min/max and pads every side by 8 * density, so a zero-height
     * line becomes a bar. At density 1, (10,20)-(50,20) gives left 2, top 12, right 58, bottom 28.
     */
    private Rect guideStrokeRect(int x, int y, int x2, int y2) {
        int strokeThickness = (int) (density * 8);
        Rect rect = new Rect();
        rect.left = Math.min(x, x2) - strokeThickness;
        rect.right = Math.max(x, x2) + strokeThickness;
        rect.top = Math.min(y, y2) - strokeThickness;
        rect.bottom = Math.max(y, y2) + strokeThickness;
        return rect;
    }

    private void initCameraButton() {
        flashButton = new ImageView(getContext());
        flashButton.setScaleType(ImageView.ScaleType.CENTER);
        flashButton.setImageResource(R.drawable.flash_on);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Point[] getRectPoints() {
        return cornerPoints;
    }

    void loadSIDLogo() {
        logo.loadLogo();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until both the guide and the preview rect have been supplied.
        if (guideRect == null || cameraPreviewRect == null) {
            return;
        }

        canvas.save(); // save before any rotation or translation
        // Draw guide gradient
        gradientDrawable.draw(canvas);

        // Cursor length
        int cursorLength = ((rotation == 0 || rotation == 180) ? (guideRect.bottom - guideRect.top)
                : (guideRect.right - guideRect.left)) / 4;

        // Draw shaded area around the guide
        canvas.drawPath(cutoutPath, shadowPaint);

        // Draw ID Card Guide
        guidePaint.clearShadowLayer();
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setColor(guideColor);
        // Top-left dash
        Rect tempRect = guideStrokeRect(guideRect.left, guideRect.top,
                guideRect.left + cursorLength, guideRect.top);
        canvas.drawRect(tempRect, guidePaint);
        // Corner point sits 8 * density beyond the padded bracket bar, outward in both x and y.
        cornerPoints[0] = new Point(
                Math.round(tempRect.left - 8 * density), Math.round(tempRect.top - 8 * density));

        // Top-left stem
        canvas.drawRect(
                guideStrokeRect(guideRect.left, guideRect.top, guideRect.left,
                        guideRect.top + cursorLength), guidePaint);

        // Top-right dash
        tempRect = guideStrokeRect(guideRect.right, guideRect.top,
                guideRect.right - cursorLength, guideRect.top);
        canvas.drawRect(tempRect, guidePaint);
        cornerPoints[1] = new Point(
                Math.round(tempRect.right + 8 * density), Math.round(tempRect.top - 8 * density));

        // Top-right stem
        canvas.drawRect(
                guideStrokeRect(guideRect.right, guideRect.top, guideRect.right,
                        guideRect.top + cursorLength), guidePaint);

        // Bottom-left dash
        tempRect = guideStrokeRect(guideRect.left, guideRect.bottom,
                guideRect.left + cursorLength, guideRect.bottom);
        canvas.drawRect(tempRect, guidePaint);
        cornerPoints[2] = new Point(
                Math.round(tempRect.left - 8 * density), Math.round(tempRect.bottom + 8 * density));

        // Bottom-left stem
        canvas.drawRect(
                guideStrokeRect(guideRect.left, guideRect.bottom, guideRect.left,
                        guideRect.bottom - cursorLength), guidePaint);

        // Bottom-right dash
        tempRect = guideStrokeRect(guideRect.right, guideRect.bottom,
                guideRect.right - cursorLength, guideRect.bottom);
        canvas.drawRect(tempRect, guidePaint);
        cornerPoints[3] = new Point(
                Math.round(tempRect.right + 8 * density), Math.round(tempRect.bottom + 8 * density));

        // Bottom-right stem
        canvas.drawRect(
                guideStrokeRect(guideRect.right, guideRect.bottom, guideRect.right,
                        guideRect.bottom - cursorLength), guidePaint);

        canvas.restore(); // restore, drop canvas rotation/translation

        // Draw captured bitmap
        if (bitmap != null) {
            // Swaps 90 and 270 so the image is turned opposite to the screen rotation; 0, 180 and
            // any other value pass through unchanged.
            int angle;
            switch (rotation) {
                case 90:
                    angle = 270;
                    break;
                case 270:
                    angle = 90;
                    break;
                default:
                    angle = rotation;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // A new rotated copy is allocated on every draw and then stretched into guideRect
            // through a full-image source rect.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);
            canvas.save(); // save before any rotation or translation
            canvas.drawBitmap(rotatedBitmap, new Rect(0, 0, rotatedBitmap.getWidth(),
                            rotatedBitmap.getHeight()),
                    guideRect, null);
            canvas.restore(); // restore, drop canvas rotation/translation
        }

        // Draw instruction text
        if (!TextUtils.isEmpty(instructions)) {
            canvas.save(); // save before any rotation or translation

            float lineSpacing = 34.0f * density;
            float textSize = 26.0f * density;
            // guidePaint is shared with the brackets; text styling is applied after the brackets
            // are drawn, and the fill style and colour are reset on the next draw.
            Util.setupTextPaintStyle(guidePaint);
            guidePaint.setTextAlign(Paint.Align.CENTER);
            guidePaint.setTextSize(textSize);
            float sideOffsetFromGuideEdge = 80.0f;
            // Default anchor is 10 * density above the guide's horizontal centre, kept only for
            // rotations other than 0, 90, 180 and 270.
            int textRotationOffsetX = guideRect.left + guideRect.width() / 2,
                    textRotationOffsetY = Math.round(guideRect.top - 10 * density);
            // Each case puts the anchor 80 * density outside a different side of the guide, the
            // side that reads as "above" the guide after rotation.
            switch (rotation) {
                case 0:
                    textRotationOffsetX = guideRect.left + guideRect.width() / 2;
                    textRotationOffsetY = Math.round(guideRect.top - sideOffsetFromGuideEdge
                            * density);
                    break;
                case 90:
                    textRotationOffsetX = guideRect.left - Math.round(sideOffsetFromGuideEdge
                            * density);
                    textRotationOffsetY = Math.round(guideRect.top + guideRect.height() / 2);
                    break;
                case 180:
                    textRotationOffsetX = guideRect.left + guideRect.width() / 2;
                    textRotationOffsetY = Math.round(guideRect.bottom + sideOffsetFromGuideEdge
                            * density);
                    break;
                case 270:
                    textRotationOffsetX = guideRect.right + Math.round(sideOffsetFromGuideEdge
                            * density);
                    textRotationOffsetY = Math.round(guideRect.top + guideRect.height() / 2);
                    break;
            }
            // Prepare translate/rotation
            canvas.translate(textRotationOffsetX, textRotationOffsetY);
            // Rotating after the translate turns the text about its anchor, not about the canvas
            // origin.
            canvas.rotate(rotationSign * rotation);

            // Determine starting Y, so that text is centered vertically
            String[] lines = instructions.split("\n");
            // For one line at density 1 this is -26, so y becomes 13 - 3 = 10; for two lines it is
            // 8, giving baselines at -7 and 27.
            float textBlockHeight = (lines.length - 1) * lineSpacing - textSize;
            float y = -(textBlockHeight / 2) - 3;

            // Draw text lines one by one
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], 0, y, guidePaint);
                y += lineSpacing;
            }

            canvas.restore(); // restore, drop canvas rotation/translation
        }

        // Draw SID Logo
        canvas.save(); // save before any rotation or translation
        canvas.translate(logoRect.exactCenterX(),
                logoRect.exactCenterY());
        canvas.rotate(rotationSign * rotation);
        // The logo is drawn centred on logoRect's centre with a 100 by 50 box scaled by density.
        logo.draw(canvas, 100 * density, 50 * density);
        canvas.restore(); // restore, drop canvas rotation/translation

        // Buttons appear only while the instructions equal one of these three messages; under
        // loading, dark or blurry messages none are drawn, and onTouchEvent ignores taps under the
        // same test.
        if (instructions.equals(fitIdMessage)
                || instructions.equals(faceDetectedMessage)
                || instructions.equals(noFaceDetectedMessage)) {

            // Draw shutter buttons
            if (state == CurrentState.CAPTURE) {
                canvas.save(); // save before any rotation or translation
                shutterButton.setScale(density);
                // A plain View has no children, so these views are never attached; each is given
                // an empty layout and drawn by hand at the translated origin.
                shutterButton.layout(0, 0, 0, 0);
                canvas.translate(shutterRect.exactCenterX(),
                        shutterRect.exactCenterY());
                shutterButton.draw(canvas);
                canvas.restore(); // restore, drop canvas rotation/translation
            }

            // Draw flash button, or close button when showing a capture
            if (state == CurrentState.CAPTURE) {
                canvas.save(); // save before any rotation or translation
                flashButton.layout(0, 0, 0, 0);
                canvas.translate(flashRect.exactCenterX(),
                        flashRect.exactCenterY());
                canvas.rotate(rotationSign * rotation);
                flashButton.draw(canvas);
                canvas.restore(); // restore, drop canvas rotation/translation
            } else {
                canvas.save(); // save before any rotation or translation
                closeButton.layout(0, 0, 0, 0);
                canvas.translate(flashRect.exactCenterX(),
                        flashRect.exactCenterY());
                canvas.rotate(rotationSign * rotation);
                closeButton.draw(canvas);
                canvas.restore(); // restore, drop canvas rotation/translation
            }

            // Draw close/done button
            if (state == CurrentState.CAPTURE) {
                canvas.save(); // save before any rotation or translation
                closeButton.layout(0, 0, 0, 0);
                canvas.translate(closeRect.exactCenterX(),
                        closeRect.exactCenterY());
                canvas.rotate(rotationSign * rotation);
                closeButton.draw(canvas);
                canvas.restore(); // restore, drop canvas rotation/translation
            } else {
                canvas.save(); // save before any rotation or translation
                doneButton.layout(0, 0, 0, 0);
                canvas.translate(closeRect.exactCenterX(),
                        closeRect.exactCenterY());
                canvas.rotate(rotationSign * rotation);
                doneButton.draw(canvas);
                canvas.restore(); // restore, drop canvas rotation/translation
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Only ACTION_DOWN is handled, and returning false means later events of the same
            // gesture are not delivered here.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (instructions.equals(fitIdMessage)
                            || instructions.equals(faceDetectedMessage)
                            || instructions.equals(noFaceDetectedMessage)) {
                        // A small box at the touch point is tested against each button rect, so a
                        // near miss still counts; the first match in the order flash, shutter,
                        // close wins.
                        Rect touchRect = Util.rectGivenCenter(
                                new Point((int) event.getX(), (int) event.getY()),
                                20, 20);

                        // In CAPTURE state the flash slot reacts only when flash is enabled; in
                        // SHOW state it always reacts, acting as close.
                        if ((flashEnabled || state != CurrentState.CAPTURE) && flashRect != null
                                && Rect.intersects(flashRect, touchRect)) {
                            if (state == CurrentState.CAPTURE) {
                                // The current icon is found by comparing drawable constant states
                                // with flash_off, then swapped before the callback toggles the
                                // torch.
                                if (flashButton.getDrawable().getConstantState() ==
                                        getResources().getDrawable(R.drawable.flash_off)
                                                .getConstantState()) {
                                    flashButton.setImageResource(R.drawable.flash_on);
                                } else {
                                    flashButton.setImageResource(R.drawable.flash_off);
                                }
                                callback.get().toggleFlash();
                            } else {
                                setBitmap(null);
                            }
                        } else if (shutterRect != null && Rect.intersects(
                                shutterRect, touchRect)) {

                            // Switching to the loading message hides the buttons and blocks
                            // further taps until the instructions change again.
                            setScanInstructions(loadingMessage);
                            shutterButton.onTouchEvent(event);
                            callback.get().captureImage();

                        } else if (closeRect != null && Rect
                                .intersects(closeRect, touchRect)) {

                            if (state == CurrentState.CAPTURE) {

                                callback.get().onSmartIdCaptureClose();
                            } else {

                                // Done hands the stored copy of the capture to the callback.
                                callback.get().onSelectedBitmap(bitmap);
                            }
                        } else {
                            // A tap that hits no button asks the camera to refocus.
                            callback.get().triggerAutoFocus();
                        }
                    }
                    break;
            }
        } catch (NullPointerException e) {

            // Any NullPointerException in the touch handling, including a cleared callback, ends
            // up as this toast.
            Toast.makeText(getContext(), noFlashErrorMessage, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public void setBitmap(Bitmap bitmap) {
        // Recycles the previously held copy before replacing it.
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }

        // A non-null bitmap means an image is shown (SHOW); null returns to live capture.
        state = (bitmap != null) ? CurrentState.SHOW : CurrentState.CAPTURE;

        if (bitmap != null) {
            // A mutable copy is stored, so the caller keeps ownership of the bitmap it passed in.
            this.bitmap = bitmap.copy(
                    bitmap.getConfig(),
                    true);

            setScanInstructions(detectingFaceMessage);
        } else {

            setScanInstructions(fitIdMessage);
            this.bitmap = null;
        }
        invalidate();
    }

    void setBlurryMessage(String blurryMessage) {
        this.blurryMessage = blurryMessage;
    }

    void setCameraPreviewRect(Rect cameraPreviewRect) {
        this.cameraPreviewRect = cameraPreviewRect;
    }

    void setDetectingFaceMessage(String detectingFaceMessage) {
        this.detectingFaceMessage = detectingFaceMessage;
    }

    void setFaceDetectedMessage(String faceDetectedMessage) {
        this.faceDetectedMessage = faceDetectedMessage;
    }

    void setFitIdMessage(String fitIdMessage) {
        this.fitIdMessage = fitIdMessage;
    }

    public void setGuideAndRotation(Rect guideRect, int rotation) {
        this.rotation = rotation;
        this.guideRect = guideRect;
        // invalidate only schedules a redraw, so the rects computed below are in place before the
        // draw runs.
        invalidate();

        Point relativeCornerButtonOffset;

        // For 90 and 270 the corner offsets swap to 40/60 and rotationSign flips, so the buttons
        // keep their on-screen spacing.
        if ((this.rotation % 180) != 0) {
            relativeCornerButtonOffset =
                    new Point((int) (40 * density), (int) (60 * density));
            rotationSign = -1;
        } else {
            relativeCornerButtonOffset =
                    new Point((int) (60 * density), (int) (40 * density));
            rotationSign = 1;
        }
        if (cameraPreviewRect != null) {
            // Flash slot sits near the preview's bottom-right corner; at density 1 with rotation 0
            // and a preview ending at (1080, 1920), its centre is (1020, 1880) and it is 70 by 70.
            Point point = new Point(cameraPreviewRect.right - relativeCornerButtonOffset.x,
                    cameraPreviewRect.bottom - relativeCornerButtonOffset.y);
            int width = (int) (70 * density);
            int height = (int) (70 * density);
            flashRect = Util.rectGivenCenter(point, width, height);

            point = new Point(cameraPreviewRect.right - relativeCornerButtonOffset.x,
                    cameraPreviewRect.top + relativeCornerButtonOffset.y);
            width = (int) (100 * density);
            height = (int) (50 * density);
            logoRect = Util.rectGivenCenter(point, width, height);

            // The shutter's x is half the preview's right edge, with y matching the flash and
            // close buttons.
            point = new Point(cameraPreviewRect.right / 2,
                    cameraPreviewRect.bottom - relativeCornerButtonOffset.y);
            width = (int) (70 * density);
            height = (int) (70 * density);
            shutterRect = Util.rectGivenCenter(point, width, height);

            point = new Point(cameraPreviewRect.left + relativeCornerButtonOffset.x,
                    cameraPreviewRect.bottom - relativeCornerButtonOffset.y);
            width = (int) (70 * density);
            height = (int) (70 * density);
            closeRect = Util.rectGivenCenter(point, width, height);

            int colors[] = new int[]{
                    0xFFFFFFFF,
                    0xFF000000
            };

            // Modulo keeps the index in range for 360 or larger multiples; 180 selects BOTTOM_TOP.
            Orientation orientation =
                    orientations[(this.rotation / 90) % orientations.length];
            gradientDrawable = new GradientDrawable(orientation, colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setBounds(
                    this.guideRect);
            // Set opacity on final fill colors
            gradientDrawable.setAlpha(50);

            cutoutPath = new Path();
            cutoutPath.addRect(new RectF(cameraPreviewRect), Path.Direction.CW);
            cutoutPath.addRect(new RectF(
                    guideRect), Path.Direction.CCW);
        }
    }

    public void setGuideColor(int guideColor) {
        this.guideColor = guideColor;
    }

    void setIDCardState(IDCardState idCardState) {
        // While a capture is shown, card-quality updates are ignored so its message is not
        // overwritten.
        if (state == CurrentState.SHOW) {
            return;
        }
        this.idCardState = idCardState;

        // States not listed leave the instructions as they are but still redraw.
        switch (this.idCardState) {
            case READY:
                setScanInstructions(fitIdMessage);
                break;
            case TOO_DARK:
                setScanInstructions(insufficientLightMessage);
                break;
            case BLURRY:
                setScanInstructions(blurryMessage);
                break;
        }
        invalidate();
    }

    void setInsufficientLightMessage(String insufficientLightMessage) {
        this.insufficientLightMessage = insufficientLightMessage;
    }

    void setLoading(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    void setNoFaceDetectedMessage(String noFaceDetectedMessage) {
        this.noFaceDetectedMessage = noFaceDetectedMessage;
    }

    void setNoFlashErrorMessage(String noFlashErrorMessage) {
        this.noFlashErrorMessage = noFlashErrorMessage;
    }

    void setOnPerfectCaptureReady(boolean perfectCaptureReady) {
        this.perfectCaptureReady = perfectCaptureReady;
    }

    public void setScanInstructions(String instructions) {
        this.instructions = instructions;
        invalidate();
    }

    void setTorchOn(boolean isOn) {
        invalidate();
    }

    private enum CurrentState {
        CAPTURE, SHOW, PROGRESS
    }

    /**
     * Implemented by the camera host; onTouchEvent calls each method in response to taps on the
     * overlay.
     */
    interface OverlayViewCallBack {
        void captureImage();

        void triggerAutoFocus();

        void toggleFlash();

        void onSmartIdCaptureClose();

        void onSelectedBitmap(Bitmap selectedBitmap);
    }
}
