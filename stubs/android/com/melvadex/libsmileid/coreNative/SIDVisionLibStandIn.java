// Stand-in for the native library "sid-vision-lib", which is not in this project: see the class comment.
package com.melvadex.libsmileid.coreNative;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native library "sid-vision-lib" (libsid-vision-lib.so, not in this project),
 * used by SIDVisionLib when that library cannot be loaded. It scores a camera frame in plain Java
 * on its luma plane, inside the face box (the whole frame when the box is empty): brightness is
 * the mean luma, blur the variance of the 3x3 Laplacian (sharper is higher), and the colour check
 * score is 0 (passes), since the colour model of the native library is not available. The model
 * files are only read to check they are there.
 */
final class SIDVisionLibStandIn {

    private static final Map<Long, SIDVisionLibStandIn> PROCESSORS = new HashMap<>();
    private static long nextHandle = 1;

    private byte[] luma = new byte[0];

    private SIDVisionLibStandIn() {
    }

    static synchronized long initVisionProcessor(String meanHistPath, String covInvPath, String projectionPath,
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
        PROCESSORS.put(nextHandle, new SIDVisionLibStandIn());
        return nextHandle++;
    }

    static synchronized void closeVisionProcessor(long handle) {
        PROCESSORS.remove(handle);
    }

    /**
     * The luma of the last processed frame as opaque grey ARGB bytes.
     */
    static synchronized byte[] getARGBDebugImage(long handle) {
        byte[] luma = PROCESSORS.get(handle).luma;
        byte[] argb = new byte[luma.length * 4];
        for (int i = 0; i < luma.length; i++) {
            argb[4 * i] = luma[i];
            argb[4 * i + 1] = luma[i];
            argb[4 * i + 2] = luma[i];
            argb[4 * i + 3] = (byte) 0xFF;
        }
        return argb;
    }

    /**
     * @return {blur, brightness, colour check}
     */
    static synchronized double[] processFrame(long handle, ByteBuffer image, int width, int height,
                                              int x, int y, int faceHeight, int faceWidth) {
        byte[] luma = new byte[width * height];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = image.get(i);
        }
        PROCESSORS.get(handle).luma = luma;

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
