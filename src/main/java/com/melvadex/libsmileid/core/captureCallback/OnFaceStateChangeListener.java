package com.melvadex.libsmileid.core.captureCallback;

/**
 * Notified on the UI thread when the capture's face state changes.
 */
public interface OnFaceStateChangeListener {
    /**
     * Runs on the UI thread, so it may update views directly.
     */
    void onFaceStateChange(FaceState faceState);
}
