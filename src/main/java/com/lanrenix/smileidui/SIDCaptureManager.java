/*
 * Launches the capture flow for a calling activity. The Builder creates the manager up front, then
 * sets a tag, which defaults to one built from the time, and the optional configs. start picks the
 * ID-capture or selfie-capture activity from the capture type, puts in default configs for any
 * left null, and starts it for result with the stored request code. The result then reaches the
 * calling activity's onActivityResult.
 */
package com.lanrenix.smileidui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Calendar;

public class SIDCaptureManager {
    private static final String USER_TAG = "USER_TAG_%s";

    private final Activity activity;
    private final CaptureType captureType;
    private final int requestCode;
    private SIDSelfieCaptureConfig sidSelfieConfig;
    private SIDIDCaptureConfig sidIdCaptureConfig;
    private String currentTag;

    /**
     * Package-private, so outside callers must go through Builder, which sets the tag and configs.
     */
    SIDCaptureManager(Activity context, CaptureType captureType, int requestCode) {
        this.activity = context;
        this.captureType = captureType;
        this.requestCode = requestCode;
    }

    public SIDSelfieCaptureConfig getSidSelfieConfig() {
        return sidSelfieConfig;
    }

    public SIDIDCaptureConfig getSidIdCaptureConfig() {
        return sidIdCaptureConfig;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public Activity getActivity() {
        return activity;
    }

    public CaptureType getCaptureType() {
        return captureType;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * A null captureType makes this switch throw a NullPointerException.
     */
    public void start() {
        Intent intent;
        switch (captureType) {
            // ID_CAPTURE and ID_CAPTURE_AND_SELFIE open ID capture; every other type falls to
            // selfie capture.
            case ID_CAPTURE:
            case ID_CAPTURE_AND_SELFIE:
                intent = new Intent(activity, SIDIDCaptureActivity.class);
                break;
            default:
                intent = new Intent(activity, SIDSelfieCaptureActivity.class);
                break;
        }

        // Defaults are stored back in the fields, so after start the getters return the built
        // defaults, and a second start reuses them.
        if (sidSelfieConfig == null) {
            sidSelfieConfig = new SIDSelfieCaptureConfig.Builder().build();
        }

        if (sidIdCaptureConfig == null) {
            sidIdCaptureConfig = new SIDIDCaptureConfig.Builder().build();
        }

        // Uses the keys that BaseSIDActivity.getMainPayload reads, so the launched screen finds
        // its configuration.
        intent.putExtra(IntentHelper.CURRENT_TAG, currentTag);
        intent.putExtra(IntentHelper.SELFIE_CONFIG, sidSelfieConfig);
        intent.putExtra(IntentHelper.ID_CONFIG, sidIdCaptureConfig);
        intent.putExtra(IntentHelper.CAPTURE_TYPE, captureType);
        // The result comes back to activity.onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps settings until build copies them into the manager created in the constructor. Every
     * build on the same Builder therefore returns the same instance, with its fields set again.
     */
    public static final class Builder {
        private final SIDCaptureManager sidCaptureManager;
        private SIDSelfieCaptureConfig sidSelfieConfig;
        private SIDIDCaptureConfig sidIdCaptureConfig;
        private String tag;
        private String USER_TAG = "USER_TAG_%s";

        public Builder(Activity context, CaptureType captureType, int requestCode) {
            this.sidCaptureManager = new SIDCaptureManager(context, captureType, requestCode);
        }

        private String getDefaultTag() {

            // hh is a 12-hour field, so a time of 14:05:09 gives the suffix _02_05_09 after the
            // month and day. Tags made in the same second, or at the same clock time AM and PM,
            // are equal.
            return String.format(USER_TAG, DateFormat.format("MM_dd_hh_mm_ss", Calendar.getInstance().getTime()).toString());
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSidSelfieConfig(SIDSelfieCaptureConfig sidSelfieConfig) {
            this.sidSelfieConfig = sidSelfieConfig;
            return this;
        }

        public Builder setSidIdCaptureConfig(SIDIDCaptureConfig sidIdCaptureConfig) {
            this.sidIdCaptureConfig = sidIdCaptureConfig;
            return this;
        }

        public SIDCaptureManager build() {
            // A null or empty tag falls back to the time-based default.
            sidCaptureManager.currentTag = TextUtils.isEmpty(tag) ? getDefaultTag() : tag;
            // The configs may still be null here; start fills in defaults later.
            sidCaptureManager.sidSelfieConfig = sidSelfieConfig;
            sidCaptureManager.sidIdCaptureConfig = sidIdCaptureConfig;
            return sidCaptureManager;
        }
    }
}
