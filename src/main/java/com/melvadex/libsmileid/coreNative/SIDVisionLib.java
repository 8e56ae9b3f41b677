package com.melvadex.libsmileid.coreNative;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.util.Log;

import com.google.android.gms.vision.Frame;
import com.melvadex.libsmileid.R;
import com.melvadex.libsmileid.core.FileUtils;
import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.utils.SIDError;
import com.melvadex.libsmileid.utils.SIDLog;

import java.nio.ByteBuffer;

/**
 * Java wrapper around the SID Vision native library. Used for almost realtime processing of {@link
 * com.google.android.gms.vision.Frame}s retrieved from the camera. Responsible for determining blur
 * and brightness.
 *
 */

public class SIDVisionLib {
    static {
        // Loading happens once per class load. A failure is only logged, so native calls later
        // throw UnsatisfiedLinkError.
        Log.i(SIDVisionLib.class.getSimpleName(), "Loading Native Vision Library");
        try {
            System.loadLibrary("sid-vision-lib");
        } catch (UnsatisfiedLinkError e) {
            Log.e(SIDVisionLib.class.getSimpleName(), "loadLibrary " + Log
                    .getStackTraceString(e));
        }
    }

    private final FileUtils fileUtils;
    /**
     * Native handle. It stays 0 until init succeeds and must be passed to every native call.
     */
    private long processorHandle;
    private Bitmap debugBitmap;
    /**
     * Updated on every processFrame call and used to size the debug bitmap.
     */
    private int width, height;

    /**
     * Constructor. Loads the required model files needed by the library.
     *
     * @param context Used to load required resources
     * @throws SIDException if the vision processor could not be initialized
     */
    SIDVisionLib(Context context) throws SIDException {
        processorHandle = 0;
        debugBitmap = null;
        width = 0;
        height = 0;

        // The four raw model resources are resolved to file paths for native code, and all four
        // are required.
        fileUtils = new FileUtils(context);
        try {
            processorHandle = initVisionProcessor(
                    fileUtils.getRawFile(R.raw.mean_hist).getAbsolutePath(),
                    fileUtils.getRawFile(R.raw.cov_inv).getAbsolutePath(),
                    fileUtils.getRawFile(R.raw.projection).getAbsolutePath(),
                    fileUtils.getRawFile(R.raw.projection_mean).getAbsolutePath());
        } catch (Exception ex) {
            // Any failure while loading files or starting native code is reported as error 52.
            throw new SIDException(SIDError.getErrorMessage(context, 52));
        }

    }

    private native void closeVisionProcessor(long processorHandle);
    private native byte[] getARGBDebugImage(long processorHandle);

    /**
     * The handle is reset to 0 after close, so it is freed only once.
     */
    public void close() {
        if (processorHandle != 0) {
            closeVisionProcessor(processorHandle);
            processorHandle = 0;
        }
    }

    /**
     * Returns the most recently processed frame.
     *
     * @return a bitmap of the most recently processed frame or `null` if processFrame has not yet
     * been called
     */
    public Bitmap getDebugBitmap() {
        // The bitmap is created once from the first frame's size. Later size changes do not resize
        // it.
        if (debugBitmap == null) {
            if (height == 0) {
                Log.e(SIDVisionLib.class.getSimpleName(),
                        "Call getDebugBitmap() after the first call to processFrame()!");
                return null;
            }
            if (width == 0) {
                Log.e(SIDVisionLib.class.getSimpleName(),
                        "Call getDebugBitmap() after the first call to processFrame()!");
                return null;
            }

            debugBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        // Pixels must be ARGB_8888 bytes of width times height times 4, or copyPixelsFromBuffer
        // throws.
        final byte[] pixels = getARGBDebugImage(processorHandle);
        ByteBuffer buf = ByteBuffer.wrap(pixels);
        debugBitmap.copyPixelsFromBuffer(buf);

        return debugBitmap;
    }

    /**
     * Initializes the native vision processor with the given model files.
     *
     * @return A handle to the initialized vision processor
     */
    native long initVisionProcessor(
            final String meanHistPath,
            final String covInvPath,
            final String projectionPath,
            final String projectionMeanPath);

    /**
     * Determines the blurriness and brightness of the given {@link Frame}.
     *
     * @param frame The {@link Frame} from a camera preview (must be NV21 or YV12)
     * @param faceRect A {@link Rect} object describing the bounding box around the face
     * @return Double array of {blurr, brightness, colorcheck score}
     */
    public double[] processFrame(final Frame frame, final Rect faceRect) {
        // Only the grayscale plane is passed on, but the format and flag go with it.
        final ByteBuffer byteBuffer = frame.getGrayscaleImageData();
        final int format = frame.getMetadata().getFormat();
        // Only NV21 and YV12 are accepted. Other formats throw instead of returning a score.
        if (format != ImageFormat.NV21 && format != ImageFormat.YV12) {
            throw new RuntimeException("Encountered invalid image format: " + format);
        }
        // True for YV12, despite the name.
        final boolean isNV12 = format != ImageFormat.NV21;
        double[] scores;
        width = frame.getMetadata().getWidth();
        height = frame.getMetadata().getHeight();
        // Direct buffers avoid a copy. Heap buffers go through array(), which needs an accessible
        // backing array.
        if (byteBuffer.isDirect()) {
            // Height is passed before width, matching the native parameter order.
            scores = processNativeFrameDirect(processorHandle, byteBuffer, format, width, height,
                    faceRect.left, faceRect.top, faceRect.height(), faceRect.width(), isNV12);
        } else {
            SIDLog.w(
                    SIDVisionLib.class.getSimpleName(),
                    "Received indirect input frame from the Camera pipeline! This means a potential performance hit!");
            final byte[] bytes = byteBuffer.array();
            scores = processNativeFrameIndirect(
                    processorHandle, bytes, format, width, height, faceRect.left,
                    faceRect.top, faceRect.height(), faceRect.width(), isNV12);
        }
        return scores;
    }

    /**
     * Process the given frame from the camera and determines blurriness, brightness and color
     * difference given a face rectangle.
     *
     * @param processorHandle A handle to the initialized vision processor (required for some internal cv structs)
     * @param byteBuffer The direct byte buffer representing the image to be processed. This comes from a
     * {@link Frame} object as retrurned by the camera.
     * @param format The image format. As ImageFormat::YV12 or ImageFormat::NV21.
     * @param imageWidth The width of the input image.
     * @param imageHeight The height of the input image
     * @param x X coordinate of the top left corner of the face.
     * @param y Y coordinate of the top left corner of the face.
     * @param faceHeight Height of the face
     * @param faceWidth Width of the face
     * @param isNV12 True when the format is not NV21.
     *
     * @return Double array of {blurr, brightness, colorcheck score}
     */
    native double[] processNativeFrameDirect(
            final long processorHandle,
            final ByteBuffer byteBuffer,
            final int format,
            final int imageWidth,
            final int imageHeight,
            final int x,
            final int y,
            final int faceHeight,
            final int faceWidth,
            final boolean isNV12);

    /**
     * Calls the native direct method above with the current processor handle.
     *
     * @return See {@link #processNativeFrameDirect(long, ByteBuffer, int, int, int, int, int, int, int, boolean)}
     */
    double[] processNativeFrameDirect(
            final ByteBuffer byteBuffer,
            final int format,
            final int imageWidth,
            final int imageHeight,
            final int x,
            final int y,
            final int faceHeight,
            final int faceWidth,
            final boolean isNV12) {
        return processNativeFrameDirect(
                processorHandle, byteBuffer, format, imageWidth, imageHeight,
                x, y, faceHeight, faceWidth, isNV12);
    }

    /**
     * Process the given frame from the camera and determines blurriness, brightness and color
     * difference given a face rectangle.
     *
     * @param processorHandle A handle to the initialized vision processor (required for some internal cv structs)
     * @param imageBytes The byte array representing the image to be processed. This comes from a
     * {@link Frame} object as retrurned by the camera.
     * @param format The image format. As ImageFormat::YV12 or ImageFormat::NV21.
     * @param imageWidth The width of the input image.
     * @param imageHeight The height of the input image
     * @param x X coordinate of the top left corner of the face.
     * @param y Y coordinate of the top left corner of the face.
     * @param faceHeight Height of the face
     * @param faceWidth Width of the face
     * @param isNV12 True when the format is not NV21.
     *
     * @return Double array of {blurr, brightness, colorcheck score}
     */
    native double[] processNativeFrameIndirect(
            final long processorHandle,
            final byte[] imageBytes,
            final int format,
            final int imageWidth,
            final int imageHeight,
            final int x,
            final int y,
            final int faceHeight,
            final int faceWidth,
            final boolean isNV12);

    /**
     * Calls the native indirect method above with the current processor handle.
     *
     * @return See {@link #processNativeFrameIndirect(long, byte[], int, int, int, int, int, int, int, boolean)}
     */
    double[] processNativeFrameIndirect(
            final byte[] imageBytes,
            final int format,
            final int imageWidth,
            final int imageHeight,
            final int x,
            final int y,
            final int faceHeight,
            final int faceWidth,
            final boolean isNV12) {
        return processNativeFrameIndirect(
                processorHandle, imageBytes, format, imageWidth, imageHeight,
                x, y, faceHeight, faceWidth, isNV12);
    }

}
