package com.melvadex.libsmileid.core.captureCallback;

/**
 * Notified when no smile was seen before the frame timeout while a smile is required.
 */
public interface OnCaptureTimedOutListener {
    /**
     * @param elapsedFrames the number of usable frames counted before timing out
     */
    void onCaptureTimedOut(int elapsedFrames);
}
