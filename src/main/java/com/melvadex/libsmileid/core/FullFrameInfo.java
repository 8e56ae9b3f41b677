/*
 * Describes one saved frame: its file name, capture date-time, smile value, an integer
 * orientation, and the image length and width kept as strings. It is passed as a Parcelable, and
 * its fields carry Gson SerializedName keys for JSON. setExifData takes the orientation from the
 * caller and the two size values from an ExifInterface when one is given. equals and hashCode
 * cover all six fields, and CapturedImage's equality depends on them.
 */
package com.melvadex.libsmileid.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.annotations.SerializedName;

class FullFrameInfo implements Parcelable {


    public static final Creator<FullFrameInfo> CREATOR = new Creator<FullFrameInfo>() {
        @Override
        public FullFrameInfo createFromParcel(Parcel in) {
            return new FullFrameInfo(in);
        }

        @Override
        public FullFrameInfo[] newArray(int size) {
            return new FullFrameInfo[size];
        }
    };
    @SerializedName("dateTime")
    private String dateTime;
    @SerializedName("fileName")
    private String fileName;

    /**
     * The sizes are kept as strings, matching what ExifInterface.getAttribute returns. They read
     * "0" until setExifData or their setters change them.
     */
    @SerializedName("imageLength")
    private String imageLength = "0";
    @SerializedName("imageWidth")
    private String imageWidth = "0";

    @SerializedName("smileValue")
    private double smileValue;
    @SerializedName("orientation")
    private int orientation;

    /**
     * Orientation starts at 0 and both sizes at "0".
     */
    FullFrameInfo(double smileValue, String fileName, String dateTime) {
        this.smileValue = smileValue;
        this.dateTime = dateTime;
        this.fileName = fileName;
    }

    /**
     * Reads orientation, length, width, date-time, smile and file name, in that order. This must
     * match writeToParcel exactly, and it differs from the constructor's argument order.
     */
    protected FullFrameInfo(Parcel in) {
        orientation = in.readInt();
        imageLength = in.readString();
        imageWidth = in.readString();
        dateTime = in.readString();
        smileValue = in.readDouble();
        fileName = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof FullFrameInfo))
            return false;

        FullFrameInfo that = (FullFrameInfo) o;

        if (orientation != that.orientation)
            return false;
        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0. This keeps equals
        // consistent with the doubleToLongBits hashing below.
        if (Double.compare(that.smileValue, smileValue) != 0)
            return false;
        if (imageLength != null ? !imageLength.equals(that.imageLength) : that.imageLength != null)
            return false;
        if (imageWidth != null ? !imageWidth.equals(that.imageWidth) : that.imageWidth != null)
            return false;
        if (dateTime != null ? !dateTime.equals(that.dateTime) : that.dateTime != null)
            return false;
        return fileName != null ? fileName.equals(that.fileName) : that.fileName == null;
    }

    String getDateTime() {
        return dateTime;
    }

    public String getFileName() {
        return fileName;
    }

    String getImageLength() {
        return imageLength;
    }

    String getImageWidth() {
        return imageWidth;
    }

    int getOrientation() {
        return orientation;
    }

    double getSmileValue() {
        return smileValue;
    }

    @Override
    public int hashCode() {
        int result = orientation;
        result = 31 * result + (imageLength != null ? imageLength.hashCode() : 0);
        result = 31 * result + (imageWidth != null ? imageWidth.hashCode() : 0);
        result = 31 * result + (dateTime != null ? dateTime.hashCode() : 0);
        long temp = Double.doubleToLongBits(smileValue);
        // Folds the 64-bit pattern into 32 bits by XOR-ing its high and low halves, the same way
        // Double.hashCode does.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        return result;
    }

    void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    void setExifData(int orientation, ExifInterface exif) {
        this.orientation = orientation;
        // With a null exif, the previous length and width are kept. If exif is present but lacks a
        // tag, getAttribute returns null and that field becomes null, which equals and hashCode
        // both handle.
        if (exif != null) {
            imageLength = exif.getAttribute("ImageLength");
            imageWidth = exif.getAttribute("ImageWidth");
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    void setImageLength(String imageLength) {
        this.imageLength = imageLength;
    }

    void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    void setSmileValue(double smileValue) {
        this.smileValue = smileValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same field order as the Parcel constructor reads.
        dest.writeInt(orientation);
        dest.writeString(imageLength);
        dest.writeString(imageWidth);
        dest.writeString(dateTime);
        dest.writeDouble(smileValue);
        dest.writeString(fileName);
    }
}
