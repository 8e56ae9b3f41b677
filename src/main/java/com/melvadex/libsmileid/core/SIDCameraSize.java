/*
 * Chooses a preview/picture size pair whose two aspect ratios agree and whose preview ratio, taken
 * in portrait, comes closest to the screen ratio. Returns null when no pair is within 0.15 of the
 * screen ratio.
 */
package com.melvadex.libsmileid.core;

import android.hardware.Camera;

import java.util.List;

public class SIDCameraSize {
    /**
     * Generates a valid preview size for a camera
     */
    public static SizePair generateValidPreviewSize(Camera.Parameters parameters, int screenWidth, int screenHeight) {

        double screenAspectRatio = screenWidth / (double) screenHeight;

        // Works as the acceptance threshold as well as the running best: a candidate must differ
        // from the screen ratio by less than 0.15.
        double closestAspectRatio = 0.15;  // find closest ratio

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        SizePair closestSizePair = null;

        for (Camera.Size previewSize : previewSizes) {
            float previewAspectRatio = (float) previewSize.width / (float) previewSize.height;
            for (Camera.Size pictureSize : pictureSizes) {
                float aspectRatio = (float) pictureSize.width / (float) pictureSize.height;
                // Picture and preview ratios must agree within 0.01. The break below keeps only
                // the first matching picture size.
                if (Math.abs(previewAspectRatio - aspectRatio) < 0.01f) {
                    SizePair sizePair = new SizePair(previewSize, pictureSize);
                    // The preview is rotated to portrait before comparing. A 1920×1080 preview
                    // gives 1080/1920 = 0.5625, which exactly matches a 1080×1920 screen.
                    boolean isCandidatePortrait = previewSize.width < previewSize.height;
                    int maybePictureWidth = isCandidatePortrait ? previewSize.width : previewSize.height;
                    int maybePictureHeight = isCandidatePortrait ? previewSize.height : previewSize.width;
                    double candidateAspectRatio = Math.abs((double) maybePictureWidth / (double) maybePictureHeight - screenAspectRatio);
                    // Strict less-than means that on a tie the earlier preview size stays chosen.
                    if (candidateAspectRatio < closestAspectRatio) {
                        closestAspectRatio = candidateAspectRatio;
                        closestSizePair = sizePair;
                    }
                    break; // only the first matching picture size is used
                }
            }
        }

        return closestSizePair;
    }


    /**
     * Holds the chosen sizes as Play Services Size objects. pictureSize stays null when null is
     * passed in, so pictureSize() can return null.
     */
    public static class SizePair {

        private com.google.android.gms.common.images.Size previewSize;
        private com.google.android.gms.common.images.Size pictureSize;


        public SizePair(Camera.Size previewSize,
                        Camera.Size pictureSize) {
            this.previewSize = new com.google.android.gms.common.images.Size(previewSize.width, previewSize.height);

            if (pictureSize != null) {
                this.pictureSize = new com.google.android.gms.common.images.Size(pictureSize.width, pictureSize.height);
            }
        }


        public com.google.android.gms.common.images.Size pictureSize() {
            return pictureSize;
        }


        public com.google.android.gms.common.images.Size previewSize() {
            return previewSize;
        }
    }


}
