/*
 * Immutable snapshot of camera lens and preview settings that is only read back out through Gson,
 * since the class has no getters. Each @SerializedName pins the JSON key, so a field can be
 * renamed without changing the payload.
 */
package com.melvadex.libsmileid.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Camera lens and preview properties, sent with the device capabilities.
 */
class LensCharacteristics {
    @SerializedName("focalLength")
    private final float focalLength;
    @SerializedName("flashMode")
    private final String flashMode;
    @SerializedName("horizontalViewAngle")
    private final float horizontalViewAngle;
    @SerializedName("verticalViewAngle")
    private final float verticalViewAngle;
    @SerializedName("jpegQuality")
    private final int jpegQuality;
    @SerializedName("jpegThumbnailQuality")
    private final int jpegThumbnailQuality;
    @SerializedName("maxZoom")
    private final int maxZoom;
    @SerializedName("supportedPreviewFpsRange")
    private final List<int[]> supportedPreviewFpsRange;
    /**
     * The keys differ from the field names in case: minFPS and maxFPS.
     */
    @SerializedName("minFPS")
    private final int minFps;
    @SerializedName("maxFPS")
    private final int maxFps;
    @SerializedName("cameraHeight")
    private final int cameraHeight;
    @SerializedName("cameraWidth")
    private final int cameraWidth;
    @SerializedName("whiteBalance")
    private final String whiteBalance;

    /**
     * Several adjacent parameters share a type: the two view angles, the two JPEG qualities, min
     * then max fps, and height then width. Swapped arguments still compile but give wrong JSON.
     */
    LensCharacteristics(float focalLength, String flashMode, float horizontalViewAngle, float verticalViewAngle,
                        int jpegQuality, int jpegThumbnailQuality, int maxZoom, List<int[]> supportedPreviewFpsRange,
                        int minFps, int maxFps, int cameraHeight, int cameraWidth, String whiteBalance) {
        this.focalLength = focalLength;
        this.flashMode = flashMode;
        this.horizontalViewAngle = horizontalViewAngle;
        this.verticalViewAngle = verticalViewAngle;
        this.jpegQuality = jpegQuality;
        this.jpegThumbnailQuality = jpegThumbnailQuality;
        this.maxZoom = maxZoom;
        this.supportedPreviewFpsRange = supportedPreviewFpsRange;
        this.minFps = minFps;
        this.maxFps = maxFps;
        this.cameraHeight = cameraHeight;
        this.cameraWidth = cameraWidth;
        this.whiteBalance = whiteBalance;
    }
}
