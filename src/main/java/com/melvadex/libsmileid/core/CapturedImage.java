/*
 * Holds one captured picture's file name, its FullFrameInfo and an integer step value, and carries
 * them between components as a Parcelable (the class is also declared Serializable). The Parcel
 * constructor must read fields in the order writeToParcel writes them: int, string, then the
 * nested FullFrameInfo parcelable. equals and hashCode both use all three fields, so instances
 * compare and hash by value.
 */
package com.melvadex.libsmileid.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

class CapturedImage implements Serializable, Parcelable {

    public static final Creator<CapturedImage> CREATOR = new Creator<CapturedImage>() {
        @Override
        public CapturedImage createFromParcel(Parcel in) {
            return new CapturedImage(in);
        }

        @Override
        public CapturedImage[] newArray(int size) {
            return new CapturedImage[size];
        }
    };

    private int nonceStep;
    private String filename;
    private FullFrameInfo frameInfo;

    /**
     * Reads in exactly the order writeToParcel wrote. Reordering either side shifts every later
     * value into the wrong field.
     */
    protected CapturedImage(Parcel in) {
        nonceStep = in.readInt();
        filename = in.readString();
        frameInfo = in.readParcelable(FullFrameInfo.class.getClassLoader());
    }

    /**
     * The step value is not set here, so it stays 0 until setNonceStep is called.
     */
    CapturedImage(String filename, FullFrameInfo frameInfo) {
        this.filename = filename;
        this.frameInfo = frameInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof CapturedImage))
            return false;

        CapturedImage that = (CapturedImage) o;

        if (nonceStep != that.nonceStep)
            return false;
        // Null-safe comparison: two null file names count as equal, and a null never equals a
        // non-null name.
        if (filename != null ? !filename.equals(that.filename) : that.filename != null)
            return false;
        return frameInfo != null ? frameInfo.equals(that.frameInfo) : that.frameInfo == null;
    }

    String getFilename() {
        return filename;
    }

    FullFrameInfo getFrameInfo() {
        return frameInfo;
    }

    int getNonceStep() {
        return nonceStep;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier mix over the same three fields equals checks, so equal
        // objects get equal hashes. Null fields add 0.
        int result = nonceStep;
        result = 31 * result + (filename != null ? filename.hashCode() : 0);
        result = 31 * result + (frameInfo != null ? frameInfo.hashCode() : 0);
        return result;
    }

    void setFilename(String filename) {
        this.filename = filename;
    }

    void setFrameInfo(FullFrameInfo frameInfo) {
        this.frameInfo = frameInfo;
    }

    void setNonceStep(int nonceStep) {
        this.nonceStep = nonceStep;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nonceStep);
        dest.writeString(filename);
        dest.writeParcelable(frameInfo, flags);
    }
}
