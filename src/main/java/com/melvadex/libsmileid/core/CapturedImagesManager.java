/*
 * Collects the images from one capture session. These are a growing list of selfies, an optional
 * ID card image and an optional image extracted from ID card data, along with a response code, a
 * reference byte array and a captured-image count. getAllCapturedImages joins the images into one
 * new list with the selfies first. The parcel round trip carries the response code, reference ID,
 * count, selfie list and ID card image. The extracted image is not written, so it comes back null
 * after unparcelling.
 */
package com.melvadex.libsmileid.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

class CapturedImagesManager implements Serializable, Parcelable {

    public static final Creator<CapturedImagesManager> CREATOR = new Creator<CapturedImagesManager>() {
        @Override
        public CapturedImagesManager createFromParcel(Parcel in) {
            return new CapturedImagesManager(in);
        }

        @Override
        public CapturedImagesManager[] newArray(int size) {
            return new CapturedImagesManager[size];
        }
    };

    private int captureSelfieResponseCode;
    private byte[] referenceID;
    private int numImagesCaptured;
    /**
     * Starts empty, so addSelfieCapData and hasSelfies work on a newly built instance without a
     * null check.
     */
    private ArrayList<CapturedImage> selfies = new ArrayList<>();
    private CapturedImage idCardImage = null;
    private CapturedImage extractedImageFromIdCardData;

    CapturedImagesManager() {
    }

    /**
     * Must mirror writeToParcel's order: int, byte array, int, typed list, parcelable.
     * extractedImageFromIdCardData is not read here, so it stays null.
     */
    private CapturedImagesManager(Parcel in) {
        captureSelfieResponseCode = in.readInt();
        referenceID = in.createByteArray();
        numImagesCaptured = in.readInt();
        selfies = in.createTypedArrayList(CapturedImage.CREATOR);
        idCardImage = in.readParcelable(CapturedImage.class.getClassLoader());
    }

    void addSelfieCapData(CapturedImage selfieImage) {
        selfies.add(selfieImage);
    }

    @SuppressWarnings("unused")
    void clearSelfiesEntry() {
        selfies.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies the selfies into a new list, so adding the extras does not change the stored list.
     * For example, two selfies plus an ID card image and an extracted image gives four entries in
     * that order. With both extras null it gives just the two selfies.
     */
    ArrayList<CapturedImage> getAllCapturedImages() {
        ArrayList<CapturedImage> selfieAndIdCardList = new ArrayList<>(selfies);
        if (idCardImage != null) {
            selfieAndIdCardList.add(idCardImage);
        }
        if(extractedImageFromIdCardData != null) {
            selfieAndIdCardList.add(extractedImageFromIdCardData);
        }
        return selfieAndIdCardList;
    }

    @SuppressWarnings("unused")
    int getCaptureSelfieResponseCode() {
        return captureSelfieResponseCode;
    }

    public CapturedImage getExtractedImageFromIdCapData(){
        return extractedImageFromIdCardData;
    }

    int getNumImagesCaptured() {
        return numImagesCaptured;
    }

    byte[] getReferenceID() {
        return referenceID;
    }

    public boolean hasIdCardImage() {
        return idCardImage != null;
    }

    public boolean hasSelfies() {
        return !selfies.isEmpty();
    }

    void setCaptureSelfieResponseCode(int captureSelfieResponseCode) {
        this.captureSelfieResponseCode = captureSelfieResponseCode;
    }

    public void setExtractedImageFromIdCapData(CapturedImage extractedImageFromIdCapData){
        this.extractedImageFromIdCardData = extractedImageFromIdCapData;
    }

    public void setIdCardCapdata(CapturedImage idCardImage) {
        this.idCardImage = idCardImage;
    }

    void setNumImagesCaptured(int numImagesCaptured) {
        this.numImagesCaptured = numImagesCaptured;
    }

    void setReferenceID(byte[] referenceID) {
        this.referenceID = referenceID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(captureSelfieResponseCode);
        dest.writeByteArray(referenceID);
        dest.writeInt(numImagesCaptured);
        // writeTypedList writes each entry through CapturedImage's own writeToParcel. This matches
        // createTypedArrayList(CapturedImage.CREATOR) in the Parcel constructor.
        dest.writeTypedList(selfies);
        dest.writeParcelable(idCardImage, flags);
    }
}
