/*
 * Mutable holder with one getter and one setter per field and no checks. Until set, colours and
 * sizes read as 0 and fitInContainer as false.
 */
package com.melvadex.libsmileid.core;

/**
 * Look of the capture overlays, read from the CameraSourcePreview attributes: progress colours are
 * colour resource ids, sizes are pixels.
 */
class SelfieCaptureAttributeSet {
    private int capturingProgressColor;
    private int capturedProgressColor;
    /**
     * Width and height are kept separately and are not tied to any aspect ratio here.
     */
    private float overlayWidth;
    private float overlayHeight;
    private float progressThickness;
    private boolean fitInContainer;

    /**
     * Holds a resource id, not a colour value, so it must be resolved through the resources before
     * it reaches a Paint.
     */
    int getCapturingProgressColor() {
        return capturingProgressColor;
    }

    void setCapturingProgressColor(int capturingProgressColor) {
        this.capturingProgressColor = capturingProgressColor;
    }

    int getCapturedProgressColor() {
        return capturedProgressColor;
    }

    void setCapturedProgressColor(int capturedProgressColor) {
        this.capturedProgressColor = capturedProgressColor;
    }

    float getOverlayWidth() {
        return overlayWidth;
    }

    void setOverlayWidth(float overlayWidth) {
        this.overlayWidth = overlayWidth;
    }

    float getOverlayHeight() {
        return overlayHeight;
    }

    void setOverlayHeight(float overlayHeight) {
        this.overlayHeight = overlayHeight;
    }

    float getProgressThickness() {
        return progressThickness;
    }

    void setProgressThickness(float progressThickness) {
        this.progressThickness = progressThickness;
    }

    boolean isFitInContainer() {
        return fitInContainer;
    }

    void setFitInContainer(boolean fitInContainer) {
        this.fitInContainer = fitInContainer;
    }
}
