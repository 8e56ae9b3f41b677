/*
 * Holds one entry of a job status history: result code, text and type, job ID, flags kept as
 * strings, ID details and the partner parameters. StatusResponse builds each entry through the
 * package-private setters, and the class moves between Android components as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so any field
 * that is added or moved must change in both places together.
 */
package com.melvadex.libsmileid.net.model.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvadex.libsmileid.model.PartnerParams;

@SuppressWarnings("WeakerAccess")
public class History implements Parcelable {

    /**
     * Lets Android rebuild History instances and arrays from a Parcel; createFromParcel delegates
     * to the protected constructor.
     */
    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };

    /**
     * String fields start empty, so getters return non-null values on a History built with the
     * no-argument constructor.
     */
    private String resultCode = "";
    private String resultText = "";
    private String resultType = "";
    private String smileJobID = "";
    private String jsonVersion = "";
    private String isFinalResult = "";
    /**
     * Starts as a new instance so StatusResponse can fill it in place through getPartnerParams
     * instead of replacing it.
     */
    private PartnerParams partnerParams = new PartnerParams();

    private String confidenceValue = "";
    private String isMachineResult = "";
    private String idType = "";
    private String country = "";
    private String idNumber = "";

    public History() {
    }

    /**
     * Read order must mirror writeToParcel; the partner parameters are read with the PartnerParams
     * class loader so the nested Parcelable can be rebuilt.
     */
    protected History(Parcel in) {
        resultCode = in.readString();
        resultText = in.readString();
        resultType = in.readString();
        smileJobID = in.readString();
        jsonVersion = in.readString();
        isFinalResult = in.readString();
        partnerParams = in.readParcelable(PartnerParams.class.getClassLoader());
        confidenceValue = in.readString();
        isMachineResult = in.readString();
        idType = in.readString();
        country = in.readString();
        idNumber = in.readString();
    }

    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getConfidenceValue() {
        return confidenceValue;
    }

    public String getCountry() {
        return country;
    }

    public String getIDNumber() {
        return idNumber;
    }

    public String getIDType() {
        return idType;
    }

    public String getIsFinalResult() {
        return isFinalResult;
    }

    public String getIsMachineResult() {
        return isMachineResult;
    }

    public String getJSONVersion() {
        return jsonVersion;
    }

    public PartnerParams getPartnerParams() {
        return partnerParams;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultText() {
        return resultText;
    }

    public String getResultType() {
        return resultType;
    }

    public String getSmileJobID() {
        return smileJobID;
    }

    /**
     * Setters without a modifier are package-private, so only code in this package, such as
     * StatusResponse, can change these fields.
     */
    void setConfidenceValue(String confidenceValue) {
        this.confidenceValue = confidenceValue;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    void setIDNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    void setIDType(String idType) {
        this.idType = idType;
    }

    void setIsFinalResult(String isFinalResult) {
        this.isFinalResult = isFinalResult;
    }

    void setIsMachineResult(String isMachineResult) {
        this.isMachineResult = isMachineResult;
    }

    void setJSONVersion(String jsonVersion) {
        this.jsonVersion = jsonVersion;
    }

    public void setPartnerParams(PartnerParams partnerParams) {
        this.partnerParams = partnerParams;
    }

    void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    void setResultText(String resultText) {
        this.resultText = resultText;
    }

    void setResultType(String resultType) {
        this.resultType = resultType;
    }

    void setSmileJobID(String smileJobID) {
        this.smileJobID = smileJobID;
    }

    /**
     * Includes every field, the ID number among them, and uses PartnerParams.toString for the
     * nested value.
     */
    @Override
    public String toString() {
        return "History{" +
                "resultCode='" + resultCode + '\'' +
                ", resultText='" + resultText + '\'' +
                ", resultType='" + resultType + '\'' +
                ", smileJobID='" + smileJobID + '\'' +
                ", jSONVersion='" + jsonVersion + '\'' +
                ", isFinalResult='" + isFinalResult + '\'' +
                ", partnerParams=" + partnerParams +
                ", confidenceValue='" + confidenceValue + '\'' +
                ", isMachineResult='" + isMachineResult + '\'' +
                ", iDType='" + idType + '\'' +
                ", country='" + country + '\'' +
                ", iDNumber='" + idNumber + '\'' +
                '}';
    }

    /**
     * Writes the twelve fields in the same order the Parcel constructor reads them; flags pass
     * through to the nested PartnerParams.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCode);
        dest.writeString(resultText);
        dest.writeString(resultType);
        dest.writeString(smileJobID);
        dest.writeString(jsonVersion);
        dest.writeString(isFinalResult);
        dest.writeParcelable(partnerParams, flags);
        dest.writeString(confidenceValue);
        dest.writeString(isMachineResult);
        dest.writeString(idType);
        dest.writeString(country);
        dest.writeString(idNumber);
    }
}
