/*
 * Runs the back camera for ID card capture and hands its preview frames to a face detector on a
 * background thread. prepareScanner opens and configures the camera. resumeScanning adds 640x480
 * callback buffers and starts FrameProcessingRunnable. pauseScanning stops the preview, releases
 * the camera, joins that thread and releases the detector, so resume and pause are meant to
 * alternate. Each frame travels from onPreviewFrame to setNextFrame to run and back to the camera
 * as a callback buffer, with bufferMap tying each camera array to its ByteBuffer. processFaceData
 * turns a ProcessResult into an IDCardState for the callback, and captureImage crops the still to
 * the guide frame, resizes it, optionally extracts a face and starts the save service.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.melvadex.libsmileid.core.captureCallback.IDCardState;
import com.melvadex.libsmileid.coreNative.ProcessResult;
import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.utils.AppData;
import com.melvadex.libsmileid.utils.SIDError;
import com.melvadex.libsmileid.utils.SIDLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Drives the camera for ID card capture: preview frames are fed to the face detector, the
 * image quality is reported to the callback, and a captured picture is cropped to the guide
 * frame and handed on for saving.
 */
class CardScanner extends BaseSIDFrameProcessor implements Camera.PreviewCallback, Camera.AutoFocusCallback, SurfaceHolder.Callback {
    /**
     * Orientation codes stored in orientation. captureImage maps portrait, upside down, landscape
     * left and landscape right to 0, 180, 90 and 270 degrees, and getGuideFrame picks its
     * landscape or portrait proportions from them.
     */
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
    public static final int ORIENTATION_LANDSCAPE_RIGHT = 3;
    public static final int ORIENTATION_LANDSCAPE_LEFT = 4;
    private static final String TAG = "CardScanner";
    /**
     * Static, so the flag is shared by every CardScanner. While it is set, onPreviewFrame hands
     * the array straight back to the camera instead of passing it on.
     */
    private static boolean inPreviewCallback;
    /**
     * The preview size in pixels sets the camera parameters, the callback buffer sizes and the
     * detector Frame size, and 640 is also the width captured images are scaled to.
     */
    final int mDefaultFallBackPreviewWidth = 640;
    final int mDefaultFallBackPreviewHeight = 480;
    private boolean surfaceReady;
    /**
     * Set by prepareScanner and makePreviewGo, so the first frame after each preview start fires
     * onFirstFrame once.
     */
    private boolean awaitingFirstFrame = true;
    /**
     * Both are wall-clock millis. While lastAutoFocusTime is older than lastAutoFocusRequest,
     * isAutoFocusing is true and triggerAutoFocus does nothing.
     */
    private long lastAutoFocusRequest;
    private long lastAutoFocusTime;
    /**
     * Stops captureImage from calling takePicture again while a capture is still being processed.
     */
    private boolean pictureTaken;
    private Camera camera;
    /**
     * When false, camera opening, buffer setup and preview start are all skipped, and
     * resumeScanning and makePreviewGo still report success.
     */
    protected boolean useCamera = true;
    private boolean hasAutoFocus;
    private boolean extractFaceFromCard = true;
    private GraphicFaceTracker tracker;
    /**
     * An extra callback buffer that resumeScanning sizes from the preview format. It is not a key
     * in bufferMap, so setNextFrame hands it straight back to the camera. pauseScanning nulls it
     * so the next camera gets a fresh one.
     */
    private byte[] cameraBuffer;
    /**
     * Keys are compared by identity, because arrays use Object equality. Only arrays made by
     * createPreviewBuffer are keys, and their frames are the only ones that reach the detector.
     */
    private Map<byte[], ByteBuffer> bufferMap = new HashMap<>();

    /**
     * Guards detector shutdown in pauseScanning. It is separate from the lock inside
     * FrameProcessingRunnable.
     */
    private final Object lock = new Object();
    /**
     * When false, resumeScanning starts no processing thread and pauseScanning skips the thread
     * join and the detector release.
     */
    private boolean detectorReady = true;
    private SIDFaceDetector sidFaceDetector;
    private FrameProcessingRunnable frameProcessingRunnable;
    private FaceDetector faceDetector;
    private Thread processingThread;
    private ImageUtils imageUtils;

    /**
     * We use a WeakReference here to avoid memory leaks.
     */
    protected WeakReference<SIDIDCardCallBack> mSIDCardCallBack;
    /**
     * Holds one of the ORIENTATION_ codes. The first preview frame resets it to portrait and
     * setDeviceOrientation overwrites it.
     */
    private int orientation;
    /**
     * Every use of the context dereferences this with get(), so those calls need the context to
     * still be alive.
     */
    private WeakReference<Context> contextRef;
    private LanreNixSingleton singleton;
    private String referenceId;
    private String tag;

    /**
     * Builds an accurate, prominent-face-only detector with all landmarks and classifications,
     * wraps it and attaches a MultiProcessor. If the wrapper throws SIDException, detectorReady is
     * cleared and frameProcessingRunnable stays null, so preview frames go straight back to the
     * camera.
     */
    CardScanner(SIDIDCardCallBack SIDIDCardCallBack, int orientation, Context context, String tag) {
        this.mSIDCardCallBack = new WeakReference<>(SIDIDCardCallBack);
        this.orientation = orientation;
        this.contextRef = new WeakReference<>(context);
        this.singleton = LanreNixSingleton.getInstance();
        this.tag = tag;
        // The reference id is fixed for the life of the scanner, so every capture from it is saved
        // under the same id.
        this.referenceId = AppData.getInstance(contextRef.get()).createReferenceId(tag);
        this.imageUtils = new ImageUtils(context);
        // Kept in a field because rebuildDetector wraps this same instance again after a pause has
        // released the wrapper.
        faceDetector = new FaceDetector.Builder(context)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setMode(FaceDetector.ACCURATE_MODE)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setProminentFaceOnly(true)
                .build();

        try {
            this.sidFaceDetector = new SIDFaceDetector(context, faceDetector, this);
            this.sidFaceDetector.setProcessor(
                    new MultiProcessor.Builder<>(
                            new GraphicFaceTrackerFactory()).build());
            frameProcessingRunnable = new FrameProcessingRunnable(sidFaceDetector);
        } catch (SIDException sidException) {
            detectorReady = false;
            sidException.printStackTrace();
        }
    }

    /**
     * Attempt to connect to the phone's camera, retrying until the time limit is reached.
     *
     * @return the camera, or null if it could not be opened in time
     */
    @SneakyThrows
    private Camera connectToCamera(int initial_delay_between_retries_ms, int max_amount_of_time_to_wait_for_camera_to_connect_ms) {
        Camera camera = null;

        // Retries Camera.open after each RuntimeException, sleeping the given delay between tries,
        // until the elapsed time reaches the limit. With 50 ms and 5000 ms that is roughly a
        // hundred tries before null is returned.
        long start_time_millis = System.currentTimeMillis();
        if (useCamera) {
            while (true) {
                try {
                    camera = Camera.open();
                    break;
                } catch (RuntimeException e) {
                    try {
                        SIDLog.w(TAG, "Wasn't able to connect to camera service. Waiting and trying again...");
                        Thread.sleep(initial_delay_between_retries_ms);
                    } catch (InterruptedException ie) {
                        SIDException sidException =
                                new SIDException(SIDError.getErrorMessage(contextRef.get(), 11));
                        sidException.setErrorCode(11);
                        throw sidException;
                    }
                } catch (Exception e) {
                    SIDException sidException =
                            new SIDException(SIDError.getErrorMessage(contextRef.get(), 11));
                    sidException.setErrorCode(11);
                    throw sidException;
                }
                if (System.currentTimeMillis() - start_time_millis >= max_amount_of_time_to_wait_for_camera_to_connect_ms) {
                    break;
                }
            }
        }
        return camera;
    }

    /**
     * Creates one buffer for the camera preview callback.  The result of this funciton should be
     * passed into the addCallbackBuffer method.
     */
    private byte[] createPreviewBuffer(Size previewSize) {
        // NV21 uses 12 bits per pixel, so 640x480 gives 3,686,400 bits, which is 460,800 bytes,
        // plus one padding byte for 460,801.
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        long sizeInBits = previewSize.getHeight() * previewSize.getWidth() * bitsPerPixel;
        int bufferSize = (int) Math.ceil(sizeInBits / 8.0) + 1;

        byte[] byteArray = new byte[bufferSize];
        ByteBuffer buffer = ByteBuffer.wrap(byteArray);
        // run later gives data.array() back to the camera, so the ByteBuffer must be backed by
        // this very array and not by a copy.
        if (!buffer.hasArray() || (buffer.array() != byteArray)) {
            throw new IllegalStateException("Failed to createJsonObject valid buffer for camera source.");
        }

        // Registering the array here is what lets setNextFrame accept the frames the camera writes
        // into it.
        bufferMap.put(byteArray, buffer);
        return byteArray;
    }

    /**
     * Decodes the JPEG and finds faces with a separate detector that has no landmarks and no
     * tracking. The largest face box is snapped to multiples of 4, checked against the bitmap
     * bounds, cropped and PNG-encoded. Only the crop size goes to the singleton. Returns null when
     * no face is found or the box leaves the image.
     */
    private byte[] extractFaceFromId(Context context, byte[] img, int width, int height) throws IOException{
        FaceDetector detector =
                new FaceDetector.Builder(context)
                        .setTrackingEnabled(false)
                        .setLandmarkType(FaceDetector.NO_LANDMARKS)
                        .build();
        Bitmap bitmap = BitmapFactory.decodeByteArray(img,0, img.length);
        Frame frame = new Frame.Builder().setBitmap(bitmap).build();
        SparseArray<Face> face = detector.detect(frame);
        if(face.size() == 0) {
            // Rotates the current bitmap by 270, 180, 90 and then 0 degrees in turn, stopping at
            // the first pass that finds a face. The bitmap kept is the one the face was found in.
            for(int i = 270; i >= 0; i-=90){
                if(face.size() == 0) {
                    bitmap = rotateBitmap(bitmap, i);
                    frame = new Frame.Builder().setBitmap(bitmap).build();
                    face = detector.detect(frame);
                } else {
                    break;
                }
            }
            if(face.size() == 0) {
                return null;
            }
        }
        // Keeps the face with the largest width times height. The loop starts at index 0, so a
        // single face is kept as it is.
        Face faceToExtract = face.valueAt(0);
        float faceArea = faceToExtract.getWidth() * faceToExtract.getHeight();
        for (int i = 0; i < face.size(); i++) {
            // check the area of the face that is detected
            float newFaceArea = (face.valueAt(i).getWidth() * face.valueAt(i).getHeight());
            if (newFaceArea > faceArea) {
                faceToExtract = face.valueAt(i);
                faceArea = newFaceArea;
            }
        }

        //produce faceRect
        Rect imageRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Position and size are rounded to the nearest multiple of 4. For example, an x of 37.6
        // becomes 36 and a width of 101 becomes 100.
        int x = makeMultipleOf(faceToExtract.getPosition().x, 4);
        int y = makeMultipleOf(faceToExtract.getPosition().y, 4);
        int w = makeMultipleOf(faceToExtract.getWidth(), 4);
        int h = makeMultipleOf(faceToExtract.getHeight(), 4);
        Rect faceRect = new Rect(x, y, x + w, y + h);
        // The check uses the size of the bitmap the face was found in, which may have been turned.
        if(!imageRect.contains(faceRect)){
            return null;
        }
        // The crop uses the snapped box, which the check above has confirmed lies wholly inside
        // the bitmap.
        Bitmap result = Bitmap.createBitmap(
                bitmap, x, y, w, h);
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.PNG, 100, outstr);
        byte[] faceBytes = outstr.toByteArray();

        // Only the crop's width and height are stored in the singleton. The PNG bytes are returned
        // to the caller.
        FrameData frameData = new FrameData();
        frameData.setWidth(result.getWidth());
        frameData.setHeight(result.getHeight());
        LanreNixSingleton.getInstance().setExtractedFaceFromIdFrameData(frameData);

        // The bitmaps and the detector are freed once the PNG bytes have been copied out of the
        // stream.
        result.recycle();
        bitmap.recycle();
        detector.release();
        outstr.close();
        return faceBytes;
    }

    /**
     * Math.round rounds halves up. makeMultipleOf(6, 4) is 4 * round(1.5) = 8, makeMultipleOf(5.9,
     * 4) is 4 * round(1.475) = 4, and makeMultipleOf(-6, 4) is 4 * round(-1.5) = -4.
     */
    public static int makeMultipleOf(float input, int base) {
        return base * Math.round(input / base);
    }

    /**
     * Start the preview on the given surface.
     *
     * @return false if the preview could not be started
     */
    private boolean makePreviewGo(SurfaceHolder surfaceHolder) {
        // Re-arms onFirstFrame before every preview start. Returns false on an IOException while
        // attaching the surface or a RuntimeException from startPreview. The callers in this class
        // ignore the result.
        awaitingFirstFrame = true;
        if (useCamera) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                return false;
            }
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new bitmap and leaves the input unrecycled. For 90 or 270 degrees the width and
     * height swap.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }


    /**
     * Set the orientation for the preview
     */
    private void setCameraDisplayOrientation(Camera camera) {
        // Below API 21 a fixed 90 degrees is used. Otherwise it is camera 0's sensor orientation
        // minus the display rotation, kept in 0..359 by adding 360. A sensor at 90 with the
        // display at 270 gives (90 - 270 + 360) % 360 = 180.
        int desired_orientation = 90;
        if (Build.VERSION.SDK_INT >= 21) {
            android.hardware.Camera.CameraInfo info =
                    new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(0, info);
            int rotation = getRotationalOffset();
            int degrees = rotation;
            desired_orientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(desired_orientation);
    }

    /**
     * Starts the service that saves the ID card images in the background
     */
    private void startSaveIDCardImagesIntentService(int rotation) {
        // Puts the reference id under keyReferenceID and the capture rotation under keyRotation.
        Intent saveImagesIntent = new Intent();
        saveImagesIntent.putExtra("keyReferenceID", referenceId);
        saveImagesIntent.putExtra("keyRotation", rotation);
        new SaveIDCardImagesService(contextRef.get()).start();
    }

    /**
     * Snap a picture from the camera.  The result here is the picture is sent to the
     * onPictureTaken callback.
     */
    public void captureImage() {
        // pictureTaken is cleared after a save succeeds, or when the guide points are missing or
        // saving fails, so a later capture can be taken.
        if (pictureTaken) return;
        // Ignored while a capture is still in progress. The JPEG arrives later in onPictureTaken.
        // There it is rotated, cropped to the guide frame, passed to the callback, then scaled,
        // encoded and saved on a worker thread.
        camera.takePicture(
                null,
                null,
                new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(final byte[] data, final Camera camera) {
                        // Set again inside the callback. The code 16 error carrying the tag is
                        // built up front, so each failure path below reports the same exception.
                        pictureTaken = true;
                        final SIDException mSIDException =
                                new SIDException(SIDError.getErrorMessage(contextRef.get(), 16));
                        mSIDException.setErrorCode(16);
                        mSIDException.setFailedTag(tag);
                        // The crop rectangle takes point 0 as its top-left, point 1's x as its
                        // right edge and point 2's y as its bottom edge. Fewer than four points
                        // clears pictureTaken and reports the error.
                        Point[] points = mSIDCardCallBack.get().getGuideFramePoints();
                        if (points == null || points.length < 4) {
                            pictureTaken = false;
                            mSIDCardCallBack.get().onSmartIdError(mSIDException);
                            return;
                        }
                        Bitmap originalBitmap = BitmapFactory.decodeByteArray(data,
                                0,
                                data.length);

                        // The still is turned 90 degrees before the guide rectangle is mapped onto
                        // it.
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        originalBitmap = Bitmap.createBitmap(
                                originalBitmap, 0, 0,
                                originalBitmap.getWidth(), originalBitmap.getHeight(),
                                matrix, true);

                        Rect aRect = new Rect(points[0].x, points[0].y, points[1].x, points[2].y);
                        // The cast requires the callback to be a SmartCardView. Any other
                        // implementation fails here with a ClassCastException.
                        Preview preview = ((SmartCardView) mSIDCardCallBack.get()).getPreview();

                        // The scale factors map preview pixels onto the rotated still. A 1080-wide
                        // still over a 540-wide preview gives 2.0. A guide left of 50 then becomes
                        // 100, and with the surface view at left 20, xpos is 100 - round(10 * 2) =
                        // 80.
                        float bitmapResizeFactorW = (float) originalBitmap.getWidth() / preview.getWidth();
                        float bitmapResizeFactorH = (float) originalBitmap.getHeight() / preview.getHeight();
                        int xpos = Math.round(aRect.left * bitmapResizeFactorW) -
                                Math.round(Math.round(preview.getSurfaceView().getLeft() / 2f) * bitmapResizeFactorW);
                        int ypos = Math.round(aRect.top * bitmapResizeFactorH) -
                                Math.round(Math.round(preview.getSurfaceView().getTop() / 2f) * bitmapResizeFactorH);
                        // The crop size is the guide rectangle's width and height, each multiplied
                        // by bitmapResizeFactorW.
                        int amountToChopOffOfWidth = Math.round(aRect.width() * bitmapResizeFactorW);
                        int amountToChopOffOfHeight = Math.round(aRect.height() * bitmapResizeFactorW);
                        // Extra rotation applied to the crop. Any code not listed keeps the
                        // default of 90, the same as landscape left.
                        int degreesRotated = 90;
                        switch (orientation) {
                            case ORIENTATION_PORTRAIT:
                                degreesRotated = 0;
                                break;
                            case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
                                degreesRotated = 180;
                                break;
                            case ORIENTATION_LANDSCAPE_LEFT:
                                degreesRotated = 90;
                                break;
                            case ORIENTATION_LANDSCAPE_RIGHT:
                                degreesRotated = 270;
                                break;
                        }
                        Matrix matrix2 = new Matrix();
                        matrix2.postRotate(degreesRotated);
                        // createBitmap throws IllegalArgumentException if the crop reaches outside
                        // the rotated still, for example when xpos or ypos comes out negative.
                        final Bitmap bitmap = Bitmap.createBitmap(originalBitmap, xpos, ypos, amountToChopOffOfWidth, amountToChopOffOfHeight, matrix2, true);
                        // The 640-wide copy is made before the crop is recycled. The callback gets
                        // the full-size crop and the worker thread uses only the copy.
                        final Bitmap resizedBitMap = getResizedBitmap(bitmap, mDefaultFallBackPreviewWidth);
                        // The callback gets the crop synchronously and must copy it if it needs it
                        // later, because it is recycled on the next line.
                        mSIDCardCallBack.get().onPictureTaken(bitmap);
                        bitmap.recycle();
                        final int rotation = degreesRotated;
                        // JPEG encoding, face extraction and the save start run off the camera
                        // callback's thread. onComplete is posted to the main looper and is true
                        // only when extractFaceFromId returned bytes.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    resizedBitMap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                                    byte[] facebyteArray = null;
                                    if (extractFaceFromCard) {
                                        facebyteArray = extractFaceFromId((Context) contextRef.get(), byteArray, resizedBitMap.getWidth(), resizedBitMap.getHeight());
                                        // The singleton receives the face bytes, or null when no
                                        // face was found or the box left the image.
                                        singleton.setExtractedFaceFromCard(facebyteArray);
                                    }
                                    singleton.setIDCardImageUI(byteArray);
                                    // The save service starts only after both the card image and
                                    // the face result have been handed to the singleton.
                                    startSaveIDCardImagesIntentService(rotation);
                                    final boolean foundFace = facebyteArray != null;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSIDCardCallBack.get().onComplete(foundFace);
                                        }
                                    });
                                    resizedBitMap.recycle();
                                    // Cleared here so captureImage accepts the next capture.
                                    pictureTaken = false;
                                } catch (IOException e) {
                                    pictureTaken = false;
                                    // The error is reported from this worker thread, not from the
                                    // main thread.
                                    mSIDCardCallBack.get().onSmartIdError(mSIDException);
                                }
                            }
                        }).start();
                    }
                });
        // Both tag flags are set as soon as the picture is requested, whether or not the later
        // processing succeeds.
        AppData.getInstance(contextRef.get()).setIsIDPresentForTag(tag, true);
        AppData.getInstance(contextRef.get()).setIdTakenForTag(tag, true);
    }

    /**
     * Returns back where the guide frame should be placed given the current orientation.  These
     * values are approx.
     */
    Rect getGuideFrame(int width, int height) {
        return getGuideFrame(orientation, width, height);
    }

    /**
     * The guide frame is centred. Left and top margins are fractions of the size, and the same
     * margins come off the right and bottom. Portrait 1080x1920 gives left 58, top 555, right
     * (int)(58.5 + 1080 - 117) = 1021 and bottom 1365. An unknown code leaves the margins at 0,
     * which gives the full area.
     */
    Rect getGuideFrame(int orientation, int width, int height) {
        Rect returnRect = new Rect();
        Float left = 0f;
        Float top = 0f;

        switch (orientation) {
            case ORIENTATION_LANDSCAPE_LEFT:
            case ORIENTATION_LANDSCAPE_RIGHT:
                left = 0.21875f * width;
                top = 0.165625f * height;
                break;
            case ORIENTATION_PORTRAIT:
            case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
                left = 0.054166667f * width;
                top = .2890625f * height;
                break;
        }

        returnRect.left = left.intValue();
        returnRect.top = top.intValue();
        returnRect.right = (int) (left + (width - 2 * (left)));
        returnRect.bottom = (int) (top + (height - 2 * (top)));

        return returnRect;
    }

    public Bitmap getResizedBitmap(Bitmap bitmap, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer division keeps the aspect ratio: 1000x630 scaled to width 640 gives a height of
        // 630 * 640 / 1000 = 403.
        int newHeight = (height * newWidth) / width;
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Gets the amount the phone is rotated from upright in degrees
     *
     * @return the amount the phone is rotated from straight up in 90 degree increments
     */
    int getRotationalOffset() {
        // Maps the display's Surface rotation constant to degrees. Any other value gives 0.
        final WindowManager windowManager = (WindowManager) contextRef.get().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Is the camera currently being auto focused or not
     */
    boolean isAutoFocusing() {
        // True from triggerAutoFocus until onAutoFocus stamps a later time. prepareScanner zeroes
        // both, so it starts false.
        return lastAutoFocusTime < lastAutoFocusRequest;
    }

    /**
     * Do we have the flash on?
     */
    public boolean isFlashOn() {
        if (!useCamera) {
            return false;
        }

        Camera.Parameters params = camera.getParameters();

        // Only torch mode counts as on. Reading the parameters needs an open camera whenever
        // useCamera is true.
        return params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Called after the auto focus has run.  Logs the last autofocus time so we know when it's
     * okay to autofocus again.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Success and failure both end the autofocus window.
        lastAutoFocusTime = System.currentTimeMillis();
    }


    /**
     * Called each time there is a new camera preview frame
     */
    @Override
    public void onPreviewFrame(byte[] theData, Camera theCamera) {
        // Frames arrive in buffers added with addCallbackBuffer. Each path here either returns the
        // array to the camera or passes it on, because the camera drops frames when it has no free
        // buffer.
        if (theData == null) {
            return;
        }

        if (inPreviewCallback) {
            if (theCamera != null) {
                theCamera.addCallbackBuffer(theData);
            }
            return;
        }

        inPreviewCallback = true;

        // The first frame after each preview start notifies the callback once and resets the
        // orientation to portrait.
        if (awaitingFirstFrame) {
            awaitingFirstFrame = false;
            this.orientation = ORIENTATION_PORTRAIT;
            mSIDCardCallBack.get().onFirstFrame();
        }

        // The array is handed to the frame processor, which returns it to the camera once it is
        // done with it; without a processor it goes straight back to the camera.
        inPreviewCallback = false;

        if (frameProcessingRunnable != null) {
            frameProcessingRunnable.setNextFrame(theData, theCamera);
        } else if (theCamera != null) {
            theCamera.addCallbackBuffer(theData);
        }
    }


    /**
     * Turns the torch off, stops and releases the camera, then deactivates the processing loop and
     * joins its thread before releasing the detector, so receiveFrame never runs on a released
     * detector. resumeScanning can reopen everything afterwards.
     */
    public void pauseScanning() {
        setFlashOn(false);
        bufferMap.clear();
        // release the camera for other applications
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                SIDLog.w(TAG, "can't stop preview display");
            }
            camera.setPreviewCallback(null);
            camera.release();
            // cameraBuffer goes with the camera, so resumeScanning sizes and adds a fresh one for
            // the next camera.
            cameraBuffer = null;
            camera = null;
        }
        synchronized (lock) {
            if (detectorReady) {
                // setActive(false) wakes the waiting loop, which then returns so the join below
                // can finish.
                frameProcessingRunnable.setActive(false);
                if (processingThread != null) {
                    try {
                        // Wait for the thread to complete to ensure that we can't have multiple threads
                        // executing at the same time.
                        processingThread.join();
                    } catch (InterruptedException e) {
                        SIDLog.d(TAG, "Frame processing thread interrupted on release.");
                    }
                    processingThread = null;
                }
                // The detector is released here; resumeScanning builds a new one before the
                // processing thread starts again.
                frameProcessingRunnable.release();
            }
            // Cleared again under the lock after the thread has stopped, so setNextFrame accepts
            // no array from the old camera.
            bufferMap.clear();
        }
    }

    /**
     * Creates the camera
     */
    void prepareScanner() {
        // Resets the first-frame and autofocus state even when a camera is already open. Only when
        // none is open does it connect, waiting 50 ms between tries for up to 5 s.
        awaitingFirstFrame = true;
        lastAutoFocusRequest = 0;
        lastAutoFocusTime = 0;
        if (useCamera && camera == null) {
            camera = connectToCamera(50, 5000);
            if (camera == null) {
                SIDLog.w(TAG, "prepare scanner couldn't connect to camera!");
                return;
            }
            setCameraDisplayOrientation(camera);
            Camera.Parameters params = camera.getParameters();
            hasAutoFocus =
                    contextRef.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

            // The focus mode is chosen in order: macro, continuous video, continuous picture, else
            // auto. Without autofocus, or with no listed modes, the default mode is kept.
            if (hasAutoFocus) {
                List<String> focusModes = params.getSupportedFocusModes();
                if (focusModes != null) {
                    if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                    } else if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } else {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }
            }

            // Looks for an exact 640x480 entry. If there is none, the first entry is overwritten
            // with 640x480.
            List<Camera.Size> previewSizeList = params.getSupportedPreviewSizes();

            if (previewSizeList != null) {

                Camera.Size previewSize = null;
                for (Camera.Size size : previewSizeList) {
                    if (size.width == 640 && size.height == 480) {
                        previewSize = size;
                        break;
                    }
                }

                if (previewSize == null) {
                    previewSize = previewSizeList.get(0);
                    previewSize.width = 640;
                    previewSize.height = 480;
                }
            }

            // The cast needs the list to be an ArrayList. The whole supported list, including any
            // entry changed above, goes to the singleton.
            singleton.setPreviewSizeListBack((ArrayList) previewSizeList);
            // The preview is fixed at 640x480, the size the buffers and Frame in this class
            // assume. setParameters throws a RuntimeException if the camera rejects any parameter.
            params.setPreviewSize(mDefaultFallBackPreviewWidth, mDefaultFallBackPreviewHeight);
            camera.setParameters(params);
        }
    }

    @Override
    protected void processFaceData(Face currentFace, Frame liveFrame, int numberOfFaces,
                                   boolean hasLargeBoundingBoxes, ProcessResult result) {
        // Exposure is adjusted from the brightness score first. Then the state is reported, with
        // darkness checked before blur. Only a READY result also calls
        // onPerfectCaptureReady(true), and exceptions from that call are printed and swallowed.
        SIDCameraConfig.updateExposure(camera, result.getBrightnessScore());
        if(result.isTooDark()) {
            mSIDCardCallBack.get().onIDCardState(IDCardState.TOO_DARK);
        } else if (result.isBlurry()) {
            mSIDCardCallBack.get().onIDCardState(IDCardState.BLURRY);

        } else {
            mSIDCardCallBack.get().onIDCardState(IDCardState.READY);
            try {
                mSIDCardCallBack.get().onPerfectCaptureReady(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Resume scanning.  Opens the camera if needed, sets up the preview buffers and starts the
     * frame processing thread.
     *
     * @param surfaceHolder pass in the surface that the camera is going to preview to
     * @return false if no camera could be opened
     */
    boolean resumeScanning(SurfaceHolder surfaceHolder) {
        // Calls prepareScanner only when no camera is open. If one still can't be opened, returns
        // false before touching the surface.
        if (camera == null) {
            prepareScanner();
        }
        if (useCamera && camera == null) {
            return false;
        }

        // The size is bits per pixel / 8, times 640x480, times 3. For NV21, integer division makes
        // 12 / 8 = 1, giving 921,600 bytes.
        if (useCamera && cameraBuffer == null) {
            int bpp = ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat());
            cameraBuffer = new byte[bpp / 8 * mDefaultFallBackPreviewHeight * mDefaultFallBackPreviewWidth * 3];
            camera.addCallbackBuffer(cameraBuffer);
        }
        // Registering for surface events lets surfaceCreated start the preview if the surface
        // isn't ready yet.
        surfaceHolder.addCallback(this);
        // setType is ignored on API 11 and later, where the type is set automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        if (useCamera) {
            camera.setPreviewCallbackWithBuffer(this);
            Size size = new Size(mDefaultFallBackPreviewWidth, mDefaultFallBackPreviewHeight);
            // Adds four buffers, each registered in bufferMap, so frames written into them reach
            // the detector.
            camera.addCallbackBuffer(createPreviewBuffer(size));
            camera.addCallbackBuffer(createPreviewBuffer(size));
            camera.addCallbackBuffer(createPreviewBuffer(size));
            camera.addCallbackBuffer(createPreviewBuffer(size));
        }

        // If the surface already exists the preview starts now. Otherwise surfaceCreated starts
        // it.
        if (surfaceReady) {
            makePreviewGo(surfaceHolder);
        }

        setFlashOn(false);

        // A pause nulls the runnable's detector, so it is rebuilt here. detectorReady is checked
        // first, so a null runnable left by a failed constructor is never touched.
        if (detectorReady && frameProcessingRunnable.detector == null) {
            detectorReady = rebuildDetector();
        }
        if (detectorReady) {
            // A new Thread is made on each resume because a finished Thread can't be restarted.
            // active is set before start so the loop doesn't return at once.
            processingThread = new Thread(frameProcessingRunnable);
            frameProcessingRunnable.setActive(true);
            processingThread.start();
        }

        return true;
    }

    /**
     * Wraps the face detector again after a pause released the wrapper; the face detector itself
     * is kept.
     */
    private boolean rebuildDetector() {
        try {
            sidFaceDetector = new SIDFaceDetector(contextRef.get(), faceDetector, this);
            sidFaceDetector.setProcessor(
                    new MultiProcessor.Builder<>(
                            new GraphicFaceTrackerFactory()).build());
            // Only the runnable's reference is replaced. On SIDException it stays null and false
            // is returned, so resumeScanning starts no thread.
            frameProcessingRunnable.detector = sidFaceDetector;
            return true;
        } catch (SIDException sidException) {
            sidException.printStackTrace();
            return false;
        }
    }

    /**
     * The value overrides the portrait default set on the first frame and drives the next
     * capture's rotation and getGuideFrame.
     */
    void setDeviceOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Returns false when no camera is open or the parameters are rejected. True means
     * setParameters accepted torch or off mode.
     */
    public boolean setFlashOn(boolean flashOn) {

        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not set flash mode: " + e);
        }
        return false;
    }

    /**
     * We don't care about this callback
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    /**
     * After the surface has been created, the camera preview is started on it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Marks the surface ready only when a camera exists or camera use is off, so
        // resumeScanning knows whether it may start the preview itself.
        if (this.camera == null && useCamera) {
            SIDLog.w(TAG, "CardScanner.surfaceCreated() - camera is null!");
        } else {
            this.surfaceReady = true;
            makePreviewGo(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Stops only the preview. The camera stays open until pauseScanning, and clearing
        // surfaceReady makes the next resume wait for surfaceCreated.
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
            } catch (Exception ee) {
                SIDLog.w(TAG, "error stopping camera");
            }
        }
        this.surfaceReady = false;
    }

    /**
     * Starts an auto focus on the camera unless one is already running, recording when it was
     * requested.
     */
    void triggerAutoFocus(boolean forced) {
        // The request time is stamped before autoFocus, so isAutoFocusing stays true until
        // onAutoFocus runs.
        if (useCamera && !isAutoFocusing()) {
            try {
                lastAutoFocusRequest = System.currentTimeMillis();
                camera.autoFocus(this);
            } catch (RuntimeException e) {
                Log.w(TAG, "could not trigger auto focus: " + e);
            }
        }
    }

    /**
     * Hands the incoming preview frames to the detector on a background thread
     */
    private class FrameProcessingRunnable implements Runnable {

        /**
         * Guards active, pendingFrame and the frame counters between the camera callback thread
         * and the processing thread.
         */
        private final Object lock = new Object();
        /**
         * Frame timestamps are milliseconds since this runnable was built.
         */
        private long startTimeMillis = SystemClock.elapsedRealtime();
        private boolean active = true;
        /**
         * Holds at most one waiting frame, so the detector gets the newest frame and older ones
         * are returned to the camera.
         */
        private ByteBuffer pendingFrame;

        private int frameId = 0;
        private long elapsedMillis;
        private Detector<?> detector;

        FrameProcessingRunnable(Detector<?> detector) {
            this.detector = detector;
        }

        /**
         * Nulls the detector so resumeScanning knows to rebuild it. Exceptions from release are
         * printed and swallowed.
         */
        void release() {
            try {
                if (detector != null) {
                    detector.release();
                    detector = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Waits for a frame or for deactivation, then builds a 640x480 NV21 Frame with
            // rotation 0 under the lock. The detector runs outside the lock so new frames can
            // queue meanwhile, and the finally block returns the array to the camera even when the
            // detector throws.
            Frame outputFrame;
            ByteBuffer data;

            while (true) {

                synchronized (lock) {

                    while (active && (pendingFrame == null)) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            SIDLog.d(TAG, "Frame processing loop terminated." + e);
                            return;
                        }
                    }

                    // Deactivation wins over a waiting frame: the loop returns without processing
                    // it.
                    if (!active) {
                        return;
                    }

                    outputFrame =
                            new Frame.Builder()
                                    .setImageData(pendingFrame, mDefaultFallBackPreviewWidth, mDefaultFallBackPreviewHeight, ImageFormat.NV21)
                                    .setId(frameId)
                                    .setTimestampMillis(elapsedMillis)
                                    .setRotation(0)
                                    .build();

                    data = pendingFrame;
                    pendingFrame = null;
                }

                try {
                    // Errors from the detector are logged and the loop moves on to the next frame.
                    detector.receiveFrame(outputFrame);
                } catch (Throwable t) {
                    t.printStackTrace();
                    SIDLog.e(TAG, "Exception thrown from receiver, falling to compatibility mode");
                } finally {
                    if (camera != null && data != null)
                        camera.addCallbackBuffer(data.array());
                }
            }
        }

        void setActive(boolean active) {
            synchronized (lock) {
                this.active = active;
                // notifyAll wakes a waiting run so it sees the new state.
                lock.notifyAll();
            }
        }


        void setNextFrame(byte[] data, Camera camera) {
            synchronized (lock) {
                // An older frame that was never processed is dropped and its array returned to the
                // camera.
                if (pendingFrame != null) {
                    camera.addCallbackBuffer(pendingFrame.array());
                    pendingFrame = null;
                }

                // Arrays not made by createPreviewBuffer, such as cameraBuffer, go straight back
                // to the camera.
                if (!bufferMap.containsKey(data)) {
                    SIDLog.d(TAG,
                            "Skipping frame.  Could not find ByteBuffer associated with the image data from the camera.");
                    if (camera != null) {
                        camera.addCallbackBuffer(data);
                    }
                    return;
                }

                // Timestamp and frame ID are maintained here, which will give us consistent numbers
                // across any detectors.
                elapsedMillis = SystemClock.elapsedRealtime() - startTimeMillis;
                frameId++;
                pendingFrame = bufferMap.get(data);

                lock.notifyAll();
            }
        }
    }

    /**
     * Logs each new face the MultiProcessor reports and returns the tracker field for it.
     */
    private class GraphicFaceTrackerFactory implements MultiProcessor.Factory<Face> {
        @Override
        public Tracker<Face> create(Face face) {
            SIDLog.e("Tag", "Face detected" + face);
            return tracker;
        }
    }

    /**
     * Face tracker that takes no action on the tracked faces.
     */
    private class GraphicFaceTracker extends Tracker<Face> {

        @SuppressWarnings("UnusedParameters")
        GraphicFaceTracker(GraphicOverlay overlay) {
        }

        @Override
        public synchronized void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
        }

        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {
            reset();
        }


        @Override
        public void onDone() {
        }

        private void reset() {

        }

        @Override
        public void onNewItem(int faceId, Face item) {

        }
    }

    /**
     * Implemented by the view that owns the scanner. onFirstFrame comes from the first preview
     * frame, and onIDCardState and onPerfectCaptureReady come from processFaceData. onPictureTaken
     * gets the full crop just before it is recycled, and onComplete follows on the main thread.
     */
    public interface SIDIDCardCallBack {
        void onPictureTaken(Bitmap bitmap);

        void onComplete(boolean hasFace);

        void onFirstFrame();

        void onIDCardState(IDCardState state);

        void onSmartIdError(Exception exception);

        void onPerfectCaptureReady(boolean isPerfectCapture);

        /**
         * Must return at least four points in preview coordinates. Points 0, 1 and 2 supply the
         * crop's left and top, right and bottom, and point 3 only counts toward the length check.
         */
        Point[] getGuideFramePoints();
    }


}
