/*
 * Wires a camera preview, a drawn overlay and a CardScanner into one view and relays events
 * between them. Overlay buttons call into the scanner for capture, focus and flash. Scanner
 * callbacks update the overlay or reach the OnCardCaptureListener. Most scanner callbacks are
 * posted to the view's message queue before touching views, while onPictureTaken and onComplete
 * act directly. The face result from onComplete is kept and reported when the shown picture is
 * accepted.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.melvadex.libsmileid.R;
import com.melvadex.libsmileid.core.captureCallback.IDCardState;

/**
 * ID card capture view: the back camera preview (Preview) under the card guide and buttons
 * (OverlayView), driven by a CardScanner. The shutter takes the picture, which CardScanner crops
 * to the guide and saves for the tag; "done" on the shown picture hands it to the listener.
 * Call {@link #resume()} and {@link #pause()} with the screen's lifecycle.
 */
public class SmartCardView extends FrameLayout implements CardScanner.SIDIDCardCallBack,
        OverlayView.OverlayViewCallBack {

    /**
     * Callbacks to the host screen. onCardCaptureError arrives through post; the other two run on
     * whichever thread calls into this view.
     */
    public interface OnCardCaptureListener {
        /**
         * @param faceFound whether a face was found on the card
         */
        void onCardCaptured(boolean faceFound);

        void onCardCaptureClosed();

        void onCardCaptureError(Exception exception);
    }

    private final Preview preview;
    private final OverlayView overlayView;
    private final CardScanner cardScanner;
    private final OnCardCaptureListener listener;
    private final String fitIdMessage;
    /**
     * Written by onComplete and read by onSelectedBitmap; it stays false if no result came before
     * the picture was accepted.
     */
    private boolean faceFound;

    public SmartCardView(Context context, String tag, OnCardCaptureListener listener) {
        super(context);
        this.listener = listener;
        fitIdMessage = new CaptureConfig(context).getIdCardMessage2();
        // 640x480 camera frames shown upright: 3 wide by 4 high.
        preview = new Preview(context, null, 4, 3);
        overlayView = new OverlayView(this, null, true, context);
        overlayView.setGuideColor(Color.WHITE);
        overlayView.setFitIdMessage(fitIdMessage);
        overlayView.setInsufficientLightMessage(context.getString(R.string.id_card_too_dark));
        overlayView.setBlurryMessage(context.getString(R.string.id_card_blurry));
        overlayView.setLoading(context.getString(R.string.id_card_checking));
        overlayView.setDetectingFaceMessage(context.getString(R.string.id_card_checking));
        overlayView.setFaceDetectedMessage(context.getString(R.string.id_card_face_found));
        overlayView.setNoFaceDetectedMessage(context.getString(R.string.id_card_no_face));
        overlayView.setNoFlashErrorMessage(context.getString(R.string.id_card_no_flash));
        overlayView.setScanInstructions(fitIdMessage);
        overlayView.loadSIDLogo();
        addView(preview);
        addView(overlayView);
        // Created after both views are in place; the scanner gets this view as its callback and
        // the tag to save the picture under.
        cardScanner = new CardScanner(this, CardScanner.ORIENTATION_PORTRAIT, context, tag);
    }

    Preview getPreview() {
        return preview;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        SurfaceView surface = preview.getSurfaceView();
        Rect previewRect = new Rect(surface.getLeft(), surface.getTop(), surface.getRight(), surface.getBottom());
        // The surface has no size before its first layout, so the guide is set only once it has
        // one.
        if (previewRect.isEmpty()) {
            return;
        }
        // The guide comes back in surface coordinates and is shifted into this view's. With the
        // surface at left 0 and top 100, a guide corner at (40, 160) lands at (40, 260).
        Rect guide = cardScanner.getGuideFrame(previewRect.width(), previewRect.height());
        guide.offset(previewRect.left, previewRect.top);
        overlayView.setCameraPreviewRect(previewRect);
        overlayView.setGuideAndRotation(guide, 0);
    }

    /**
     * Opens the camera and starts scanning.
     *
     * @return false when no camera could be opened
     */
    public boolean resume() {
        return cardScanner.resumeScanning(preview.getSurfaceHolder());
    }

    public void pause() {
        cardScanner.pauseScanning();
    }

    @Override
    public void onPictureTaken(final Bitmap bitmap) {
        // Unlike the posted callbacks, this touches the overlay directly on the calling thread.
        overlayView.setBitmap(bitmap);
    }

    @Override
    public void onComplete(boolean hasFace) {
        faceFound = hasFace;
        overlayView.setScanInstructions(getContext().getString(hasFace ? R.string.id_card_face_found : R.string.id_card_no_face));
    }

    @Override
    public void onFirstFrame() {
        // Puts back the fit-the-card prompt, replacing any face result text left from an earlier
        // picture.
        post(new Runnable() {
            @Override
            public void run() {
                overlayView.setScanInstructions(fitIdMessage);
            }
        });
    }

    @Override
    public void onIDCardState(final IDCardState state) {
        post(new Runnable() {
            @Override
            public void run() {
                overlayView.setIDCardState(state);
            }
        });
    }

    @Override
    public void onSmartIdError(final Exception exception) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCardCaptureError(exception);
            }
        });
    }

    @Override
    public void onPerfectCaptureReady(final boolean isPerfectCapture) {
        post(new Runnable() {
            @Override
            public void run() {
                overlayView.setOnPerfectCaptureReady(isPerfectCapture);
            }
        });
    }

    @Override
    public Point[] getGuideFramePoints() {
        // The scanner reads the guide corners from the overlay, so the crop follows what is drawn.
        return overlayView.getRectPoints();
    }

    @Override
    public void captureImage() {
        cardScanner.captureImage();
    }

    @Override
    public void triggerAutoFocus() {
        cardScanner.triggerAutoFocus(true);
    }

    @Override
    public void toggleFlash() {
        // The overlay shows the value setFlashOn returns, not the requested one.
        overlayView.setTorchOn(cardScanner.setFlashOn(!cardScanner.isFlashOn()));
    }

    @Override
    public void onSmartIdCaptureClose() {
        listener.onCardCaptureClosed();
    }

    @Override
    public void onSelectedBitmap(Bitmap selectedBitmap) {
        // The chosen bitmap is not used here; only the stored face flag is passed on.
        listener.onCardCaptured(faceFound);
    }
}
