package com.lanrenix.smileidui;

/**
 * What a capture flow takes, and in which order.
 */
public enum CaptureType {
    SELFIE,
    ID_CAPTURE,
    /**
     * The two combined values differ only in which step comes first.
     */
    SELFIE_AND_ID_CAPTURE,
    ID_CAPTURE_AND_SELFIE
}
