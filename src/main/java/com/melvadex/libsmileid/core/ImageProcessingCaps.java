package com.melvadex.libsmileid.core;

import com.google.gson.annotations.SerializedName;

/**
 * Image processing options.
 */
class ImageProcessingCaps{

    /**
     * The JSON keys differ from the field names. Renaming a field is fine, but changing a key
     * breaks existing JSON.
     */
    @SerializedName("detectBlurryImage")
    private boolean blurryImageDetection = false;

    @SerializedName("detectLowLight")
    private boolean lowLightDetection = false;

    /**
     * Both rotation options default to true and both detection options to false. With Gson using
     * the no-argument constructor, these defaults hold when a key is missing.
     */
    @SerializedName("debug_rotate_after_crop")
    private boolean debugRotateAfterCrop = true;

    @SerializedName("rotate_images")
    private boolean rotateImages = true;

    /**
     * Instantiates the options with default values.
     */
    ImageProcessingCaps() {
    }


    /**
     * @param detectBlurryImage
     * @param detectLowLight
     * @param debugRotateAfterCrop
     * @param rotateImages
     */
    ImageProcessingCaps(boolean detectBlurryImage, boolean detectLowLight, boolean debugRotateAfterCrop, boolean rotateImages) {
        // The arguments map to the fields in order: blur, low light, rotate after crop, rotate
        // images.
        this.blurryImageDetection = detectBlurryImage;
        this.lowLightDetection = detectLowLight;
        this.debugRotateAfterCrop = debugRotateAfterCrop;
        this.rotateImages = rotateImages;
    }

    boolean isDebug_rotate_after_crop() {
        return debugRotateAfterCrop;
    }

    /**
     * Is detect blurry image boolean.
     *
     * @return the boolean
     */
    boolean isDetectBlurryImage() {
        return blurryImageDetection;
    }

    /**
     * Is detect low light boolean.
     *
     * @return the boolean
     */
    boolean isDetectLowLight() {
        return lowLightDetection;
    }

    boolean isRotate_images() {
        return rotateImages;
    }

    void setDebug_rotate_after_crop(boolean debugRotateAfterCrop) {
        this.debugRotateAfterCrop = debugRotateAfterCrop;
    }

    /**
     * Sets detect blurry image.
     *
     * @param detectBlurryImage the detect blurry image
     */
    void setDetectBlurryImage(boolean detectBlurryImage) {
        this.blurryImageDetection = detectBlurryImage;
    }

    /**
     * Sets detect low light.
     *
     * @param detectLowLight the detect low light
     */
    void setDetectLowLight(boolean detectLowLight) {
        this.lowLightDetection = detectLowLight;
    }

    void setRotate_images(boolean rotate_images) {
        this.rotateImages = rotate_images;
    }
}
