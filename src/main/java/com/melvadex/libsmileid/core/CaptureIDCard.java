/*
 * Drives an ID-card capture screen on the legacy android.hardware.Camera API. The constructor
 * creates a reference id for the tag, registers as the SurfaceView's holder callback and builds
 * the JPEG callback on a background executor; surfaceCreated then opens the camera, picks picture
 * sizes and starts the preview. A tap on the surface becomes a rectangle handed to the inner
 * DrawingView, whose onDraw decides whether the tap lies inside the central capture area and, if
 * so, autofocuses (with bounded retries) or captures at once. The picture callback crops the card,
 * optionally extracts a face, stores the results in LanreNixSingleton, starts
 * SaveIDCardImagesService and reports either a bitmap or an SIDException with a numeric code to
 * the registered IDCaptureCompleteListener. The shared flags haveTouch, inCaptureArea,
 * messageShown and autoFocusAttempts carry state between the touch listener, the drawing view and
 * the camera callbacks.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.melvadex.libsmileid.R;
import com.melvadex.libsmileid.core.concurrent.ExecutorSupplier;
import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.utils.AppData;
import com.melvadex.libsmileid.utils.SIDError;
import com.melvadex.libsmileid.utils.SIDLog;
import com.melvadex.libsmileid.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The camera's lifetime follows the surface: surfaceCreated opens the camera and starts the
 * preview, and surfaceDestroyed releases it.
 */
public class CaptureIDCard implements
        SurfaceHolder.Callback {

    /**
     * Written by DrawingView.setHaveTouch and read by onDraw and clearTouchRunnable; while true,
     * every redraw re-evaluates the last tap.
     */
    private boolean haveTouch;
    private DrawingView drawingView;
    private String tag = "";
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private LanreNixSingleton lanreNixSingleton;
    private CameraUtils cameraUtils;
    private Camera.Parameters cameraParameters;
    private Camera camera;
    /**
     * These two start from the VideoCaps device values and may be replaced by
     * CameraSupportedResolution's optimal size once the camera opens; they bound the picture size
     * and are passed to face extraction.
     */
    private int maxHorizontalResolution = 0;
    private int maxVerticalResolution = 0;
    /**
     * Both handlers are created with the no-argument constructor, so they post to the Looper of
     * the thread that builds this object; promptHandler carries the delayed prompt and
     * overlayHandler carries clearTouchRunnable.
     */
    private Handler promptHandler;
    private Handler overlayHandler;
    private Context context;
    private int screenRotation = 0;
    private String referenceId;
    /**
     * Gate for captureImage: set true only when onDraw finds the tap inside the capture area, and
     * reset by showPromptMessages or by a tap outside it.
     */
    private boolean inCaptureArea = false;
    /**
     * Becomes true once a tap has been evaluated; the delayed prompt only rewrites the message
     * while this is still false.
     */
    private boolean messageShown = false;
    private AppData appData;
    private CaptureConfig captureConfig;
    private TextView messageView;
    /**
     * Failed autofocus callbacks since the last in-area tap; onDraw resets it to 0 and the
     * callback stops retrying once it reaches 2.
     */
    private int autoFocusAttempts = 0;
    private boolean extractProminentFace = false;
    /**
     * When null, onComplete and onError drop their results silently.
     */
    private IDCaptureCompleteListener completeListener = null;

    /**
     * Any exception during setup is logged and turned into error code 14; because no listener can
     * be set before the constructor returns, such an error only reaches the log.
     */
    public CaptureIDCard(Context context, String aTag, SurfaceView surfaceView) {
        try {
            tag = aTag;
            this.context = context;
            appData = AppData.getInstance(this.context);
            // The reference id must exist before deleteIDCardImage, which deletes the stored image
            // for that id.
            referenceId = appData.createReferenceId(tag);
            deleteIDCardImage();
            this.surfaceView = surfaceView;
            messageView = new TextView(context);
            lanreNixSingleton = LanreNixSingleton.getInstance();
            cameraUtils = new CameraUtils();
            captureConfig = new CaptureConfig(this.context);
            promptHandler = new Handler();
            overlayHandler = new Handler();
            // This rotation feeds both the saved-picture rotation and the preview display
            // orientation in startCameraPreview, and is passed on when saving.
            screenRotation = new CameraUtils().getScreenRotation(context);
            drawingView = new DrawingView(context);
            surfaceHolder = surfaceView.getHolder();
            // Registering here is what makes surfaceCreated open the camera once the surface
            // exists.
            surfaceHolder.addCallback(this);
            // Push buffers are required for camera preview surfaces on older Android releases and
            // are ignored on newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            VideoCaps capsByDevice = new VideoCaps();
            maxHorizontalResolution = capsByDevice.maxHorizontalResolution(context);
            maxVerticalResolution = capsByDevice.maxVerticalResolution(context);
            showPromptMessages();
            setUpSurfaceViewTouchEvent();
            // pictureCallback stays null until this background task has run; captureImage passes
            // whatever the field holds at that moment.
            ExecutorSupplier.getInstance().backgroundTask().execute(new Runnable() {
                @Override
                public void run() {
                    setUpJPEGCallback();
                }
            });

        } catch (Exception e) {
            SIDLog.e("CaptureIDCard",
                    "CaptureIDCard : CaptureIDCard() : An error occurred. " + e.getMessage());

            SIDException sidException = new SIDException(SIDError.getErrorMessage(context, 14));
            sidException.setErrorCode(14);
            sidException.setFailedTag(tag);
            onError(sidException);
        }
    }

    /**
     * Does nothing unless the last tap was judged inside the capture area; the picture itself
     * arrives later through pictureCallback.
     */
    private void captureImage() {
        if (inCaptureArea) {
            // Clearing the touch before redrawing keeps onDraw from evaluating the same tap again
            // and starting another autofocus on the next draw.
            drawingView.setHaveTouch(false, new Rect());
            drawingView.invalidate();
            camera.takePicture(shutterCallback, null, pictureCallback);
            // The tag is marked as having an ID as soon as the picture is requested, before the
            // picture callback runs or can fail.
            appData.setIsIDPresentForTag(tag, true);
            appData.setIdTakenForTag(tag, true);
        }
    }

    /**
     * Releases the camera and clears pending callbacks.
     */
    @Deprecated
    public void onStop() {
        // Same steps as stop(): the camera is released and every queued prompt and overlay
        // runnable is removed, so none runs against a released camera.
        try {
            releaseCamera();
            if (promptHandler != null) {
                promptHandler.removeCallbacksAndMessages(null);
            }
            if (overlayHandler != null) {
                overlayHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            SIDLog.i("CaptureIDCard",
                    "CaptureIDCard : release() : An error occurred. " + e.getMessage());
        }
    }

    /**
     * Only overrides the device resolution values when the camera supports ID capture; otherwise
     * the VideoCaps values remain in effect.
     */
    private void computeOptimalResultion() {
        CameraSupportedResolution resolution = new CameraSupportedResolution(camera);
        if (resolution.supportsIDCapture()) {
            CameraSupportedResolution.Resolution optimalResolution = resolution.getOptimalResolution();
            maxVerticalResolution = optimalResolution.getHeight();
            maxHorizontalResolution = optimalResolution.getWidth();
        }
    }

    /**
     * Removes any image already stored under this reference id; a failure is only printed and
     * construction continues.
     */
    private void deleteIDCardImage() {
        try {
            new SIFileManager().deleteIDCardImage(referenceId, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the smallest non-square picture size that reaches the maximum resolution.
     */
    private void getBestPictureSize() {
        // The supported list is sorted in place by width, ascending, so the loop picks the
        // narrowest size that meets both minima and is not square. Example with minima 1280x720
        // and sizes 640x480, 1920x1080, 1280x720: sorted 640, 1280, 1920; 640x480 fails and
        // 1280x720 is chosen. If no size qualifies, the camera's default picture size stays.
        List<Camera.Size> listsize = cameraParameters.getSupportedPictureSizes();
        // Sort the list in ascending order
        Collections.sort(listsize, new Comparator<Camera.Size>() {

            @Override
            public int compare(Camera.Size leftParam, Camera.Size rightParam) {
                return Integer.valueOf(leftParam.width).compareTo(rightParam.width);
            }
        });
        for (int i = 0; i < listsize.size(); i++) {
            Camera.Size aListsize = listsize.get(i);
            int horizontalResolution = aListsize.width;
            int verticalResolution = aListsize.height;
            // A square size is skipped even when it is large enough in both directions.
            if (horizontalResolution >= maxHorizontalResolution
                    && verticalResolution >= maxVerticalResolution
                    && verticalResolution != horizontalResolution) {
                cameraParameters.setPictureSize(horizontalResolution, verticalResolution);
                break;
            }
        }
    }

    /**
     * @param availableSizes - The preview sizes the camera can handle.
     * @param width          - The target width.
     * @param height         - The target height.
     * @return - The preview size which best fits the target width and height.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> availableSizes, int width, int height) {
        // First pass keeps sizes whose width/height ratio is within 0.1 of the target and picks
        // the one nearest in height; example target 1280x720 (ratio 1.778) over 1920x1080,
        // 1280x720, 640x480 rejects 640x480 (1.333) and picks 1280x720 (difference 0). A null list
        // gives null.
        final double ASPECT_TOLERANCE = 0.1d;
        double targetRatio = (double) width / height;
        if (availableSizes == null) return null;
        Camera.Size optimalSize = null;
        double minHeightDifference = Double.MAX_VALUE;
        double minViewExtent = Double.MAX_VALUE;
        for (Camera.Size aAvailableSize : availableSizes) {
            double aspectRatio = (double) aAvailableSize.width / aAvailableSize.height;
            if (Math.abs(aspectRatio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(aAvailableSize.height - height) < minViewExtent) {
                optimalSize = aAvailableSize;
                minViewExtent = Math.abs(aAvailableSize.height - height);
            }
        }
        // When no size is within the ratio tolerance, the second pass ignores the ratio and takes
        // the size nearest in height; an empty list still yields null.
        if (optimalSize == null) {
            for (Camera.Size aSize : availableSizes) {
                if (Math.abs(aSize.height - height) < minHeightDifference) {
                    optimalSize = aSize;
                    minHeightDifference = Math.abs(aSize.height - height);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Sorts the supported preview sizes by width, largest first, and hands them to
     * LanreNixSingleton for later use.
     */
    private void getPreviewSizesList() {
        List<Camera.Size> listSize = cameraParameters.getSupportedPreviewSizes();

        // Sort the list in descending order
        Collections.sort(listSize, new Comparator<Camera.Size>() {

            @Override
            public int compare(Camera.Size leftParam, Camera.Size rightParam) {
                return Integer.valueOf(rightParam.width).compareTo(leftParam.width);
            }
        });

        // The singleton receives a new ArrayList holding the sorted sizes rather than the list
        // obtained from the parameters.
        ArrayList<Camera.Size> list = new ArrayList<Camera.Size>(listSize);
        lanreNixSingleton.setPreviewSizeListBack(list);
    }

    /**
     * Needs both the camera and the camera-autofocus features; onDraw uses this to choose
     * autofocus-then-capture or an immediate capture.
     */
    private boolean hasAutoFocus(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    /**
     * Returns false when StringUtils.hasSpecialChars returns false for the tag, reporting error
     * 767 to the listener if one is set; returns true otherwise.
     */
    private boolean isTagFormatValid(String aTag) {
        boolean result = true;
        if (!StringUtils.hasSpecialChars(aTag)) {
            if (completeListener != null) {
                SIDException sidException = new SIDException(SIDError.getErrorMessage(context, 767));
                sidException.setErrorCode(767);
                sidException.setFailedTag(aTag);
                completeListener.onError(sidException);
            }
            result = false;
        }
        return result;
    }

    /**
     * @param idCardImage  - bitmap of the ID Card captured
     * @param imageFailure - boolean flag to determine if the user opted in for selfie capture and
     *                     face-extraction
     *
     * @see CaptureIDCard.IDCaptureCompleteListener#onComplete(Bitmap, boolean) listener
     */
    private void onComplete(Bitmap idCardImage, boolean imageFailure) {
        if (completeListener != null) {
            completeListener.onComplete(idCardImage, imageFailure);
        }

    }

    /**
     * @param throwable - instance of the throwable that stated the type of
     *                  {@link com.melvadex.libsmileid.exception.SIDException} that occurred
     *                  during ID Card capture
     *
     * @see CaptureIDCard.IDCaptureCompleteListener#onError(Throwable) listener
     */
    private void onError(Throwable throwable) {
        if (completeListener != null) {
            completeListener.onError(throwable);
        }

    }

    /**
     * Called to resume preview after pausing
     */
    private void refreshCamera() {
        // The prompt is reset even when there is no surface, before the early return.
        messageView.setText(captureConfig.getIdCardMessage1());
        if (surfaceHolder.getSurface() == null) {
            return;
        }

        // The preview is stopped after takePicture, so it has to be started again here for the
        // next capture.
        try {
            camera.stopPreview();
        } catch (Exception ignored) {
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();

        } catch (Exception e) {
            SIDLog.e("CaptureIDCard",
                    "CaptureCameraID : refreshCamera() : " + "An error occurred.  "
                            + e.getMessage());
        }
    }

    /**
     * Setting the field to null makes later calls no-ops and lets startCameraPreview open a fresh
     * camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Preference order is macro, then continuous video, then continuous picture, then auto;
     * nothing happens when the context or parameters are null, autofocus is absent or no focus
     * modes are reported.
     */
    private void setFocusMode() {
        if (context != null) {
            if (cameraParameters != null
                    && context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                if (cameraParameters.getSupportedFocusModes() != null) {
                    if (!cameraParameters.getSupportedFocusModes()
                            .contains(Camera.Parameters.FOCUS_MODE_MACRO)) {

                        if (!cameraParameters.getSupportedFocusModes()
                                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {

                            if (cameraParameters.getSupportedFocusModes()
                                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {

                                cameraParameters.setFocusMode(
                                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            } else {
                                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            }
                            // camera.setParameters is called only on this continuous-picture/auto
                            // branch; the macro and continuous-video choices are written into
                            // cameraParameters alone.
                            camera.setParameters(cameraParameters);
                        } else {

                            cameraParameters.setFocusMode(
                                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        }
                    } else {
                        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                    }
                }
            }
        }
    }

    /**
     * Stores in LanreNixSingleton the lens characteristics that CameraUtils derives from the
     * parameters and the current resolution values.
     */
    private void setLensCharacteristicsBack(Camera.Parameters camParameters, int maxHorizontalResolution,
            int maxVerticalResolution) {
        CameraUtils cameraUtils = new CameraUtils();
        LanreNixSingleton.getInstance().setLensCharacteristicsBack(cameraUtils.setLensCharacteristics(
                camParameters, maxHorizontalResolution, maxVerticalResolution));
    }

    private Camera.ShutterCallback shutterCallback;

    /**
     * On success captureImage runs, still gated by inCaptureArea. Failures: attempt 0 and attempt
     * 1 each re-apply the focus mode and retry, attempt 2 only logs the tap-again message and
     * starts no new autofocus, so the chain ends until a new in-area tap resets the count.
     */
    private Camera.AutoFocusCallback autoFocusCallback =
            new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    try {
                        if (success) {
                            captureImage();
                        } else {
                            if (autoFocusAttempts != 2) {
                                setFocusMode();
                                // Uses the outer camera field rather than the callback's camera
                                // parameter.
                                CaptureIDCard.this.camera.autoFocus(autoFocusCallback);
                            } else if (autoFocusAttempts == 2) {
                                SIDLog.i("CaptureIDCard",
                                        context.getString(R.string.alert_tap_again));
                            }
                            autoFocusAttempts++;
                        }
                    } catch (Exception e) {
                        SIDLog.e("CaptureIDCard",
                                "CaptureIDCard : onAutoFocus() : " + "An error occurred. "
                                        + e.getMessage());
                    }
                }
            };

    private Camera.PictureCallback pictureCallback = null;

    private void setUpJPEGCallback() {
        // The cropped bytes are kept in a field of this callback and overwritten by each picture.
        pictureCallback = new Camera.PictureCallback() {
            byte[] idCardImageByte;

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    // Face extracted from the card, if requested
                    byte[] idByte = null;

                    // crop the card
                    ImageUtils utils = new ImageUtils(context);
                    // Every later step, including face extraction and the UI image, works on these
                    // cropped bytes, not the raw JPEG data.
                    idCardImageByte = utils.cardCrop(data, 50);

                    // check to see if user wants the face extracted
                    if (extractProminentFace) {
                        // Face extraction runs on the cropped card using the current resolution
                        // values, which startCameraPreview may already have replaced.
                        idByte = utils.extractFaceFromId(context, idCardImageByte,
                                maxHorizontalResolution, maxVerticalResolution);
                        lanreNixSingleton.setExtractedFaceFromCard(idByte);

                    }

                    // set the id card
                    lanreNixSingleton.setIDCardImageUI(idCardImageByte);
                    // Start the service that saves the ID Card images
                    startSaveIDCardImagesIntentService(screenRotation);

                    // The bitmap for the listener is read back from the singleton; a null result
                    // is reported as error 16 and no completion is sent.
                    Bitmap faceBmp = lanreNixSingleton.getIDCardImageUIAsBmp(context);

                    if (faceBmp == null) {
                        SIDException sidException = new SIDException(
                                SIDError.getErrorMessage(context, 16));
                        sidException.setErrorCode(16);
                        sidException.setFailedTag(tag);
                        onError(sidException);
                        return;
                    } else {
                        // imageFailure ends up true exactly when face extraction was requested and
                        // returned non-null bytes, and false otherwise.
                        boolean imageFailure = false;
                        if (idByte == null) {
                            imageFailure = false;
                        } else {
                            imageFailure = true;
                        }

                        onComplete(faceBmp, imageFailure);
                    }
                } catch (Exception e) {
                    SIDLog.e("CaptureIDCard",
                            "CaptureIDCard : jpegCallback() : An error occurred. "
                                    + e.getMessage());
                    SIDException sidException = new SIDException(
                            SIDError.getErrorMessage(context, 16));
                    sidException.setErrorCode(16);
                    sidException.setFailedTag(tag);
                    onError(sidException);
                }
                // The preview restarts after a successful capture and after an exception, but not
                // after the null-bitmap return above.
                refreshCamera();
            }
        };
    }

    /**
     * On ACTION_DOWN, builds a rectangle centred on the touch, touchMajor wide and touchMinor
     * tall; example x=500, y=800, major 40, minor 20 gives (480, 790, 520, 810). Returning true
     * for every event keeps this listener receiving the whole gesture.
     */
    private void setUpSurfaceViewTouchEvent() {
        surfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = event.getX();
                    float y = event.getY();
                    float touchMajor = event.getTouchMajor();
                    float touchMinor = event.getTouchMinor();
                    Rect touchArea = new Rect((int) (x - touchMajor / 2),
                            (int) (y - touchMinor / 2), (int) (x + touchMajor / 2),
                            (int) (y + touchMinor / 2));
                    touchFocus(touchArea);
                }
                return true;
            }
        });
    }

    /**
     * Resets both flags so no capture can happen until a new tap is evaluated.
     */
    private void showPromptMessages() {
        inCaptureArea = false;
        messageShown = false;
        messageView.setText(captureConfig.getIdCardMessage1());
        promptHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!messageShown) {
                    messageView.setText(captureConfig.getIdCardMessage1());
                }
            }
        }, (captureConfig.getIDCardDelay() * 1000));
    }

    private void startCameraPreview() {
        int cameraId = 0;
        try {
            // Any camera this object already holds is released before opening, and a
            // RuntimeException from the lookup or open becomes error 11.
            cameraId = cameraUtils.getIdForRequestedCamera(0);
            checkAnotherCameraOpen();
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            SIDException sidException = new SIDException(SIDError.getErrorMessage(context, 11));
            sidException.setErrorCode(11);
            onError(sidException);
            SIDLog.e("CaptureIDCard", e.getMessage());
            e.printStackTrace();
            onError(sidException);
            return;
        }
        // Lens characteristics and the preview list are recorded with the VideoCaps values;
        // computeOptimalResultion may replace them only afterwards, and getBestPictureSize uses
        // the replaced values.
        cameraParameters = camera.getParameters();
        setLensCharacteristicsBack(cameraParameters, maxHorizontalResolution,
                maxVerticalResolution);
        getPreviewSizesList();

        getOptimalPreviewSize(cameraParameters.getSupportedPreviewSizes(),
                maxHorizontalResolution, maxVerticalResolution);
        // set optimal resolution
        computeOptimalResultion();
        getBestPictureSize();

        try {
            // setRotation affects the saved picture and setDisplayOrientation the on-screen
            // preview; both take the same screen rotation.
            cameraParameters.setRotation(screenRotation);
            camera.setParameters(cameraParameters);
            camera.setDisplayOrientation(screenRotation);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            SIDLog.e("CaptureIDCard", e.getMessage());
            SIDException sidException = new SIDException(SIDError.getErrorMessage(context, 11));
            sidException.setErrorCode(11);
            sidException.setFailedTag(tag);
            e.printStackTrace();
            onError(sidException);
        }
    }

    /**
     * Starts the service that saves the ID Card images
     *
     * @param rotationVal - the screen rotation
     */
    private void startSaveIDCardImagesIntentService(int rotationVal) {
        Intent intent = new Intent();
        intent.putExtra("keyReferenceID", referenceId);
        intent.putExtra("keyRotation", rotationVal);
        new SaveIDCardImagesService(context).start();
    }

    /**
     * Maps view coordinates into the camera area space of -1000 to 1000 with integer arithmetic;
     * example view width 1000 and left 480 gives 480*2000/1000-1000 = -40. A view of zero width or
     * height throws, and that or a null camera is reported as error 9 before setFocusMode runs.
     */
    private void touchFocus(Rect touchArea) {
        try {
            Rect focusRect = new Rect(touchArea.left * 2000 / drawingView.getWidth() - 1000,
                    touchArea.top * 2000 / drawingView.getHeight() - 1000,
                    touchArea.right * 2000 / drawingView.getWidth() - 1000,
                    touchArea.bottom * 2000 / drawingView.getHeight() - 1000);
            List<Camera.Area> FocusList = new ArrayList<Camera.Area>();
            Camera.Area focusArea = new Camera.Area(focusRect, 1000);
            FocusList.add(focusArea);
            Camera.Parameters touchFocusParameters = camera.getParameters();
            camera.setParameters(touchFocusParameters);
            // The capture decision happens in DrawingView.onDraw, which this invalidate triggers.
            drawingView.setHaveTouch(true, touchArea);
            drawingView.invalidate();
        } catch (Exception e) {
            SIDException sidException = new SIDException(SIDError.getErrorMessage(context, 9));
            sidException.setErrorCode(9);
            sidException.setFailedTag(tag);
            onError(sidException);
            e.printStackTrace();
            SIDLog.e("CaptureIDCard",
                    "CaptureIDCard : touchFocus() : An " + "error occurred : " + e.getMessage());
            setFocusMode();
        }
    }

    /**
     * Size changes do not restart or reconfigure the preview.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Performs the same release as releaseCamera and is callable from outside.
     */
    public void checkAnotherCameraOpen() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Whether to extract prominent face from ID Card when ID Card captured.
     *
     * @param extract - boolean parameter for whether to extract the selfie-image or not
     */

    public void extractProminentFaceFromID(boolean extract) {
        this.extractProminentFace = extract;
    }

    public DrawingView getDrawingView() {
        return drawingView;
    }

    /**
     * Hiding the SurfaceView destroys its surface; resume makes it visible again, which recreates
     * the surface and reopens the camera through surfaceCreated.
     */
    public void pause() {
        surfaceView.setVisibility(View.GONE);
        releaseCamera();
    }

    public void resume() {
        surfaceView.setZOrderOnTop(false);
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the complete listener used when the ID Card is captured.
     *
     * @param listener an instance of
     *                 {@link
     *      com.melvadex.libsmileid.core.CaptureIDCard.IDCaptureCompleteListener
     *      IDCaptureCompleteListener},
     *                 @nullable
     *
     * @see CaptureIDCard.IDCaptureCompleteListener
     */
    public void setOnCompleteListener(IDCaptureCompleteListener listener) {
        completeListener = listener;
    }

    public void stop() {
        try {
            releaseCamera();
            if (promptHandler != null) {
                promptHandler.removeCallbacksAndMessages(null);
            }
            if (overlayHandler != null) {
                overlayHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            SIDLog.i("CaptureIDCard",
                    "CaptureIDCard : release() : An error occurred. " + e.getMessage());
        }
    }

    /**
     * onDraw is more than drawing: while a touch is pending, each redraw checks the capture area
     * and may start autofocus or a capture.
     */
    private class DrawingView extends View {
        Rect touchArea;
        Paint squarePaint;
        boolean haveFace = false;

        public DrawingView(Context context) {
            super(context);
            squarePaint = new Paint();
            squarePaint.setColor(Color.GREEN);
            squarePaint.setStyle(Paint.Style.STROKE);
            haveTouch = false;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                if (haveTouch) {
                    int canvasWidth = canvas.getWidth();
                    // in capture area code block
                    double width = ((double) canvas.getWidth() / 2);
                    float mid = (float) (canvas.getHeight() / 2.0);
                    float height = mid / 1.2f;
                    float hMin = mid - height;
                    float hMax = mid + height;
                    float hRange = hMin - hMax;
                    double wRange = Math.abs(hRange) * 0.8;
                    double minX = width - wRange;
                    double maxX = width + wRange;
                    double minY = hMin;
                    double maxY = hMax;

                    // The left edge may touch minX, while the other three edges must lie strictly
                    // inside.
                    if (touchArea.left >= minX && touchArea.right < maxX && touchArea.top > minY
                            && touchArea.bottom < maxY) {
                        inCaptureArea = true;
                        messageView.setText(captureConfig.getIdCardMessage1());
                        autoFocusAttempts = 0;
                        // With autofocus the capture waits for the focus callback; without it the
                        // picture is taken immediately.
                        if (hasAutoFocus(getContext())) {
                            camera.autoFocus(autoFocusCallback);
                        } else {
                            captureImage();
                        }
                    } else {
                        inCaptureArea = false;
                        messageView.setText(captureConfig.getIdCardMessage2());
                    }
                    messageShown = true;
                    squarePaint.setColor(Color.WHITE);
                    // Stroke width is 0.5% of the canvas width and the circle, radius one
                    // twentieth of the width, is centred on the touch rectangle's top-left corner.
                    squarePaint.setStrokeWidth(0.005f * canvasWidth);
                    canvas.drawCircle(touchArea.left, touchArea.top, canvasWidth / 20.0f,
                            squarePaint);
                } else {
                    squarePaint.setColor(Color.TRANSPARENT);
                    canvas.drawCircle(0, 0, 0, squarePaint);
                }
                // Each draw queues another clearTouchRunnable two seconds later; the first one
                // that finds a touch shown clears it and removes every other queued callback on
                // overlayHandler.
                overlayHandler.postDelayed(clearTouchRunnable, 2000);
            } catch (Exception e) {
                // Any failure while drawing or starting the capture is reported as error 18.
                SIDException sidException = new SIDException(SIDError.getErrorMessage(context, 18));
                sidException.setErrorCode(18);
                sidException.setFailedTag(tag);
                onError(sidException);
            }
        }

        /**
         * Sets whether a circle is drawn where the view was touched
         *
         * @param val            - whether a touch is drawn
         * @param localTouchArea - the touched area
         */
        public void setHaveTouch(boolean val, Rect localTouchArea) {
            // Writes the outer class's haveTouch field, which clearTouchRunnable also reads.
            haveTouch = val;
            this.touchArea = localTouchArea;
        }
    }

    /**
     * Only acts when a touch is still shown, so repeated runs after clearing do nothing.
     */
    private Runnable clearTouchRunnable = new Runnable() {
        @Override
        public void run() {
            if (haveTouch) {
                drawingView.setHaveTouch(false, new Rect());
                drawingView.invalidate();
                overlayHandler.removeCallbacksAndMessages(null);
                messageView.setText(captureConfig.getIdCardMessage1());
            }
        }
    };

    /**
     * Receives the outcome of a capture: onComplete with the card bitmap, or onError with an
     * SIDException carrying a numeric code and the failed tag.
     */
    public interface IDCaptureCompleteListener {

        /**
         * @param bmp          - bitmap of ID card captured
         * @param imageFailure - boolean flag to determine if the user opted in for selfie capture
         *                     and face-extraction
         */
        void onComplete(Bitmap bmp, boolean imageFailure);

        /**
         * @param throwable - The {@link com.melvadex.libsmileid.exception.SIDException
         *                  SIDException} object containing the error message on failure.
         */

        void onError(Throwable throwable);
    }
}
