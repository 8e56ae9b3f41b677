/*
 * Holds the title for the ID capture screen's toolbar, built through Builder and passed between
 * screens as a Parcelable. Its parcel holds just that one title string.
 */
package com.lanrenix.smileidui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of the ID card capture screen.
 */
public class SIDIDCaptureConfig implements Parcelable {

    public static final Creator<SIDIDCaptureConfig> CREATOR = new Creator<SIDIDCaptureConfig>() {
        @Override
        public SIDIDCaptureConfig createFromParcel(Parcel in) {
            return new SIDIDCaptureConfig(in);
        }

        @Override
        public SIDIDCaptureConfig[] newArray(int size) {
            return new SIDIDCaptureConfig[size];
        }
    };

    /**
     * Used when the builder does not set a title.
     */
    private String captureTitle = "Capture your ID card";

    SIDIDCaptureConfig() {
    }

    /**
     * Reads the single string at the position writeToParcel wrote it; any new field must be
     * written and read in the same order in both places.
     */
    protected SIDIDCaptureConfig(Parcel in) {
        captureTitle = in.readString();
    }

    public String getCaptureTitle() {
        return captureTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(captureTitle);
    }

    public static final class Builder {
        private final SIDIDCaptureConfig config = new SIDIDCaptureConfig();

        public Builder() {
        }

        public Builder setCaptureTitle(String captureTitle) {
            config.captureTitle = captureTitle;
            return this;
        }

        public SIDIDCaptureConfig build() {
            // Returns the same instance every time, so calling setCaptureTitle after build also
            // changes configs already built by this builder.
            return config;
        }
    }
}
