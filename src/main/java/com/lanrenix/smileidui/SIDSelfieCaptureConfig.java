/*
 * Holds every text, color and camera option used by the selfie capture and review screens, with a
 * default for each field, so a Builder with no setter calls still gives a usable config. Builder
 * setters write straight into one instance, which build returns. The class is Parcelable so it can
 * travel in an Intent or Bundle. writeToParcel and the Parcel constructor must list the fields in
 * the same order with the same types, because the parcel holds no field names.
 */
package com.lanrenix.smileidui;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class SIDSelfieCaptureConfig implements Parcelable {

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Inserting, removing or
     * reordering a read on one side only shifts every later field and mixes up strings and ints.
     */
    @SuppressWarnings("WeakerAccess")
    protected SIDSelfieCaptureConfig(Parcel in) {
        int tmpCameraFace = in.readInt();
        // -1 marks a null face. Any other value is an ordinal, so BACK, written as 1, reads back
        // as values()[1], which is BACK again.
        cameraFace = tmpCameraFace == -1 ? null : CameraFace.values()[tmpCameraFace];
        // Booleans travel as bytes, so any non-zero byte reads back as true.
        manualCapture = in.readByte() != 0;
        flashScreen = in.readByte() != 0;
        promptFaceNotFound = in.readString();
        promptMoveCloser = in.readString();
        promptDoSmile = in.readString();
        promptCapturing = in.readString();
        promptFaceTooClose = in.readString();
        promptTooDark = in.readString();
        promptBlurry = in.readString();
        promptIdle = in.readString();
        promptCompatibilityMode = in.readString();
        captureTip = in.readString();
        promptDefault = in.readString();
        captureTitle = in.readString();
        reviewTitle = in.readString();
        reviewMainText = in.readString();
        reviewTip = in.readString();
        reviewConfirmButton = in.readString();
        reviewRetakeButton = in.readString();
        // These colors are read as plain ints at this point in the sequence, between the review
        // button texts and the screen titles, matching their place in writeToParcel.
        capturingProgressColor = in.readInt();
        capturedProgressColor = in.readInt();
        selfieScreenTitle = in.readString();
        reviewScreenTitle = in.readString();
        reviewMainTextColor = in.readInt();
        reviewConfirmButtonColor = in.readInt();
        reviewCancelButtonColor = in.readInt();
        reviewConfirmButtonTextColor = in.readInt();
        reviewCancelButtonTextColor = in.readInt();
    }

    /**
     * Android calls this to rebuild the config from a parcel, for example when the object is read
     * back out of an Intent's extras.
     */
    public static final Creator<SIDSelfieCaptureConfig> CREATOR = new Creator<SIDSelfieCaptureConfig>() {
        @Override
        public SIDSelfieCaptureConfig createFromParcel(Parcel in) {
            return new SIDSelfieCaptureConfig(in);
        }

        @Override
        public SIDSelfieCaptureConfig[] newArray(int size) {
            return new SIDSelfieCaptureConfig[size];
        }
    };

    /**
     * Ordinals are what goes into the parcel, so reordering these constants would change the
     * meaning of values already written.
     */
    public enum CameraFace { FRONT, BACK }

    /**
     * Every setter changes the single config created in the constructor and returns the builder,
     * so calls can be chained in any order; the last call for a field wins.
     */
    public static final class Builder {

        private String selfieScreenTitle = "Selfie Capture";
        private String reviewScreenTitle = "Preview";

        private SIDSelfieCaptureConfig sidSelfieCaptureConfig;

        public Builder() {
            sidSelfieCaptureConfig = new SIDSelfieCaptureConfig();
        }

        /**
         * Null is accepted. It is parceled as -1, and the capture activity then chooses the back
         * camera.
         */
        public Builder setCameraFace(CameraFace cameraFace) {
            sidSelfieCaptureConfig.cameraFace = cameraFace;
            return this;
        }

        /**
         * Passed to the capture library as its manual selfie capture flag.
         */
        public Builder setManualCapture(boolean manualCapture) {
            sidSelfieCaptureConfig.manualCapture = manualCapture;
            return this;
        }

        /**
         * Passed to the capture library as its flash-screen-on-shutter flag; the default is true.
         */
        public Builder setFlashScreen(boolean flashScreen) {
            sidSelfieCaptureConfig.flashScreen = flashScreen;
            return this;
        }

        /**
         * Shown by the capture screen when the face state is NO_FACE_FOUND.
         */
        public Builder setPromptFaceNotFound(String promptFaceNotFound) {
            sidSelfieCaptureConfig.promptFaceNotFound = promptFaceNotFound;
            return this;
        }

        public Builder setPromptMoveCloser(String promptMoveCloser) {
            sidSelfieCaptureConfig.promptMoveCloser = promptMoveCloser;
            return this;
        }

        /**
         * The capture screen shows this text for both DO_SMILE and DO_SMILE_MORE.
         */
        public Builder setPromptDoSmile(String promptDoSmile) {
            sidSelfieCaptureConfig.promptDoSmile = promptDoSmile;
            return this;
        }

        public Builder setPromptCapturing(String promptCapturing) {
            sidSelfieCaptureConfig.promptCapturing = promptCapturing;
            return this;
        }

        /**
         * Shown when the face state is FACE_TOO_CLOSE.
         */
        public Builder setPromptFaceTooClose(String promptFaceTooClose) {
            sidSelfieCaptureConfig.promptFaceTooClose = promptFaceTooClose;
            return this;
        }

        public Builder setPromptTooDark(String promptTooDark) {
            sidSelfieCaptureConfig.promptTooDark = promptTooDark;
            return this;
        }

        public Builder setPromptBlurry(String promptBlurry) {
            sidSelfieCaptureConfig.promptBlurry = promptBlurry;
            return this;
        }

        /**
         * Shown when the face state is IDLE.
         */
        public Builder setPromptIdle(String promptIdle) {
            sidSelfieCaptureConfig.promptIdle = promptIdle;
            return this;
        }

        /**
         * Shown when the face state is COMPATIBILITY_MODE.
         */
        public Builder setPromptCompatibilityMode(String promptCompatibilityMode) {
            sidSelfieCaptureConfig.promptCompatibilityMode = promptCompatibilityMode;
            return this;
        }

        /**
         * The default is a color resource id, and the capture activity passes the value to the
         * preview unchanged, so callers should supply the same kind of value.
         */
        public Builder setCapturingProgressColor(int capturingProgressColor) {
            sidSelfieCaptureConfig.capturingProgressColor = capturingProgressColor;
            return this;
        }

        public Builder setCapturedProgressColor(int capturedProgressColor) {
            sidSelfieCaptureConfig.capturedProgressColor = capturedProgressColor;
            return this;
        }

        /**
         * Shown in the smaller grey line beneath the prompt on the capture screen.
         */
        public Builder setCaptureTip(String captureTip) {
            sidSelfieCaptureConfig.captureTip = captureTip;
            return this;
        }

        /**
         * This is the prompt's starting text, and it is also the fallback for any face state the
         * capture screen does not list.
         */
        public Builder setPromptDefault(String promptDefault) {
            sidSelfieCaptureConfig.promptDefault = promptDefault;
            return this;
        }

        /**
         * Used as the capture screen's toolbar title.
         */
        public Builder setCaptureTitle(String captureTitle) {
            sidSelfieCaptureConfig.captureTitle = captureTitle;
            return this;
        }

        public Builder setReviewTitle(String reviewTitle) {
            sidSelfieCaptureConfig.reviewTitle = reviewTitle;
            return this;
        }

        public Builder setReviewMainText(String reviewMainText) {
            sidSelfieCaptureConfig.reviewMainText = reviewMainText;
            return this;
        }

        public Builder setReviewTip(String reviewTip) {
            sidSelfieCaptureConfig.reviewTip = reviewTip;
            return this;
        }

        public Builder setReviewConfirmButton(String reviewConfirmButton) {
            sidSelfieCaptureConfig.reviewConfirmButton = reviewConfirmButton;
            return this;
        }

        public Builder setReviewRetakeButton(String reviewRetakeButton) {
            sidSelfieCaptureConfig.reviewRetakeButton = reviewRetakeButton;
            return this;
        }

        public Builder setSelfieScreenTitle(String selfieScreenTitle) {
            sidSelfieCaptureConfig.selfieScreenTitle = selfieScreenTitle;
            return this;
        }

        public Builder setReviewScreenTitle(String reviewScreenTitle) {
            sidSelfieCaptureConfig.reviewScreenTitle = reviewScreenTitle;
            return this;
        }

        /**
         * These review colors default to color resource ids as well.
         */
        public Builder setReviewMainTextColor(int reviewMainTextColor) {
            sidSelfieCaptureConfig.reviewMainTextColor = reviewMainTextColor;
            return this;
        }

        public Builder setReviewConfirmButtonColor(int reviewConfirmButtonColor) {
            sidSelfieCaptureConfig.reviewConfirmButtonColor = reviewConfirmButtonColor;
            return this;
        }

        public Builder setReviewCancelButtonColor(int reviewCancelButtonColor) {
            sidSelfieCaptureConfig.reviewCancelButtonColor = reviewCancelButtonColor;
            return this;
        }

        public Builder setReviewConfirmButtonTextColor(int reviewConfirmButtonTextColor) {
            sidSelfieCaptureConfig.reviewConfirmButtonTextColor = reviewConfirmButtonTextColor;
            return this;
        }

        public Builder setReviewCancelButtonTextColor(int reviewCancelButtonTextColor) {
            sidSelfieCaptureConfig.reviewCancelButtonTextColor = reviewCancelButtonTextColor;
            return this;
        }

        /**
         * Returns the same object the setters wrote into, with no copy, so calling a setter after
         * build still changes that returned config, and build returns one shared instance each
         * time.
         */
        public SIDSelfieCaptureConfig build() {
            return sidSelfieCaptureConfig;
        }
    }

    /**
     * FRONT by default; the capture activity maps FRONT to the front camera and every other value
     * to the back camera.
     */
    private CameraFace cameraFace = CameraFace.FRONT;

    private boolean manualCapture = false;

    private boolean flashScreen = true;

    private String promptFaceNotFound = "Please move your face inside the oval";

    private String promptMoveCloser = "Please move closer";

    private String promptDoSmile = "Please smile";

    private String promptCapturing = "Capturing selfie, please stay still";

    private String promptFaceTooClose = "Please move back";

    private String promptTooDark = "Insufficient light";

    private String promptBlurry = "Please keep your camera still";

    private String promptIdle = "Camera has been idle for too long";

    private String promptCompatibilityMode = "This device does not support selfie capture";

    private String captureTip = "Tips: Put your face inside the oval frame and wait until it turns blueTips: Put your face inside the oval frame and wait until it turns blue";

    private String promptDefault = "Smile for the camera";

    /**
     * Both progress colors hold color resource ids by default, not packed ARGB values.
     */
    private int capturingProgressColor = R.color.arc_color_trans_80per;

    private int capturedProgressColor = R.color.arc_color_trans_60per;

    private String captureTitle = "Take a Selfie";

    private String reviewTitle = "Review Selfie";

    private String reviewMainText = "Is this clear enough?";

    private String reviewTip = "Make sure your face is clear enough & the photo is not blurry";

    private String reviewConfirmButton = "Yes, use this one";

    private String reviewRetakeButton = "Retake Selfie";

    private String selfieScreenTitle = "Selfie Capture";

    private String reviewScreenTitle = "Preview";

    private int reviewMainTextColor = R.color.main_review_text;

    private int reviewConfirmButtonColor = R.color.review_confirm_button;

    private int reviewCancelButtonColor = R.color.review_cancel_button;

    private int reviewConfirmButtonTextColor = R.color.white;

    private int reviewCancelButtonTextColor = R.color.white;

    /**
     * Package-private, so code outside this package gets instances only through Builder or
     * CREATOR.
     */
    @SuppressWarnings("WeakerAccess")
    SIDSelfieCaptureConfig() {
    }

    @SuppressWarnings("unused")
    public String getPromptFaceNotFound() {
        return promptFaceNotFound;
    }

    @SuppressWarnings("unused")
    public String getPromptMoveCloser() {
        return promptMoveCloser;
    }

    @SuppressWarnings("unused")
    public String getPromptDoSmile() {
        return promptDoSmile;
    }

    @SuppressWarnings("unused")
    public String getPromptCapturing() {
        return promptCapturing;
    }

    @SuppressWarnings("unused")
    public String getPromptFaceTooClose() {
        return promptFaceTooClose;
    }

    @SuppressWarnings("unused")
    public String getPromptTooDark() {
        return promptTooDark;
    }

    @SuppressWarnings("unused")
    public String getPromptBlurry() {
        return promptBlurry;
    }

    @SuppressWarnings("unused")
    public String getPromptIdle() {
        return promptIdle;
    }

    @SuppressWarnings("unused")
    public String getPromptCompatibilityMode() {
        return promptCompatibilityMode;
    }

    /**
     * Returns null only if null was set through the builder or came from a parcel that carried -1.
     */
    @SuppressWarnings("unused")
    public CameraFace getCameraFace() {
        return cameraFace;
    }

    @SuppressWarnings("unused")
    public boolean isManualCapture() {
        return manualCapture;
    }

    @SuppressWarnings("unused")
    public boolean isFlashScreen() {
        return flashScreen;
    }

    /**
     * Returns whatever int was stored; with the defaults this is a resource id that still has to
     * be resolved before it can be used as a color.
     */
    @SuppressWarnings("unused")
    public int getCapturingProgressColor() {
        return capturingProgressColor;
    }

    @SuppressWarnings("unused")
    public int getCapturedProgressColor() {
        return capturedProgressColor;
    }

    @SuppressWarnings("unused")
    public String getCaptureTip() {
        return captureTip;
    }

    @SuppressWarnings("unused")
    public String getPromptDefault() {
        return promptDefault;
    }

    @SuppressWarnings("unused")
    public String getCaptureTitle() {
        return captureTitle;
    }

    @SuppressWarnings("unused")
    public String getReviewTitle() {
        return reviewTitle;
    }

    @SuppressWarnings("unused")
    public String getReviewMainText() {
        return reviewMainText;
    }

    @SuppressWarnings("unused")
    public String getReviewTip() {
        return reviewTip;
    }

    @SuppressWarnings("unused")
    public String getReviewConfirmButton() {
        return reviewConfirmButton;
    }

    @SuppressWarnings("unused")
    public String getReviewRetakeButton() {
        return reviewRetakeButton;
    }

    @SuppressWarnings("unused")
    public String getSelfieScreenTitle() {
        return selfieScreenTitle;
    }

    @SuppressWarnings("unused")
    public String getReviewScreenTitle() {
        return reviewScreenTitle;
    }

    @SuppressWarnings("unused")
    public int getReviewMainTextColor() {
        return reviewMainTextColor;
    }

    @SuppressWarnings("unused")
    public int getReviewConfirmButtonColor() {
        return reviewConfirmButtonColor;
    }

    @SuppressWarnings("unused")
    public int getReviewCancelButtonColor() {
        return reviewCancelButtonColor;
    }

    @SuppressWarnings("unused")
    public int getReviewConfirmButtonTextColor() {
        return reviewConfirmButtonTextColor;
    }

    @SuppressWarnings("unused")
    public int getReviewCancelButtonTextColor() {
        return reviewCancelButtonTextColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ordinal or -1, then the two flags as bytes (1 or 0), then the strings and ints in
        // the fixed order the Parcel constructor reads them. Null strings are allowed, because
        // Parcel.writeString records null.
        dest.writeInt(cameraFace == null ? -1 : cameraFace.ordinal());
        dest.writeByte((byte) (manualCapture ? 1 : 0));
        dest.writeByte((byte) (flashScreen ? 1 : 0));
        dest.writeString(promptFaceNotFound);
        dest.writeString(promptMoveCloser);
        dest.writeString(promptDoSmile);
        dest.writeString(promptCapturing);
        dest.writeString(promptFaceTooClose);
        dest.writeString(promptTooDark);
        dest.writeString(promptBlurry);
        dest.writeString(promptIdle);
        dest.writeString(promptCompatibilityMode);
        dest.writeString(captureTip);
        dest.writeString(promptDefault);
        dest.writeString(captureTitle);
        dest.writeString(reviewTitle);
        dest.writeString(reviewMainText);
        dest.writeString(reviewTip);
        dest.writeString(reviewConfirmButton);
        dest.writeString(reviewRetakeButton);
        dest.writeInt(capturingProgressColor);
        dest.writeInt(capturedProgressColor);
        dest.writeString(selfieScreenTitle);
        dest.writeString(reviewScreenTitle);
        dest.writeInt(reviewMainTextColor);
        dest.writeInt(reviewConfirmButtonColor);
        dest.writeInt(reviewCancelButtonColor);
        dest.writeInt(reviewConfirmButtonTextColor);
        dest.writeInt(reviewCancelButtonTextColor);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }
}
