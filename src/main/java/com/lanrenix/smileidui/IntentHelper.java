/*
 * Holds the intent extra keys, request codes and result codes shared by the capture activities and
 * their callers. The public members are what a calling activity uses to read results. The
 * package-private keys and request codes are used only inside this package.
 */
package com.lanrenix.smileidui;

import android.app.Activity;

public final class IntentHelper {
    /**
     * Success is Activity.RESULT_OK (-1), so callers can test it like any ordinary OK result.
     */
    public static final int SMILE_REQUEST_SUCESS = Activity.RESULT_OK;
    public static final String SMILE_REQUEST_RESULT_TAG = "com.lanrenix.smileidui.SELFIE_REQUEST_RESULT_TAG";
    public static final int SMILE_REQUEST_SELFIE_ERROR = 999;
    public static final String SELFIE_REQUEST_RESULT = "com.lanrenix.smileidui.SELFIE_REQUEST_RESULT";
    public static final String SELFIE_REVIEW_RESULT = "com.lanrenix.smileidui.SELFIE_REVIEW_RESULT";
    public static final String ID_REQUEST_FACE_FOUND_RESULT = "com.lanrenix.smileidui.ID_REQUEST_FACE_FOUND_RESULT";
    public static final String ID_REQUEST_BITMAP_RESULT = "com.lanrenix.smileidui.ID_REQUEST_BITMAP_RESULT";
    public static final String ID_REQUEST_RESULT = "com.lanrenix.smileidui.ID_REQUEST_RESULT";
    /**
     * Each error code is a distinct positive value, so none clashes with RESULT_OK (-1) or
     * RESULT_CANCELED (0).
     */
    public static final int PERMISSION_REQUEST_CANCELLED_CODE = 444;
    public static final int ID_CARD_CAPTURE_CANCELLED = 777;
    public static final int ID_CARD_INIT_FAILED = 555;
    public static final int ID_CARD_CAPTURE_ERROR = 888;
    public static final int NO_REQUIRED_PERMISSIONS =1011;
    /**
     * These keys are written by SIDCaptureManager.start and BaseSIDActivity.navigate and read back
     * in getMainPayload; changing a value breaks that hand-off.
     */
    static final String ID_CONFIG = "com.lanrenix.smileidui.ID_CONFIG";
    static final String CAPTURE_TYPE = "com.lanrenix.smileidui.CAPTURE_TYPE";
    static final String SELFIE_CONFIG = "com.lanrenix.smileidui.SELFIE_CONFIG";
    static final String CURRENT_TAG = "com.lanrenix.smileidui.CURRENT_TAG";
    static final String BITMAP ="com.lanrenix.smileidui.BITMAP";
    /**
     * The request codes 222 and 333 differ from each other and from the 111 permission code in
     * BaseSIDActivity.
     */
    static final int REVIEW_REQUEST_CODE = 222;
    static final int ID_CAPTURE_REQUEST_CODE = 333;
}
