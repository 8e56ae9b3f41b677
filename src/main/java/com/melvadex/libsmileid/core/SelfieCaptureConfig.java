package com.melvadex.libsmileid.core;

import android.content.Context;
import android.hardware.Camera;
import android.widget.ImageView;

/**
 * Settings for a SmartSelfieManager: the context, the preview it draws on, the camera to use and
 * how the capture completes. Built with {@link Builder}; defaults are the front camera, automatic
 * capture, a screen flash on shutter and the default frame timeout.
 */
public final class SelfieCaptureConfig {

    /**
     * These are the android.hardware.Camera facing constants, so they can be passed straight to
     * that API.
     */
    public static final int FRONT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public static final int BACK_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;

    private Context context;
    private CameraSourcePreview cameraPreview;
    private int cameraType = FRONT_CAMERA;
    private boolean manualSelfieCapture = false;
    private boolean flashScreenOnShutter = true;
    /**
     * Counted in frames; a negative value takes CaptureConfig's maximum frame timeout.
     */
    private int frameTimeout = -1;
    /**
     * Empty by default, not null.
     */
    private String prominentSmileText = "";
    private ImageView debugPreview;
    private boolean smileRequired = false;

    private SelfieCaptureConfig() {
    }

    public Context getContext() {
        return context;
    }

    public CameraSourcePreview getCameraPreview() {
        return cameraPreview;
    }

    public int getCameraType() {
        return cameraType;
    }

    public boolean isManualSelfieCapture() {
        return manualSelfieCapture;
    }

    public boolean isFlashScreenOnShutter() {
        return flashScreenOnShutter;
    }

    public int getFrameTimeout() {
        return frameTimeout;
    }

    public String getProminentSmileText() {
        return prominentSmileText;
    }

    public ImageView getDebugPreview() {
        return debugPreview;
    }

    /**
     * When true, reaching the frame timeout without a smile notifies the timeout listener instead
     * of taking the picture.
     */
    public boolean getSmileRequired() {
        return smileRequired;
    }

    public static class Builder {
        /**
         * Setters write straight into this one config, and build returns that same object. A
         * setter called after build therefore changes a config already handed out, so use each
         * Builder for one config only.
         */
        private final SelfieCaptureConfig config = new SelfieCaptureConfig();

        public Builder(Context context) {
            config.context = context;
        }

        /**
         * Expects FRONT_CAMERA or BACK_CAMERA, but any int is stored unchecked.
         */
        public Builder setCameraType(int cameraType) {
            config.cameraType = cameraType;
            return this;
        }

        public Builder setPreview(CameraSourcePreview preview) {
            config.cameraPreview = preview;
            return this;
        }

        public Builder setManualSelfieCapture(boolean manualSelfieCapture) {
            config.manualSelfieCapture = manualSelfieCapture;
            return this;
        }

        public Builder setFlashScreenOnShutter(boolean flashScreenOnShutter) {
            config.flashScreenOnShutter = flashScreenOnShutter;
            return this;
        }

        /**
         * Stored unchecked, so zero is kept as given.
         */
        public Builder setFrameTimeout(int frameTimeout) {
            config.frameTimeout = frameTimeout;
            return this;
        }

        public Builder setProminentSmileText(String prominentSmileText) {
            config.prominentSmileText = prominentSmileText;
            return this;
        }

        public SelfieCaptureConfig build() {
            return config;
        }
    }
}
