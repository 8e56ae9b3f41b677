// Stand-in for the native library "sid-vision-lib", which is not in this project: a Robolectric shadow of
// SIDVisionLib's native methods, registered for every run in robolectric.properties. See the class comment.
package host;

import com.melvadex.libsmileid.coreNative.SIDVisionLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native library "sid-vision-lib" (libsid-vision-lib.so, not in this project):
 * implements SIDVisionLib's native methods under Robolectric. It scores a camera frame in plain Java
 * on its luma plane, inside the face box (the whole frame when the box is empty): brightness is
 * the mean luma, blur the variance of the 3x3 Laplacian (sharper is higher), and the colour check
 * score is 0 (passes), since the colour model of the native library is not available. The model
 * files are only read to check they are there.
 */
@Implements(SIDVisionLib.class)
public class ShadowSIDVisionLib {

    /** The luma of the last processed frame, by processor handle. */
    private static final Map<Long, byte[]> PROCESSORS = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong();

    @Implementation
    protected long initVisionProcessor(String meanHistPath, String covInvPath, String projectionPath,
                                       String projectionMeanPath) {
        for (String path : new String[]{meanHistPath, covInvPath, projectionPath, projectionMeanPath}) {
            try (FileInputStream in = new FileInputStream(path)) {
                while (in.read() != -1) {
                    // read to the end
                }
            } catch (IOException e) {
                throw new IllegalStateException("Vision model file unreadable: " + path, e);
            }
        }
        long handle = HANDLES.incrementAndGet();
        PROCESSORS.put(handle, new byte[0]);
        return handle;
    }

    @Implementation
    protected void closeVisionProcessor(long handle) {
        PROCESSORS.remove(handle);
    }

    /**
     * The luma of the last processed frame as opaque grey ARGB bytes.
     */
    @Implementation
    protected byte[] getARGBDebugImage(long handle) {
        byte[] luma = PROCESSORS.get(handle);
        byte[] argb = new byte[luma.length * 4];
        for (int i = 0; i < luma.length; i++) {
            argb[4 * i] = luma[i];
            argb[4 * i + 1] = luma[i];
            argb[4 * i + 2] = luma[i];
            argb[4 * i + 3] = (byte) 0xFF;
        }
        return argb;
    }

    @Implementation
    protected double[] processNativeFrameIndirect(long handle, byte[] image, int format, int width, int height,
                                                  int x, int y, int faceHeight, int faceWidth, boolean isNV12) {
        return processNativeFrameDirect(handle, ByteBuffer.wrap(image), format, width, height, x, y, faceHeight,
                faceWidth, isNV12);
    }

    /**
     * @return {blur, brightness, colour check}
     */
    @Implementation
    protected double[] processNativeFrameDirect(long handle, ByteBuffer image, int format, int width, int height,
                                                int x, int y, int faceHeight, int faceWidth, boolean isNV12) {
        byte[] luma = new byte[width * height];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = image.get(i);
        }
        PROCESSORS.put(handle, luma);

        // A box given corner to corner the other way round has negative sizes.
        if (faceWidth < 0) {
            x += faceWidth;
            faceWidth = -faceWidth;
        }
        if (faceHeight < 0) {
            y += faceHeight;
            faceHeight = -faceHeight;
        }
        int left = Math.max(0, x), top = Math.max(0, y);
        int right = Math.min(width, x + faceWidth), bottom = Math.min(height, y + faceHeight);
        if (right - left < 3 || bottom - top < 3) {
            left = 0;
            top = 0;
            right = width;
            bottom = height;
        }

        double sum = 0;
        for (int row = top; row < bottom; row++) {
            for (int col = left; col < right; col++) {
                sum += luma[row * width + col] & 0xFF;
            }
        }
        double brightness = sum / ((right - left) * (bottom - top));

        double lapSum = 0, lapSquares = 0;
        int count = 0;
        for (int row = top + 1; row < bottom - 1; row++) {
            for (int col = left + 1; col < right - 1; col++) {
                int i = row * width + col;
                int laplacian = (luma[i - 1] & 0xFF) + (luma[i + 1] & 0xFF) + (luma[i - width] & 0xFF)
                        + (luma[i + width] & 0xFF) - 4 * (luma[i] & 0xFF);
                lapSum += laplacian;
                lapSquares += (double) laplacian * laplacian;
                count++;
            }
        }
        double mean = count == 0 ? 0 : lapSum / count;
        double blur = count == 0 ? 0 : lapSquares / count - mean * mean;
        return new double[]{blur, brightness, 0};
    }
}
