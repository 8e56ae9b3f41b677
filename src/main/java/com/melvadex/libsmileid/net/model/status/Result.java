/*
 * Holds one job status result and passes it between Android components as a Parcel. Every field is
 * text except the confidence, which its setter turns into a float. Setters are package-private,
 * while getters are public. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.melvadex.libsmileid.net.model.status;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvadex.libsmileid.model.PartnerParams;

/**
 * The "result" object of a job status answer. The confidence value arrives as text and is kept as
 * a number.
 */
@SuppressWarnings("WeakerAccess")
public class Result implements Parcelable {

    /**
     * Android looks up this static field to rebuild a Result from a Parcel, and createFromParcel
     * hands the work to the Parcel constructor.
     */
    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            // This only allocates the array, so its entries stay null.
            return new Result[size];
        }
    };

    /**
     * Defaults are empty strings and 0, so a Result made with the no-argument constructor returns
     * non-null values until a setter stores something else.
     */
    private String resultText = "";
    private String resultType = "";
    private String smileJobID = "";
    private String jsonVersion = "";
    private String isFinalResult = "";
    private float confidenceValue = 0f;
    private String isMachineResult = "";
    /**
     * No setter exists for this field; it changes only through the Parcel constructor or through
     * the object that getPartnerParams returns.
     */
    private PartnerParams partnerParams = new PartnerParams();

    public Result() {
    }

    /**
     * The order is five strings, a float, a string, then a Parcelable. Reordering either side here
     * or in writeToParcel shifts values into the wrong fields.
     */
    protected Result(Parcel in) {
        resultText = in.readString();
        resultType = in.readString();
        smileJobID = in.readString();
        jsonVersion = in.readString();
        isFinalResult = in.readString();
        confidenceValue = in.readFloat();
        isMachineResult = in.readString();
        // The PartnerParams class loader is passed so the nested Parcelable's class can be found
        // while reading.
        partnerParams = in.readParcelable(PartnerParams.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getConfidenceValue() {
        return confidenceValue;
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
     * An empty value counts as 0.
     */
    void setConfidenceValue(String confidenceValue) {
        // TextUtils.isEmpty is true for both null and "", so both store 0. "0.87" stores 0.87f.
        // Text such as "n/a" makes parseFloat throw NumberFormatException and keeps the previous
        // value.
        this.confidenceValue = TextUtils.isEmpty(confidenceValue) ? 0f : Float.parseFloat(confidenceValue);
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

    void setResultText(String resultText) {
        this.resultText = resultText;
    }

    void setResultType(String resultType) {
        this.resultType = resultType;
    }

    void setSmileJobID(String smileJobID) {
        this.smileJobID = smileJobID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultText);
        dest.writeString(resultType);
        dest.writeString(smileJobID);
        dest.writeString(jsonVersion);
        dest.writeString(isFinalResult);
        dest.writeFloat(confidenceValue);
        dest.writeString(isMachineResult);
        // The outer flags are passed on, so the nested object is written under the same flags.
        dest.writeParcelable(partnerParams, flags);
    }
}
