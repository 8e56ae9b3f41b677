package com.melvadex.libsmileid.core.captureCallback;

/**
 * Notified at the moment the selfie is taken.
 */
public interface OnShutterListener {
    /**
     * Carries no data; it only marks the moment of capture.
     */
    void onShutter();
}
