// Stand-in for play-services-vision's FaceDetector (its face model is not on this host): see the class comment.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.nio.ByteBuffer;

/**
 * Stand-in for play-services-vision's FaceDetector: the served class only forwards frames to the
 * face model that Google Play services downloads onto a device, which is not there under
 * Robolectric (it detects nothing). This one finds one face per frame in plain Java: the box of
 * the skin-coloured pixels (YCbCr skin range), and a smiling probability from the share of
 * bright, colourless (teeth) pixels in the mouth area, the lower middle of that box. Frames are
 * NV21 image data or bitmaps; positions are given in the upright frame, as the served class does.
 * Only the members the library calls are here.
 */
public final class FaceDetector extends Detector<Face> {

    public static final int NO_LANDMARKS = 0;
    public static final int ALL_LANDMARKS = 1;
    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int ACCURATE_MODE = 1;

    /**
     * Share of the sampled pixels that must be skin for a face to be reported.
     */
    private static final float MIN_SKIN_SHARE = 0.02f;
    /**
     * Share of teeth pixels in the mouth area that counts as a full smile.
     */
    private static final float FULL_SMILE_TEETH_SHARE = 0.08f;
    private static final int STEP = 2;

    private final boolean classify;

    private FaceDetector(boolean classify) {
        this.classify = classify;
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap != null ? bitmap.getWidth() : frame.getMetadata().getWidth();
        int height = bitmap != null ? bitmap.getHeight() : frame.getMetadata().getHeight();
        int[] ycc = bitmap != null ? yccOfBitmap(bitmap) : yccOfNv21(frame, width, height);

        int left = width, top = height, right = -1, bottom = -1, skin = 0, sampled = 0;
        for (int y = 0; y < height; y += STEP) {
            for (int x = 0; x < width; x += STEP) {
                sampled++;
                if (isSkin(ycc[y * width + x])) {
                    skin++;
                    left = Math.min(left, x);
                    right = Math.max(right, x + STEP);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y + STEP);
                }
            }
        }
        if (skin < MIN_SKIN_SHARE * sampled) {
            return faces;
        }
        right = Math.min(right, width);
        bottom = Math.min(bottom, height);
        float smiling = classify ? smilingProbability(ycc, width, left, top, right, bottom) : Face.UNCOMPUTED_PROBABILITY;

        // Box in the frame as stored, turned into the upright frame given by the frame rotation.
        float x, y, w = right - left, h = bottom - top;
        switch (frame.getMetadata().getRotation()) {
            case Frame.ROTATION_90:
                x = height - bottom;
                y = left;
                w = bottom - top;
                h = right - left;
                break;
            case Frame.ROTATION_180:
                x = width - right;
                y = height - bottom;
                break;
            case Frame.ROTATION_270:
                x = top;
                y = width - right;
                w = bottom - top;
                h = right - left;
                break;
            default:
                x = left;
                y = top;
                break;
        }
        // The id is always 0 and the head angles are always 0 here, and the eyes-open
        // probabilities stay uncomputed even with classification on; the real detector gives each
        // face its own id, measured angles and eye probabilities.
        faces.append(0, new Face(0, new PointF(x, y), w, h, 0f, 0f, 0f, new Landmark[0], new Contour[0],
                Face.UNCOMPUTED_PROBABILITY, Face.UNCOMPUTED_PROBABILITY, smiling, 1f));
        return faces;
    }

    /**
     * Teeth pixels: bright (Y above 160) and nearly without colour.
     */
    private static float smilingProbability(int[] ycc, int width, int left, int top, int right, int bottom) {
        int mouthTop = top + (bottom - top) * 2 / 3;
        int mouthLeft = left + (right - left) / 4;
        int mouthRight = right - (right - left) / 4;
        int teeth = 0, total = 0;
        for (int y = mouthTop; y < bottom; y++) {
            for (int x = mouthLeft; x < mouthRight; x++) {
                int p = ycc[y * width + x];
                int luma = p >>> 16, cb = (p >>> 8) & 0xFF, cr = p & 0xFF;
                total++;
                if (luma > 160 && Math.abs(cb - 128) < 12 && Math.abs(cr - 128) < 12) {
                    teeth++;
                }
            }
        }
        return total == 0 ? 0f : Math.min(1f, teeth / (FULL_SMILE_TEETH_SHARE * total));
    }

    private static boolean isSkin(int ycc) {
        int cb = (ycc >>> 8) & 0xFF, cr = ycc & 0xFF;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /**
     * Y, Cb and Cr of each pixel packed as 0xYYBBRR.
     */
    private static int[] yccOfNv21(Frame frame, int width, int height) {
        ByteBuffer buffer = frame.getGrayscaleImageData();
        boolean hasChroma = frame.getMetadata().getFormat() == ImageFormat.NV21
                && buffer.limit() >= width * height * 3 / 2;
        int[] ycc = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = buffer.get(y * width + x) & 0xFF, cb = 128, cr = 128;
                if (hasChroma) {
                    int uv = width * height + (y / 2) * width + (x & ~1);
                    cr = buffer.get(uv) & 0xFF;
                    cb = buffer.get(uv + 1) & 0xFF;
                }
                ycc[y * width + x] = luma << 16 | cb << 8 | cr;
            }
        }
        return ycc;
    }

    private static int[] yccOfBitmap(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xFF, g = (pixels[i] >> 8) & 0xFF, b = pixels[i] & 0xFF;
            int luma = clamp(0.299 * r + 0.587 * g + 0.114 * b);
            int cb = clamp(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
            int cr = clamp(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
            pixels[i] = luma << 16 | cb << 8 | cr;
        }
        return pixels;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * Always true here; the real detector answers false until its face model is on the device.
     */
    @Override
    public boolean isOperational() {
        return true;
    }

    public static class Builder {
        private int classificationType = NO_CLASSIFICATIONS;

        public Builder(Context context) {
        }

        public Builder setClassificationType(int classificationType) {
            this.classificationType = classificationType;
            return this;
        }

        /**
         * Mode, landmark type, prominent-face and tracking settings are ignored here. This
         * detector never reports landmarks and reports at most one face, while the real builder
         * applies them.
         */
        public Builder setMode(int mode) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            return this;
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(classificationType == ALL_CLASSIFICATIONS);
        }
    }
}
