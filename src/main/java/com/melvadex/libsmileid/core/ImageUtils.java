package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.SparseArray;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Image conversions used when captured frames are saved: NV21 to JPEG, rotations, the ID card crop
 * and the face taken from an ID card.
 */
class ImageUtils {

    /**
     * Width to height of an ID-1 card (85.6 mm by 54 mm).
     */
    private static final float CARD_ASPECT = 85.6f / 54f;

    private final Context context;

    ImageUtils(Context context) {
        this.context = context;
    }

    void writeImage(String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Encodes the given rectangle of an NV21 image of width by height as JPEG (converted to RGB
     * here and compressed as a Bitmap).
     */
    byte[] NV21toJPEG(byte[] nv21, int left, int top, int right, int bottom, int width, int height) {
        int[] pixels = new int[(right - left) * (bottom - top)];
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int luma = nv21[y * width + x] & 0xFF;
                // NV21 holds the full luma plane, then interleaved V/U pairs for each 2x2 block.
                // E.g. pixel (3, 1) of a 4x2 image reads V at 10 and U at 11.
                int uv = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[uv] & 0xFF) - 128;
                int u = (nv21[uv + 1] & 0xFF) - 128;
                // The factors are the BT.601 full-range YCbCr to RGB conversion.
                int r = clamp(luma + 1.402f * v);
                int g = clamp(luma - 0.344f * u - 0.714f * v);
                int b = clamp(luma + 1.772f * u);
                pixels[(y - top) * (right - left) + x - left] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, right - left, bottom - top, Bitmap.Config.ARGB_8888);
        return compress(bitmap, Bitmap.CompressFormat.JPEG, 90);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * Turns a JPEG upright according to an EXIF orientation value.
     */
    byte[] rotateBytes(byte[] jpeg, int exifOrientation) {
        int degrees;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                // Normal, undefined and mirrored orientations return the same array untouched.
                return jpeg;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return compress(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true),
                Bitmap.CompressFormat.JPEG, 90);
    }

    /**
     * Turns the frame's image by 180 degrees: the luma plane (the face crop, or the whole frame when
     * no crop is set) is reversed, and any chroma after it is reversed in V/U pairs.
     */
    byte[] rotateNV21To180Degree(FrameData frameData) {
        byte[] in = frameData.getFrameBytes();
        int lumaSize = (frameData.getRight() - frameData.getLeft()) * (frameData.getBottom() - frameData.getTop());
        if (lumaSize <= 0 || lumaSize > in.length) {
            // Without a usable crop box, the luma size comes from width times height, capped at
            // the array length.
            lumaSize = Math.min(in.length, frameData.getWidth() * frameData.getHeight());
        }
        byte[] out = new byte[in.length];
        for (int i = 0; i < lumaSize; i++) {
            out[i] = in[lumaSize - 1 - i];
        }
        // Chroma is reversed in whole pairs so V stays before U. With 15 bytes and 10 of luma,
        // pairs cover 10 to 13 and the last byte stays 0.
        int chromaEnd = lumaSize + (in.length - lumaSize) / 2 * 2;
        for (int i = lumaSize; i + 1 < chromaEnd; i += 2) {
            out[i] = in[chromaEnd - 2 - (i - lumaSize)];
            out[i + 1] = in[chromaEnd - 1 - (i - lumaSize)];
        }
        return out;
    }

    /**
     * Crops the largest centred card-shaped area (90 % of the picture) and encodes it as JPEG of the
     * given quality.
     */
    byte[] cardCrop(byte[] jpeg, int quality) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float longSide = Math.max(width, height) * 0.9f;
        float shortSide = Math.min(width, height) * 0.9f;
        // E.g. 1000x800 gives 900 by 720, a ratio of 1.25 below the card's 1.585. The short side
        // becomes 568, so the crop is 900x568 at (50, 116). Portrait pictures are handled the same
        // way with the sides swapped.
        if (longSide / shortSide > CARD_ASPECT) {
            longSide = shortSide * CARD_ASPECT;
        } else {
            shortSide = longSide / CARD_ASPECT;
        }
        int cropWidth = Math.round(width >= height ? longSide : shortSide);
        int cropHeight = Math.round(width >= height ? shortSide : longSide);
        Bitmap card = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        return compress(card, Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * Finds the largest face on an ID card picture and returns it as PNG.
     *
     * @return null when no face is found or it lies outside width by height
     */
    byte[] extractFaceFromId(Context context, byte[] image, int width, int height) {
        FaceDetector detector = new FaceDetector.Builder(context)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .build();
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        SparseArray<Face> faces = detector.detect(new Frame.Builder().setBitmap(bitmap).build());
        // The detector is released right after one detection; it is built anew on each call.
        detector.release();
        if (faces.size() == 0) {
            return null;
        }
        Face largest = faces.valueAt(0);
        for (int i = 1; i < faces.size(); i++) {
            Face face = faces.valueAt(i);
            // The face with the largest area wins; on equal area the earlier one stays.
            if (face.getWidth() * face.getHeight() > largest.getWidth() * largest.getHeight()) {
                largest = face;
            }
        }
        Rect faceRect = new Rect((int) largest.getPosition().x, (int) largest.getPosition().y,
                (int) (largest.getPosition().x + largest.getWidth()), (int) (largest.getPosition().y + largest.getHeight()));
        // Boxes reaching past the given size or the bitmap, or starting at a negative position,
        // return null before the singleton is touched.
        if (!new Rect(0, 0, Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight())).contains(faceRect)) {
            return null;
        }
        Bitmap face = Bitmap.createBitmap(bitmap, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());
        FrameData frameData = new FrameData();
        frameData.setWidth(face.getWidth());
        frameData.setHeight(face.getHeight());
        // Only the crop's width and height are recorded in the shared frame data.
        LanreNixSingleton.getInstance().setExtractedFaceFromIdFrameData(frameData);
        return compress(face, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * For PNG the quality value is ignored, since it is lossless.
     */
    private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
