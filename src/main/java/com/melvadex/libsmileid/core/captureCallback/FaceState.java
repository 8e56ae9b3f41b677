package com.melvadex.libsmileid.core.captureCallback;

/**
 * States of the face in front of the camera during a selfie capture, reported to
 * OnFaceStateChangeListener.
 */
public enum FaceState {
    /**
     * The order of these constants fixes ordinal(), so reordering changes any stored or compared
     * ordinal.
     */
    IDLE,
    NO_FACE_FOUND,
    DO_MOVE_CLOSER,
    FACE_TOO_CLOSE,
    DO_SMILE,
    DO_SMILE_MORE,
    CAPTURING,
    TOO_DARK,
    BLURRY,
    COLOR_CHECK_FAILED,
    COMPATIBILITY_MODE
}
