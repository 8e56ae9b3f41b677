/*
 * Runs one selfie capture: it opens the chosen camera once to pick a preview size, builds a mobile
 * vision face detector, and then drives a CameraSource whose detections feed a single shared face
 * tracker. The tracker's onUpdate compares CameraSource.frameNum and the static smile score in
 * FaceGraphic against the configured limits to decide when to take the picture, while
 * takePicture() and onCaptureComplete() trigger it directly. Taking the picture stores the frames
 * and preview frame in LanreNixSingleton, starts SaveSelfieImagesService and posts the decoded
 * preview bitmap to OnCompleteListener on the main thread. Callers construct the manager, set
 * listeners, call captureSelfie(tag), then resume() to open the camera and pause() or stop() to
 * release it; pictureTaken lets only the first capture of a session run until reset() clears it.
 */
package com.melvadex.libsmileid.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.melvadex.libsmileid.R;
import com.melvadex.libsmileid.core.captureCallback.FaceState;
import com.melvadex.libsmileid.core.captureCallback.OnCaptureTimedOutListener;
import com.melvadex.libsmileid.core.captureCallback.OnFaceStateChangeListener;
import com.melvadex.libsmileid.core.captureCallback.OnShutterListener;
import com.melvadex.libsmileid.core.services.NetworkService;
import com.melvadex.libsmileid.core.services.UploadLaterJobService;
import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.utils.AppData;
import com.melvadex.libsmileid.utils.SIDError;
import com.melvadex.libsmileid.utils.SIDLog;
import com.melvadex.libsmileid.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * An engine that aims to make a capture of the user's selfie.
 * <p>
 * SmartSelfieManager manages an overlay surface for visual feedback on-the-fly of the detection process.
 * Call captureSelfie() or takePicture() to start capture processing. All choices made as to the
 * selfie capture process are dependent upon attributes set.
 */
public final class SmartSelfieManager implements GraphicOverlay.OnFaceStateChangeDelegate, CameraSource.OnCaptureComplete {

    private static final String LOG_TAG = "SmartSelfieManager";

    private FaceDetector faceDetector;
    private CaptureConfig captureConfig;
    private CameraUtils cameraUtils = new CameraUtils();
    private CameraSource cameraSource = null;
    private CameraSourcePreview cameraPreview;
    private Context context = null;
    /**
     * Bound to the looper of the thread that constructs the manager; it is handed to the overlay
     * in captureSelfie, and stopFaceStateCapture clears everything pending on it.
     */
    private Handler handler = new Handler();
    /**
     * Used so that listener callbacks and view updates run on the UI thread, because the tracker
     * callbacks that trigger them may arrive on other threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer shutterPlayer;
    private String referenceId;
    private String tag;

    // Set parameter attributes with default values
    private int cameraType = 1;
    /**
     * Read from CaptureConfig in captureSelfie; CameraSource.frameNum must reach it before
     * automatic capture or takePicture() can fire, and saveFrames needs at least this many frames.
     */
    private int numImagesToCapture;

    /**
     * Used when no supported preview size reaches the desired width; a later session keeps
     * whatever size the previous one picked.
     */
    private int previewWidth = 320, previewHeight = 240;

    private GraphicFaceTracker faceTracker;
    private GraphicOverlay graphicOverlay = null;

    private OnCaptureTimedOutListener captureTimeoutListener;
    private OnCompleteListener completeListener = null;
    private OnFaceStateChangeListener faceStateListener;
    private OnShutterListener shutterListener;

    private LanreNixSingleton lanreNixSingleton;

    /**
     * pictureTaken guards takePicture(int) so frames are saved and the shutter sound plays once
     * per session; reset() sets both flags back to false.
     */
    private boolean pictureTaken = false,
            forceCapture = false;

    private boolean manualCapture;
    private boolean flashOnShutter;
    private boolean disableRestart;
    /**
     * Counted in frames, not time, because it is compared with CameraSource.frameNum.
     */
    private int frameTimeout;
    /**
     * A frame counts as smiling only when FaceGraphic.faceSmile is strictly above this value.
     */
    private float minSmileConfidence;

    // Taken from the "smile required" setting: when set, reaching the frame timeout
    // notifies the timeout listener instead of capturing without a smile.
    private boolean timeoutNotifyEnabled = false;

    private String smileText = "";
    private byte[] frameBytes;
    private ImageView imageView;
    private ImageView debugPreview;

    /**
     * Provide a SmartSelfieManager object, inflating an attribute map from a provided SelfieCaptureConfig object.
     *
     * @param captureConfig SelfieCaptureConfig object reference containing application context, CameraSourcePreview, camera type,
     *                      manual capture, flash on shutter and face detection timeout
     */
    public SmartSelfieManager(SelfieCaptureConfig captureConfig) {
        // Only the settings that don't change between sessions are read here; the per-session
        // values come from CaptureConfig when captureSelfie runs.
        this.context = captureConfig.getContext();
        this.cameraPreview = captureConfig.getCameraPreview();
        this.cameraType = captureConfig.getCameraType();
        this.manualCapture = captureConfig.isManualSelfieCapture();
        this.flashOnShutter = captureConfig.isFlashScreenOnShutter();
        this.frameTimeout = captureConfig.getFrameTimeout();
        this.smileText = captureConfig.getProminentSmileText();
        this.debugPreview = captureConfig.getDebugPreview();
        this.timeoutNotifyEnabled = captureConfig.getSmileRequired();

        // Must run after context is set above, since MediaPlayer.create loads the shutter sound
        // from the app's raw resources through it.
        initMediaForShutterSound();
    }

    /**
     * Prepares a session without starting the preview: it builds the reference id, reads the
     * per-session CaptureConfig values, adjusts the frame timeout, checks for a camera, builds a
     * prominent-face detector with classification on (which mobile vision needs to report smiling
     * probability), picks the preview size and initialises the overlay with this manager as its
     * delegate. Errors go to completeListener with code 11 and the failed tag, so the listener
     * must be set before this runs.
     */
    private void captureSelfie(GraphicOverlay graphicOverlay, Context context, String tag, CameraSourcePreview cameraSourcePreview) {
        this.context = context;
        AppData appData = AppData.getInstance(context);
        // Clears the image a previous session left on the preview.
        cameraPreview.setCapturedImage(null);

        referenceId = appData.createReferenceId(tag);
        this.tag = tag;

        this.captureConfig = new CaptureConfig(this.context);
        this.numImagesToCapture = captureConfig.getNumImagesToCapture();
        this.disableRestart = captureConfig.isDisableRestart();
        this.minSmileConfidence = captureConfig.getMinSmileConfidence();

        // Must come after the CaptureConfig read above, because the adjustment compares against
        // its number of images to capture.
        initMaxFrameTimeout(captureConfig);
        // Fetched before getMaxPreviewWidthHeight, which stores the preview size list in it.
        lanreNixSingleton = LanreNixSingleton.getInstance();

        VideoCaps videoCaps = new VideoCaps();

        if (!videoCaps.deviceHasCamera()) {
            SIDException exception = new SIDException(SIDError.getErrorMessage(context, 11));
            exception.setErrorCode(11);
            exception.setFailedTag(tag);
            this.completeListener.onError(exception);
            return;
        }

        faceDetector = new FaceDetector.Builder(context)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setMode(FaceDetector.ACCURATE_MODE)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setProminentFaceOnly(true)
                .build();

        try {
            // Any exception while probing the camera, including a RuntimeException from
            // getParameters, ends the session with error 11.
            getMaxPreviewWidthHeight();
        } catch (Exception ex) {
            SIDException exception = new SIDException(SIDError.getErrorMessage(context, 11));
            exception.setErrorCode(11);
            exception.setFailedTag(tag);
            this.completeListener.onError(exception);
            return;
        }
        this.graphicOverlay = graphicOverlay;
        graphicOverlay.init(this.context, this, imageView, graphicOverlay, handler);
    }

    /**
     * Ends the capture session and hands the full preview bitmap to the complete listener.
     *
     * @param context used to read the capture configuration
     */
    private void completeCaptureSession(final Context context) {
        // Pending face-state callbacks are dropped first so none can run after the capture.
        stopFaceStateCapture();
        graphicOverlay.processFaceState(false);

        if (completeListener != null) {
            // Decoded on the calling thread; it is null when the preview frame has no bytes, and
            // the preview and listener then receive null.
            final Bitmap bitmap = createFullPreviewBitmap(context);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cameraPreview.setCapturedImage(bitmap);
                    completeListener.onComplete(bitmap);

                    if (((graphicOverlay != null) && flashOnShutter)) {
                        graphicOverlay.flashScreen();
                    }
                }
            });

            // Clear the "smile" text a second later
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cameraPreview.setSmileText("");
                }
            }, 1000);
        }
    }

    /**
     * Reads the preview frame from the live camera source rather than from LanreNixSingleton, so
     * cameraSource must still be set; the leading scaling offset is skipped before decoding and
     * null or empty bytes give null.
     */
    private Bitmap createFullPreviewBitmap(Context context) {
        FrameData frameData = getPreviewFrame();
        byte[] frameBytes = frameData.getFrameBytes();

        if ((frameBytes != null) && (frameBytes.length > 0)) {
            final CaptureConfig captureConfig = new CaptureConfig(context);
            final int offset = captureConfig.getScalingOffset();

            return BitmapFactory.decodeByteArray(frameBytes, offset, frameBytes.length - offset);
        }
        return null;
    }

    /**
     * Opens the requested camera briefly to list its preview sizes, sorts them by width ascending
     * and keeps the first one whose width reaches the desired width. Example: sizes 640x480,
     * 176x144 and 1280x720 with a desired width of 600 sort to widths 176, 640, 1280, and 640x480
     * is chosen. If none is wide enough, the earlier previewWidth and previewHeight stay; a camera
     * that cannot be opened raises SIDException 11.
     */
    private void getMaxPreviewWidthHeight() throws SIDException {
        captureConfig.setFronFacingCamera(cameraType == SelfieCaptureConfig.FRONT_CAMERA);

        int cameraId = captureConfig.isFrontFacingCamera()
                ? cameraUtils.getIdForRequestedCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)
                : cameraUtils.getIdForRequestedCamera(Camera.CameraInfo.CAMERA_FACING_BACK);

        if (cameraSource != null) {
            // Runs only on a repeat session, when a camera source already exists.
            cameraSource.checkAnotherCameraOpen();
        }

        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException ex) {
            SIDLog.e(LOG_TAG, ex.getMessage());
            ex.printStackTrace();
        }
        if (camera == null) {
            SIDException exception = new SIDException(SIDError.getErrorMessage
                    (context, 11));
            exception.setErrorCode(11);
            throw exception;
        }

        List<Camera.Size> sizes;
        try {
            sizes = camera.getParameters().getSupportedPreviewSizes();
        } catch (RuntimeException ex) {
            // The camera is released before the error goes on, so it can be opened again.
            camera.release();
            throw ex;
        }
        ArrayList<Camera.Size> previewSizeList = new ArrayList<>();
        // Sorts the camera's returned list in place by width only; Collections.sort is stable, so
        // sizes of equal width keep the camera's order.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                return Integer.valueOf(size1.width).compareTo(size2.width);
            }
        });
        boolean sizeAssigned = false;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            previewSizeList.add(size);
            if (!sizeAssigned && (size.width >= captureConfig.getDesiredWidth())) {
                previewWidth = size.width;
                previewHeight = size.height;
                sizeAssigned = true;
            }
        }

        // Set the front size list
        lanreNixSingleton.setPreviewSizeListFront(previewSizeList);
        // Released so that CameraSource can open the same camera afterwards.
        camera.release();
    }

    /**
     * reset() runs before the preview starts so flags left by a previous session don't block the
     * new capture; the static OvalOverlay values are then cleared as well.
     */
    private void init(Context context, CameraSourcePreview cameraPreview) {
        reset();
        startCameraSource(context, cameraPreview);
        OvalOverlay.isOvalDrawn = false;
        OvalOverlay.canvasValues = 0;
    }

    /**
     * Configures and allocates (opens) a CameraSource object
     */
    private void initCamera() {
        if (!isTagFormatValid(tag)) {
            return;
        }

        try {
            // Every face the detector tracks goes to the one faceTracker through the factory, and
            // the camera source reports finished captures back to this manager through
            // setOnCaptureComplete.
            cameraSource = new CameraSource.Builder(context, faceDetector,
                    new MultiProcessor.Builder<>(new GraphicFaceTrackerFactory()).build())
                    .setRequestedPreviewSize(previewWidth, previewHeight)
                    .setRequestedFps(captureConfig.getMaxFPS())
                    .setReferenceId(referenceId)
                    .setTag(tag)
                    .setFacing(cameraType)
                    .setOnShutterCallback(shutterListener)
                    .setGrahicOverlay(graphicOverlay)
                    .setDoFlashScreenOnShutter(flashOnShutter)
                    .isManualSelfieCapture(manualCapture)
                    .setFrameTimeout(frameTimeout)
                    .setDebugImage(debugPreview)
                    .setOnCaptureComplete(this)
                    .build();
        } catch (SIDException sidEx) {
            // A builder failure is reported as error 52, without the failed tag.
            SIDException exception = new SIDException(SIDError.getErrorMessage
                    (context, 52));
            exception.setErrorCode(52);
            completeListener.onError(exception);
            return;
        }

        if (cameraSource == null) {
            SIDException exception = new SIDException(SIDError.getErrorMessage
                    (context, 11));
            exception.setErrorCode(11);
            completeListener.onError(exception);
            return;
        }

        // Starts the preview only once cameraSource is built, since startCameraSource does nothing
        // while it is null.
        init(context, cameraPreview);
        faceTracker = new GraphicFaceTracker(graphicOverlay);
    }

    /**
     * Example: with 5 images to capture, a timeout of -1 becomes the configured maximum, 3 becomes
     * 5, and 20 stays 20.
     */
    private void initMaxFrameTimeout(CaptureConfig captureConfig) {
        // A negative timeout takes the configured maximum; otherwise it is at least the number of images to capture
        if (frameTimeout < 0) {
            this.frameTimeout = captureConfig.getMaxFrameTimeout();
        } else if (frameTimeout < captureConfig.getNumImagesToCapture()) {
            this.frameTimeout = captureConfig.getNumImagesToCapture();
        }
    }

    private void initMediaForShutterSound() {
        shutterPlayer = MediaPlayer.create(context, R.raw.camera_shutter);
        shutterPlayer.setVolume(0.6f, 0.6f);
    }

    /**
     * Checks the tag format and reports a rejected tag to the complete listener.
     *
     * @return false if the tag is rejected
     */
    private boolean isTagFormatValid(String tag) {
        // Rejection means StringUtils.hasSpecialChars returned false for the tag; error 767
        // carries the tag and goes out only if a listener is set, but false is returned either
        // way.
        if (!StringUtils.hasSpecialChars(tag)) {
            if (this.completeListener != null) {
                SIDException exception;

                exception = new SIDException(SIDError.getErrorMessage(this.context, 767));
                exception.setErrorCode(767);
                exception.setFailedTag(tag);

                this.completeListener.onError(exception);
            }
            return false;
        }
        return true;
    }

    /**
     * Stops and releases the Camera.
     */
    private void releaseCameraSource() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    /**
     * Resets processing state in parallel with initCamera(), to permit a new capture session.
     */
    private void reset() {
        pictureTaken = false;
        // FaceGraphic.hasFace is static, so clearing it here affects every FaceGraphic.
        FaceGraphic.hasFace = false;
        frameBytes = null;
        forceCapture = false;

        // With disableRestart set, the overlay state and CameraSource.frameNum carry over instead
        // of being reset, so the frame count keeps growing across restarts.
        if (!disableRestart && graphicOverlay != null) {
            graphicOverlay.processFaceState(false);
            graphicOverlay.setShowFlash(false);
            CameraSource.frameNum = 0;
        }
    }

    /**
     * Hands frames on only if the camera source has collected at least numImagesToCapture of them;
     * otherwise it logs and leaves the preview running. The preview frame sits in
     * LanreNixSingleton only while the save service starts and the session completes, and is
     * cleared afterwards. Any exception is logged and not passed on.
     */
    private void saveFrames(Context context, int selfieResponseCode) {
        try {
            List<FrameData> frames = cameraSource.getFramesList();
            SIDLog.i(LOG_TAG, "Number of ready frames:" + frames.size());
            if (frames.size() >= numImagesToCapture) {
                cameraSource.stopPreview();

                lanreNixSingleton.setFramesList(frames);
                FrameData frameData = cameraSource.getFullPreviewFrame();
                lanreNixSingleton.setPreviewFrame(frameData);

                startSaveSelfieImagesService(selfieResponseCode, cameraSource.getRotation());
                completeCaptureSession(context);
                lanreNixSingleton.setPreviewFrame(null);

            } else {
                SIDLog.e(LOG_TAG, "Please retest until " + numImagesToCapture + " frames are captured");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SIDLog.e(LOG_TAG, "SmartSelfieManager : saveFrames() : An error occurred.  " +
                    ex.getMessage());
        }
    }

    /**
     * Start the camera source.
     */
    private void startCameraSource(Context context, CameraSourcePreview cameraPreview) {
        if (cameraSource != null) {
            try {
                // A missing CAMERA permission is reported as error 51 and the camera source is
                // kept, so a later resume can try again.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    SIDException sidException = new SIDException(SIDError.getErrorMessage(context, 51));
                    sidException.setErrorCode(51);
                    onError(sidException);
                    return;
                }
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException | SIDException e) {
                // On a start failure the camera is released and pending face-state work dropped
                // before the error reaches the listener.
                releaseCameraSource();
                stopFaceStateCapture();
                onError(e);
            }
        }
    }

    /**
     * Starts the SaveSelfieImagesService worker with the reference id, response code and rotation.
     */
    private void startSaveSelfieImagesService(final int selfieResponseCode, int rotation) {
        // The Intent only carries the three extras; the service object is constructed and started
        // directly rather than through Context.startService.
        Intent saveSelfieImagesServiceIntent = new Intent(context, SaveSelfieImagesService.class);
        saveSelfieImagesServiceIntent.putExtra("keyReferenceID", referenceId);
        saveSelfieImagesServiceIntent.putExtra("keyCaptureSelfieResponseCode", selfieResponseCode);
        saveSelfieImagesServiceIntent.putExtra("keyRotation", rotation);

        SaveSelfieImagesService service = new SaveSelfieImagesService(context, saveSelfieImagesServiceIntent);
        service.start();
    }

    /**
     * Removes all callbacks and messages from the face state handler.
     */
    private void stopFaceStateCapture() {
        if (this.handler != null) {
            // Passing null removes every pending callback and message on this handler.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Deprecated
    public void captureSelfie(Context context, String tag, CameraSourcePreview cameraSourcePreview) {
        captureSelfie(cameraSourcePreview.getGraphicOverlay(), context, tag, cameraSourcePreview);
    }

    /**
     * Uses the context and preview given to the constructor.
     */
    public void captureSelfie(String tag) {
        if (!isTagFormatValid(tag)) {
            return;
        }
        captureSelfie(cameraPreview.getGraphicOverlay(), context, tag, cameraPreview);
    }

    @Deprecated
    public FrameData getPreviewFrame() {
        return cameraSource.getFullPreviewFrame();
    }

    public boolean isFlashScreenOnShutter() {
        return flashOnShutter;
    }

    public boolean isManualSelfieCapture() {
        return manualCapture;
    }

    @Override
    public void onCaptureComplete() {
        faceTracker.takePicture(0);
    }

    @Override
    public void onError(Throwable throwable) {
        if (completeListener != null) {
            completeListener.onError(throwable);
        }
    }

    @Override
    public void onFaceStateChange(FaceState faceState) {
        // Shows the configured smile prompt only for DO_SMILE and clears it for every other state.
        cameraPreview.setSmileText(faceState.equals(FaceState.DO_SMILE) ? smileText : "");

        if (faceStateListener != null) {
            faceStateListener.onFaceStateChange(faceState);
        }
    }

    @Override
    public void onUpdateFace(Face face) {
        faceTracker.faceGraphic.updateFace(face);
        graphicOverlay.processFaceState(true);
    }

    /**
     * Releases the camera; resume() builds a new camera source from the current session settings.
     */
    public void pause() {
        releaseCameraSource();
    }

    /**
     * Explicitly resets maximum frame timeout.
     *
     * @param newMaxFrameTimeout the maximum number of attempts made by camera to identify smile
     *                           and trigger auto capture when flag is set
     */
    public void resetFrameTimeout(int newMaxFrameTimeout) {
        // The stored value is adjusted by initMaxFrameTimeout once a session config exists; the
        // camera source is updated with the argument itself and must already have been built by
        // resume().
        this.frameTimeout = newMaxFrameTimeout;
        if (captureConfig != null) {
            initMaxFrameTimeout(captureConfig);
        }

        cameraSource.updateFrameTimeout(newMaxFrameTimeout);
    }

    public void resume() {
        initCamera();
    }

    /**
     * Explicitly sets "flash screen" mode.
     *
     * @param flashOnShutter when true, the screen flashes when the picture is taken
     */
    @Deprecated
    public void setFlashScreenOnShutter(boolean flashOnShutter) {
        this.flashOnShutter = flashOnShutter;
    }

    /**
     * Sets the listener notified when capture times out without a smile.
     */
    public void setOnCaptureTimedOut(OnCaptureTimedOutListener listener) {
        this.captureTimeoutListener = listener;
    }

    /**
     * Sets the listener that receives the captured bitmap or errors.
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }

    /**
     * Optional and can be changed
     */
    public void setOnFaceStateChangeListener(OnFaceStateChangeListener listener) {
        this.faceStateListener = listener;
    }

    /**
     * Allows developer to set listener for on shutter actions when camera picture is taken
     */
    public void setShutterListener(OnShutterListener listener) {
        this.shutterListener = listener;
    }

    /**
     * Stops and releases CameraSource reference.
     */
    public void stop() {
        // Unlike pause(), this also drops pending face-state callbacks and turns off overlay
        // processing if it is running.
        releaseCameraSource();
        stopFaceStateCapture();

        if (graphicOverlay != null && graphicOverlay.faceStateIsProcessing()) {
            graphicOverlay.processFaceState(false);
        }
    }

    /**
     * Prepares a background upload watchdog with 30 minutes in milliseconds, using
     * UploadLaterJobService from API 21 on and NetworkService before that, then tries to capture;
     * returns false when fewer than numImagesToCapture frames have passed or no preview frame
     * exists yet.
     */
    public boolean takePicture() {
        // Instantiate a background Job/Service worker dog...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UploadLaterJobService.prepareWatchDog(context, TimeUnit.MINUTES.toMillis(30));
        } else {
            NetworkService.prepareWatchDog(context, TimeUnit.MINUTES.toMillis(30));
        }

        return faceTracker.takePicture();
    }

    /**
     * Encasulates default methods for a tracker. See:
     * https://developers.google.com/android/reference/com/google/android/gms/vision/Tracker
     *
     * @see com.google.android.gms.vision.Tracker
     */
    private class GraphicFaceTracker extends Tracker<Face> {

        private GraphicOverlay overlay;
        private FaceGraphic faceGraphic;

        GraphicFaceTracker(GraphicOverlay overlay) {
            this.overlay = overlay;
            faceGraphic = new FaceGraphic(overlay);
        }

        /**
         * Only the first call per session saves frames, stops face-state processing and plays the
         * shutter; later calls do nothing until reset() clears pictureTaken.
         */
        private void takePicture(int responseCode) {
            if (!pictureTaken) {
                saveFrames(context, responseCode);
                graphicOverlay.processFaceState(false);
                shutterPlayer.start();
                pictureTaken = true;
            }
        }

        @Override
        public void onDone() {
            overlay.remove(faceGraphic);
        }

        @Override
        public void onMissing(Detector.Detections<Face> detections) {
            // Losing the face resets the session flags, so capture can start over when a face
            // comes back.
            overlay.remove(faceGraphic);
            reset();
        }

        @Override
        public void onNewItem(int id, Face face) {
            faceGraphic.setId(id);
        }

        @Override
        public synchronized void onUpdate(Detector.Detections<Face> detection, Face latest) {
            overlay.add(faceGraphic);

            faceGraphic.updateFace(latest);
            if ((graphicOverlay != null) && !graphicOverlay.faceStateIsProcessing()) {
                graphicOverlay.processFaceState(true);
            }

            // In manual mode the tracker only draws; capture comes from takePicture() or
            // onCaptureComplete().
            if (manualCapture) {
                return;
            }

            if (CameraSource.frameNum >= numImagesToCapture &&
                    cameraSource.getFullPreviewFrame() != null) {
                // Pending face-state callbacks are dropped on every check past the frame minimum,
                // whether or not a capture follows.
                stopFaceStateCapture();

                // Smile has been detected:
                if (FaceGraphic.faceSmile > minSmileConfidence) {
                    takePicture(LanreNixSingleton.SELFIE_RESPONSE_CODE_SUCCESS);

                    // No smile detected before the frame timeout: take the picture
                    // regardless of the smile threshold unless a smile is required
                } else if (CameraSource.frameNum > frameTimeout) {
                    if (!timeoutNotifyEnabled) {
                        takePicture(LanreNixSingleton.SELFIE_RESPONSE_CODE_MAX_FRAME_TIMEOUT);

                        // Smile not detected after the maximum timeout
                    } else {
                        // Posted to the UI thread; the listener field is cleared after the first
                        // call so later frames past the timeout do not notify again.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (captureTimeoutListener != null) {
                                    // Indicate to listener the elapsed number of frames before timing out
                                    captureTimeoutListener.onCaptureTimedOut(CameraSource.frameNum);
                                    captureTimeoutListener = null;
                                }
                            }
                        });
                    }
                }
            }

            // Force capture regardless of smile has been requested
            if (forceCapture) {
                stopFaceStateCapture();
                takePicture(LanreNixSingleton.SELFIE_RESPONSE_CODE_SUCCESS);
            } else {
                SIDLog.e("Tag", "User not smile at this time --------------- " + FaceGraphic.faceSmile);
            }
        }

        /**
         * Needs the same frame minimum and preview frame as automatic capture but ignores the
         * smile score; it returns true whenever those hold, even if takePicture(int) then does
         * nothing because a picture was already taken.
         */
        boolean takePicture() {
            if (CameraSource.frameNum >= numImagesToCapture &&
                    cameraSource != null &&
                    cameraSource.getFullPreviewFrame() != null) {
                stopFaceStateCapture();
                takePicture(0);
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the same faceTracker for every detected face, so all tracked faces share one
     * FaceGraphic; the detector is limited to the prominent face.
     */
    private class GraphicFaceTrackerFactory implements MultiProcessor.Factory<Face> {

        @Override
        public Tracker<Face> create(Face face) {
            SIDLog.e("Tag", "Face detected" + face);
            return faceTracker;
        }
    }

    /**
     * Receives the captured bitmap or the capture error.
     */
    public interface OnCompleteListener {

        /**
         * onComplete is only called on the main thread through mainHandler, while onError is
         * called on whichever thread hit the error.
         */
        void onComplete(Bitmap bitmap);
        void onError(Throwable throwable);
    }
}
