/*
 * Builder fills in the settings, and build() wraps the face detector in SIDFaceDetector and
 * creates the processing runnable, so build() has to run before start(), onPreviewFrame() and
 * release(). start() opens the camera with four registered NV21 callback buffers and starts one
 * processing thread. onPreviewFrame() only hands each filled buffer to that thread, which keeps
 * just the newest one, runs the detector on it and then gives the buffer back to the camera.
 * processFaceData(), the override that receives a face and its quality result, either reports why
 * a frame was refused or passes the frame to addFrame(). Three locks split the shared state:
 * cameraLock guards the camera, the runnable's lock guards the pending frame and the active flag,
 * and this object's monitor guards the buffered frames and the last whole frame.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.face.Face;
import com.melvadex.libsmileid.core.captureCallback.FaceState;
import com.melvadex.libsmileid.core.captureCallback.OnShutterListener;
import com.melvadex.libsmileid.coreNative.ProcessResult;
import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.utils.SIDError;
import com.melvadex.libsmileid.utils.SIDLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs the camera for a selfie: preview frames (NV21) go on a background thread to the face
 * detector, wrapped in SIDFaceDetector so each frame is also scored for brightness and blur, and
 * then to the trackers of SmartSelfieManager. Frames with a face of usable size and quality are
 * counted in {@link #frameNum} and buffered as face crops (luma), keeping at most
 * numImagesToCapture of them spread over the session (RubberBandUtils); the last one is also kept
 * whole for the full preview picture. Every frame reports a face state to the GraphicOverlay.
 */
class CameraSource extends BaseSIDFrameProcessor implements Camera.PreviewCallback {

    /**
     * Also names the processing thread started in start().
     */
    private static final String TAG = "CameraSource";

    /**
     * Usable frames counted in this session; read by the overlay and SmartSelfieManager.
     */
    static int frameNum = 0;

    private final Context context;
    /**
     * Guards camera between the threads that call start, stopPreview, release and
     * checkAnotherCameraOpen and the processing thread, which gives buffers back under it.
     */
    private final Object cameraLock = new Object();
    /**
     * Maps each callback buffer array to the ByteBuffer wrapping it, so setNextFrame reuses that
     * wrapper instead of wrapping every frame again; keyed by array identity.
     */
    private final Map<byte[], ByteBuffer> bufferMap = new IdentityHashMap<>();
    /**
     * Buffered face crops, never more than getNumImagesToCapture() entries; changed only inside
     * addFrame while this object's monitor is held.
     */
    private final List<FrameData> frames = new ArrayList<>();
    private final CaptureConfig captureConfig;
    /**
     * Replaced together with the cleared list when a new session is detected in addFrame, so the
     * replacement choice starts fresh.
     */
    private RubberBandUtils rubberBand = new RubberBandUtils();
    private Detector<Face> detector;
    private FrameProcessingRunnable frameProcessor;
    private Thread processingThread;
    private Camera camera;
    /**
     * Null until createCamera runs; setNextFrame and run use it to size and describe every frame.
     */
    private Size previewSize;
    /**
     * Degrees from CameraUtils; passed to the vision Frame as rotation / 90 and turned into an
     * EXIF value by exifOrientation().
     */
    private int rotation;

    private int facing = SelfieCaptureConfig.FRONT_CAMERA;
    /**
     * Requested values only: createCamera orders width and height as short and long side, and the
     * camera may pick a different size and frame rate.
     */
    private int requestedWidth = 320;
    private int requestedHeight = 240;
    private float requestedFps = 5f;
    private String referenceId;
    private String tag;
    private OnShutterListener shutterListener;
    private GraphicOverlay graphicOverlay;
    private boolean flashScreenOnShutter;
    private boolean manualCapture;
    /**
     * Number of usable frames that must be exceeded in compatibility mode before the capture
     * completes on its own.
     */
    private int frameTimeout;
    private ImageView debugImage;
    private OnCaptureComplete onCaptureComplete;

    /**
     * Copy of the newest usable frame's image data, taken because the camera buffer it came from
     * is reused; encoded lazily by getFullPreviewFrame.
     */
    private byte[] lastFrame;
    private int lastFrameWidth;
    private int lastFrameHeight;
    private double lastSmile;
    /**
     * Cached JPEG of lastFrame; addFrame sets it back to null so it is rebuilt at most once for
     * each newer frame.
     */
    private FrameData fullPreviewFrame;
    /**
     * Set only in compatibilityFrame and never reset here, so onCaptureComplete fires at most once
     * per source.
     */
    private boolean compatibilityCaptureRequested;

    private CameraSource(Context context) {
        this.context = context;
        // Supplies the minimum face size, the number of images to keep and the smile threshold
        // used below.
        this.captureConfig = new CaptureConfig(context);
    }

    /**
     * Opens the camera, starts the preview on the holder and the frame processing thread.
     *
     * @return this source
     */
    CameraSource start(SurfaceHolder holder) throws IOException, SIDException {
        synchronized (cameraLock) {
            // A second start while the camera is open changes nothing and starts no second thread.
            if (camera != null) {
                return this;
            }
            // With the count at zero, the next addFrame sees frameNum < frames.size() and clears
            // the old buffer, so a restart begins a new session.
            frameNum = 0;
            camera = createCamera();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Must be set before the thread starts; otherwise run() sees an inactive processor and
            // returns at once.
            frameProcessor.setActive(true);
            processingThread = new Thread(frameProcessor, TAG);
            processingThread.start();
        }
        SIDLog.i(TAG, "Capturing " + referenceId + " at " + previewSize.getWidth() + "x" + previewSize.getHeight());
        return this;
    }

    private Camera createCamera() throws SIDException {
        CameraUtils cameraUtils = new CameraUtils();
        int cameraId = cameraUtils.getIdForRequestedCamera(facing);
        if (cameraId == CameraUtils.INVALID_CAMERA_ID) {
            // No camera facing the requested way; the error code depends on which facing was asked
            // for.
            throw error(facing == SelfieCaptureConfig.FRONT_CAMERA ? 10 : 47);
        }
        Camera camera;
        try {
            // Camera.open throws a RuntimeException when the camera is in use or cannot be opened;
            // it is reported as error 11.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw error(11);
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Passing min and max lets a request of 240x320 and one of 320x240 choose the same
            // size; without a valid pair the requested size is set as it is.
            SIDCameraSize.SizePair sizePair = SIDCameraSize.generateValidPreviewSize(parameters,
                    Math.min(requestedWidth, requestedHeight), Math.max(requestedWidth, requestedHeight));
            previewSize = sizePair != null ? sizePair.previewSize() : new Size(requestedWidth, requestedHeight);
            parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
            // When no range is reported the camera's own default frame rate stays in effect.
            int[] fpsRange = selectPreviewFpsRange(parameters);
            if (fpsRange != null) {
                parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                        fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            rotation = cameraUtils.getRotationForSelfie(context, camera, parameters, cameraId);
            camera.setParameters(parameters);
            // Exposure is metered on the middle of the picture, where the face is expected.
            SIDCameraConfig.setMetering(camera, new Rect(-300, -300, 300, 300));

            // With buffered callbacks the camera fills only arrays given through
            // addCallbackBuffer, so every buffer has to come back or frames stop; four allow one
            // pending and one in detection while others are filled.
            camera.setPreviewCallbackWithBuffer(this);
            for (int i = 0; i < 4; i++) {
                camera.addCallbackBuffer(createPreviewBuffer());
            }
        } catch (RuntimeException e) {
            // The opened camera is released before rethrowing, so a failed setup does not leave it
            // held.
            camera.release();
            throw e;
        }
        return camera;
    }

    /**
     * The supported range whose ends are closest to the requested frame rate.
     */
    private int[] selectPreviewFpsRange(Camera.Parameters parameters) {
        // Camera frame rates are in thousandths: 5 fps becomes 5000. For ranges [5000, 30000]
        // (diff 25000) and [7500, 7500] (diff 5000) the second wins; on a tie the earlier range
        // stays.
        int wanted = (int) (requestedFps * 1000f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (diff < bestDiff) {
                    best = range;
                    bestDiff = diff;
                }
            }
        }
        // Null when the camera reports no ranges.
        return best;
    }

    private byte[] createPreviewBuffer() {
        // NV21 has 12 bits per pixel: at 320x240, 76800 × 12 = 921600 bits, giving 115200 + 1 =
        // 115201 bytes.
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        // The product is taken as a long so it cannot overflow int before the division.
        long sizeInBits = (long) previewSize.getWidth() * previewSize.getHeight() * bitsPerPixel;
        byte[] bytes = new byte[(int) Math.ceil(sizeInBits / 8.0) + 1];
        bufferMap.put(bytes, ByteBuffer.wrap(bytes));
        return bytes;
    }

    private SIDException error(int code) {
        // The message comes from SIDError for the code; the tag set in Builder tells the caller
        // which capture failed.
        SIDException exception = new SIDException(SIDError.getErrorMessage(context, code));
        exception.setErrorCode(code);
        exception.setFailedTag(tag);
        return exception;
    }

    Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Degrees the picture must be turned to be upright.
     */
    int getRotation() {
        return rotation;
    }

    void updateFrameTimeout(int frameTimeout) {
        this.frameTimeout = frameTimeout;
    }

    /**
     * Releases this source's camera, so that it can be opened elsewhere.
     */
    void checkAnotherCameraOpen() {
        // Unlike release(), this leaves the preview callback, the processing thread and the
        // detector as they are.
        synchronized (cameraLock) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * The moment of the shutter: the preview stops, no more frames are taken and the buffered ones
     * stay as they are. May run on the processing thread.
     */
    void stopPreview() {
        // Deactivating first makes setNextFrame hand new frames straight back, and run() returns
        // at its next check, so the processing thread ends after the frame it is on.
        frameProcessor.setActive(false);
        synchronized (cameraLock) {
            if (camera != null) {
                camera.stopPreview();
            }
        }
        // Called on the thread that called stopPreview, after the preview has stopped.
        if (shutterListener != null) {
            shutterListener.onShutter();
        }
        if (debugImage != null) {
            // The JPEG is built on the calling thread; only decoding and setting the bitmap are
            // posted to the view's thread.
            final FrameData preview = getFullPreviewFrame();
            if (preview != null) {
                debugImage.post(new Runnable() {
                    @Override
                    public void run() {
                        byte[] jpeg = preview.getFrameBytes();
                        debugImage.setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
                    }
                });
            }
        }
    }

    /**
     * Stops the preview and the processing thread and frees the camera and the detector.
     */
    void release() {
        // Wakes run() from its wait so it sees the inactive flag and returns.
        frameProcessor.setActive(false);
        synchronized (cameraLock) {
            if (camera != null) {
                camera.stopPreview();
                // Removing the callback first means no onPreviewFrame arrives for a released
                // camera.
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            }
        }
        // Joining waits for the frame being detected before the detector is released; it is
        // skipped when release runs on the processing thread, which would otherwise wait for
        // itself.
        if (processingThread != null && processingThread != Thread.currentThread()) {
            try {
                processingThread.join();
            } catch (InterruptedException e) {
                SIDLog.d(TAG, "Frame processing thread interrupted on release.");
            }
        }
        processingThread = null;
        // detector and frameProcessor exist only after build(), so release needs a built source.
        detector.release();
        // frames and lastFrame are kept, so results can still be read after release.
        bufferMap.clear();
    }

    /**
     * Returns the list itself, which addFrame keeps changing while usable frames arrive.
     */
    synchronized List<FrameData> getFramesList() {
        return frames;
    }

    /**
     * The last usable frame, whole, as JPEG.
     *
     * @return null until a usable frame has been seen
     */
    synchronized FrameData getFullPreviewFrame() {
        // Encodes the whole rectangle 0,0 to width,height of lastFrame; later calls return the
        // cache until addFrame clears it.
        if (fullPreviewFrame == null && lastFrame != null) {
            ImageUtils imageUtils = new ImageUtils(context);
            fullPreviewFrame = new FrameData();
            fullPreviewFrame.setFrameBytes(imageUtils.NV21toJPEG(lastFrame, 0, 0, lastFrameWidth, lastFrameHeight,
                    lastFrameWidth, lastFrameHeight));
            fullPreviewFrame.setWidth(lastFrameWidth);
            fullPreviewFrame.setHeight(lastFrameHeight);
            fullPreviewFrame.setSmileValue(lastSmile);
            fullPreviewFrame.setDateTime(now());
            // The picture is not turned; its upright orientation is only recorded as an EXIF
            // value.
            fullPreviewFrame.setAExif(exifOrientation());
        }
        return fullPreviewFrame;
    }

    private int exifOrientation() {
        // Any rotation other than 90, 180 or 270 counts as upright.
        switch (rotation) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    private static String now() {
        // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared between the processing thread and callers.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Runs on the camera's callback thread and only hands the buffer over; detection happens
        // on the processing thread.
        frameProcessor.setNextFrame(data, camera);
    }

    /**
     * The checks run in a fixed order and the first failing one sets the state and returns, so a
     * face both too small and too dark reports DO_MOVE_CLOSER; only frames that pass every check
     * are buffered.
     */
    @Override
    protected void processFaceData(Face face, Frame frame, int numberOfFaces, boolean operational, ProcessResult result) {
        // Without a working face detector every frame is taken whole.
        if (!operational) {
            compatibilityFrame(frame);
            return;
        }
        if (face == null) {
            graphicOverlay.updateCaptureState(FaceState.NO_FACE_FOUND);
            return;
        }
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        // The frame has the camera's orientation while face sizes are upright, so the sides swap
        // at 90 and 270: a 320x240 frame at 90 is 240x320 upright, and a face wider than 216 or
        // taller than 304 is too close.
        boolean sideways = rotation == 90 || rotation == 270;
        int uprightWidth = sideways ? height : width;
        int uprightHeight = sideways ? width : height;
        if (face.getWidth() < captureConfig.getMinX() || face.getHeight() < captureConfig.getMinY()) {
            graphicOverlay.updateCaptureState(FaceState.DO_MOVE_CLOSER);
            return;
        }
        if (face.getWidth() > 0.9f * uprightWidth || face.getHeight() > 0.95f * uprightHeight) {
            graphicOverlay.updateCaptureState(FaceState.FACE_TOO_CLOSE);
            return;
        }
        if (result.isTooDark()) {
            graphicOverlay.updateCaptureState(FaceState.TOO_DARK);
            return;
        }
        if (result.isBlurry()) {
            graphicOverlay.updateCaptureState(FaceState.BLURRY);
            return;
        }
        if (!result.colorCheckSuccess()) {
            graphicOverlay.updateCaptureState(FaceState.COLOR_CHECK_FAILED);
            return;
        }
        addFrame(frame, faceRectInFrame(face, width, height), face.getIsSmilingProbability(), false);
        // frameNum has already been increased by addFrame. With 8 images to capture, the frame
        // that makes frameNum 8 and any later one shows DO_SMILE unless its smile probability is
        // above the threshold.
        graphicOverlay.updateCaptureState(frameNum < captureConfig.getNumImagesToCapture()
                || face.getIsSmilingProbability() > captureConfig.getMinSmileConfidence()
                ? FaceState.CAPTURING : FaceState.DO_SMILE);
    }

    /**
     * The face box in the frame as delivered by the camera (the detector gives it upright).
     */
    private Rect faceRectInFrame(Face face, int width, int height) {
        // Position and size may lie partly outside the frame; addFrame clips the rectangle.
        int x = (int) face.getPosition().x;
        int y = (int) face.getPosition().y;
        int w = (int) face.getWidth();
        int h = (int) face.getHeight();
        // Maps upright coordinates back to the camera frame. At 90 with height 240 and a face at
        // x=40, y=60, w=100, h=120 the result is Rect(60, 100, 180, 200): width and height swap.
        switch (rotation) {
            case 90:
                return new Rect(y, height - x - w, y + h, height - x);
            case 180:
                return new Rect(width - x - w, height - y - h, width - x, height - y);
            case 270:
                return new Rect(width - y - h, x, width - y, x + w);
            default:
                return new Rect(x, y, x + w, y + h);
        }
    }

    /**
     * Frames when faces cannot be detected: counted whole, and once more than the frame timeout
     * are counted the capture is completed without a smile.
     */
    private void compatibilityFrame(Frame frame) {
        // A static flag, so every FaceGraphic sees compatibility mode once any frame got here;
        // nothing here resets it.
        FaceGraphic.compatibilityMode = true;
        graphicOverlay.updateCaptureState(FaceState.COMPATIBILITY_MODE);
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        // The whole frame is the crop and the smile is 0.
        addFrame(frame, new Rect(0, 0, width, height), 0, true);
        // frameNum already counts this frame. With frameTimeout 10 and 8 images to capture,
        // completion fires on the frame that makes frameNum 11.
        if (!manualCapture && !compatibilityCaptureRequested && frameNum > frameTimeout
                && frameNum >= captureConfig.getNumImagesToCapture()) {
            compatibilityCaptureRequested = true;
            // Runs on the processing thread.
            onCaptureComplete.onCaptureComplete();
        }
    }

    /**
     * Counts the frame and buffers the face crop of its luma plane (even-sized, inside the frame)
     * and the whole frame.
     */
    private synchronized void addFrame(Frame frame, Rect faceRect, double smile, boolean visionExceptionThrown) {
        // Same monitor as getFramesList and getFullPreviewFrame, so readers never see a
        // half-updated buffer or last frame.
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        ByteBuffer image = frame.getGrayscaleImageData();
        Rect crop = new Rect(faceRect);
        // Clips the box to the frame; with no overlap the frame is neither buffered nor counted.
        if (!crop.intersect(0, 0, width, height)) {
            return;
        }
        // Sizes are trimmed down to even numbers: a 101x77 crop becomes 100x76.
        crop.right -= crop.width() % 2;
        crop.bottom -= crop.height() % 2;
        byte[] luma = new byte[crop.width() * crop.height()];
        for (int row = 0; row < crop.height(); row++) {
            for (int col = 0; col < crop.width(); col++) {
                // The luma plane has row stride width; absolute get leaves the buffer's position
                // unchanged.
                luma[row * crop.width() + col] = image.get((crop.top + row) * width + crop.left + col);
            }
        }

        // frameNum before the increment is this frame's index in the session.
        FrameData frameData = new FrameData(frameNum, luma, smile, now());
        frameData.setLeft(crop.left);
        frameData.setTop(crop.top);
        frameData.setRight(crop.right);
        frameData.setBottom(crop.bottom);
        frameData.setWidth(crop.width());
        frameData.setHeight(crop.height());
        frameData.setAExif(exifOrientation());
        frameData.setVisionExceptionThrown(visionExceptionThrown);

        int capacity = captureConfig.getNumImagesToCapture();
        // The count was reset by SmartSelfieManager: the session starts over.
        if (frameNum < frames.size()) {
            frames.clear();
            rubberBand = new RubberBandUtils();
        }
        // The first capacity frames are added in order; after that RubberBandUtils picks a slot to
        // overwrite, and a negative index discards the new crop.
        if (frames.size() < capacity) {
            frames.add(frameData);
        } else {
            int index = rubberBand.getIndexToReplace(frames, capacity, frameNum);
            if (index >= 0) {
                frames.set(index, frameData);
            }
        }
        // Counted even when the crop was discarded.
        frameNum++;

        // duplicate keeps the frame's own position and limit; the copy is needed because the
        // buffer goes back to the camera after detection. At 320x240 at most 115200 bytes are
        // copied.
        ByteBuffer whole = image.duplicate();
        whole.rewind();
        lastFrame = new byte[Math.min(width * height * 3 / 2, whole.remaining())];
        whole.get(lastFrame);
        lastFrameWidth = width;
        lastFrameHeight = height;
        lastSmile = smile;
        // Invalidates the JPEG cache so getFullPreviewFrame encodes this newer frame.
        fullPreviewFrame = null;
    }

    /**
     * Called when a selfie is taken, for a manual capture or when faces cannot be detected.
     */
    interface OnCaptureComplete {
        /**
         * Called from compatibilityFrame on the processing thread.
         */
        void onCaptureComplete();

        void onError(Throwable throwable);

        void onUpdateFace(Face face);
    }

    static class Builder {
        private final CameraSource cameraSource;
        private final Detector<Face> faceDetector;
        private final MultiProcessor<Face> processor;

        Builder(Context context, Detector<Face> faceDetector, MultiProcessor<Face> processor) {
            this.cameraSource = new CameraSource(context);
            this.faceDetector = faceDetector;
            this.processor = processor;
        }

        /**
         * The order of width and height does not matter; createCamera uses their min and max.
         */
        Builder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedWidth = width;
            cameraSource.requestedHeight = height;
            return this;
        }

        Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        Builder setReferenceId(String referenceId) {
            cameraSource.referenceId = referenceId;
            return this;
        }

        Builder setTag(String tag) {
            cameraSource.tag = tag;
            return this;
        }

        Builder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        Builder setOnShutterCallback(OnShutterListener listener) {
            cameraSource.shutterListener = listener;
            return this;
        }

        Builder setGrahicOverlay(GraphicOverlay graphicOverlay) {
            cameraSource.graphicOverlay = graphicOverlay;
            return this;
        }

        Builder setDoFlashScreenOnShutter(boolean flashScreenOnShutter) {
            cameraSource.flashScreenOnShutter = flashScreenOnShutter;
            return this;
        }

        /**
         * In the code here, this only stops compatibility mode from completing the capture by
         * itself.
         */
        Builder isManualSelfieCapture(boolean manualCapture) {
            cameraSource.manualCapture = manualCapture;
            return this;
        }

        Builder setFrameTimeout(int frameTimeout) {
            cameraSource.frameTimeout = frameTimeout;
            return this;
        }

        Builder setDebugImage(ImageView debugImage) {
            cameraSource.debugImage = debugImage;
            return this;
        }

        Builder setOnCaptureComplete(OnCaptureComplete onCaptureComplete) {
            cameraSource.onCaptureComplete = onCaptureComplete;
            return this;
        }

        /**
         * @throws SIDException when the frame quality processor (vision library) cannot start
         */
        CameraSource build() throws SIDException {
            // run() hands frames to this wrapper, which carries the given processor; start()
            // relies on frameProcessor set below.
            SIDFaceDetector detector = new SIDFaceDetector(cameraSource.context, faceDetector, cameraSource);
            detector.setProcessor(processor);
            cameraSource.detector = detector;
            // An inner instance tied to this source; its start time is taken here, so frame
            // timestamps count from build().
            cameraSource.frameProcessor = cameraSource.new FrameProcessingRunnable();
            return cameraSource;
        }
    }

    /**
     * Hands the newest preview frame to the detector on the processing thread; an older frame not
     * yet processed goes back to the camera.
     */
    private class FrameProcessingRunnable implements Runnable {
        /**
         * Guards active and pendingFrame; separate from cameraLock so camera callbacks never wait
         * on camera calls.
         */
        private final Object lock = new Object();
        private final long startTimeMillis = SystemClock.elapsedRealtime();
        private boolean active;
        /**
         * At most one frame waits: a newer one replaces it.
         */
        private ByteBuffer pendingFrame;
        /**
         * Increased only on the processing thread, once per frame sent to the detector.
         */
        private int frameId;

        void setActive(boolean active) {
            synchronized (lock) {
                this.active = active;
                // Wakes run() so it can take a frame or exit.
                lock.notifyAll();
            }
        }

        void setNextFrame(byte[] data, Camera camera) {
            synchronized (lock) {
                // The older unprocessed frame is dropped and its buffer returned, so while
                // detection is slow only the newest frame is detected next.
                if (pendingFrame != null) {
                    camera.addCallbackBuffer(pendingFrame.array());
                    pendingFrame = null;
                }
                // Frames that come while inactive, or are shorter than NV21 of the preview size
                // (115200 bytes at 320x240), go back to the camera unused so the supply of buffers
                // is kept.
                if (!active || data.length < previewSize.getWidth() * previewSize.getHeight() * 3 / 2) {
                    camera.addCallbackBuffer(data);
                    return;
                }
                // Frames normally come in the buffers added in createCamera; any other array of
                // the preview's size is taken as it is.
                pendingFrame = bufferMap.containsKey(data) ? bufferMap.get(data) : ByteBuffer.wrap(data);
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                Frame frame;
                ByteBuffer data;
                synchronized (lock) {
                    // Waiting in a loop covers wakeups that bring neither a frame nor a change of
                    // the active flag.
                    while (active && pendingFrame == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread.
                            return;
                        }
                    }
                    if (!active) {
                        return;
                    }
                    // rotation / 90 gives 0 to 3 for the vision Frame; timestamps are milliseconds
                    // since build().
                    frame = new Frame.Builder()
                            .setImageData(pendingFrame, previewSize.getWidth(), previewSize.getHeight(), ImageFormat.NV21)
                            .setId(frameId++)
                            .setTimestampMillis(SystemClock.elapsedRealtime() - startTimeMillis)
                            .setRotation(rotation / 90)
                            .build();
                    // Kept so its array can go back to the camera once detection is done.
                    data = pendingFrame;
                    pendingFrame = null;
                }
                // Detection runs outside the lock, so the camera thread can queue a newer frame in
                // the meantime.
                try {
                    detector.receiveFrame(frame);
                } catch (Throwable t) {
                    SIDLog.e(TAG, "Exception thrown from receiver, falling to compatibility mode: " + t);
                    compatibilityFrame(frame);
                } finally {
                    // Under cameraLock so this cannot race release() setting camera to null; once
                    // released, buffers are not returned.
                    synchronized (cameraLock) {
                        if (camera != null) {
                            camera.addCallbackBuffer(data.array());
                        }
                    }
                }
            }
        }
    }
}
