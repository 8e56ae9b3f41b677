/*
 * Holds one SSNIT record as string fields plus a boxed success flag, on top of the raw JSON object
 * kept by BaseFullData. Each field is tied by @SerializedName to its JSON key, and the accessors
 * only read and assign, with no parsing or validation.
 */
package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class GHSSNIT extends BaseFullData {

    /*TYPE GH SSNIT */
    @SerializedName("ResponseCode")
    @Expose
    private String ResponseCode;
    /**
     * The key is "FSSNo" exactly, as Gson matches names exactly.
     */
    @SerializedName("FSSNo")
    @Expose
    private String FSSNo;
    /**
     * The key here is "FullName", whereas the voter record uses "Fullname".
     */
    @SerializedName("FullName")
    @Expose
    private String FullName;
    @SerializedName("BirthDate")
    @Expose
    private String BirthDate;
    /**
     * The key is "Sex", not "Gender" as in the passport record.
     */
    @SerializedName("Sex")
    @Expose
    private String Sex;
    @SerializedName("CardSerial")
    @Expose
    private String CardSerial;
    @SerializedName("Photo")
    @Expose
    private String Photo;
    /**
     * Boxed, so it stays null when the key is absent.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    public String getBirthDate() {
        return BirthDate;
    }

    public String getCardSerial() {
        return CardSerial;
    }

    public String getFSSNo() {
        return FSSNo;
    }

    public String getFullName() {
        return FullName;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getSex() {
        return Sex;
    }

    /**
     * May return null; check for null before unboxing.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setBirthDate(String BirthDate) {
        this.BirthDate = BirthDate;
    }

    public void setCardSerial(String CardSerial) {
        this.CardSerial = CardSerial;
    }

    public void setFSSNo(String FSSNo) {
        this.FSSNo = FSSNo;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public void setResponseCode(String ResponseCode) {
        this.ResponseCode = ResponseCode;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }


}
