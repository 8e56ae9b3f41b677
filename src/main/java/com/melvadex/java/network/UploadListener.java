package com.melvadex.java.network;

/**
 * Receives the running byte count of a request body while it is written (UploadRequestBody).
 */
public interface UploadListener {
    /**
     * Called again as the body is written; bytesWritten is the running total, not the increment.
     */
    void onRequestProgress(long bytesWritten, long contentLength);
}
