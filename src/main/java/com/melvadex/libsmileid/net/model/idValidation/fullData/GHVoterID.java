/*
 * Holds one voter ID record as string fields plus a boxed success flag, on top of the raw JSON
 * object kept by BaseFullData. Each field is tied by @SerializedName to its JSON key. The
 * accessors only read and assign. Nothing here parses dates or checks that fields agree with each
 * other.
 */
package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class GHVoterID extends BaseFullData {

    /*TYPE GH VOTER ID */
    @SerializedName("ResponseCode")
    @Expose
    private String ResponseCode;
    @SerializedName("PollingStation")
    @Expose
    private String PollingStation;
    @SerializedName("VoterID")
    @Expose
    private String VoterID;
    /**
     * Age is a string, not a number, and is not derived from DateOfBirth here; both are stored as
     * given.
     */
    @SerializedName("Age")
    @Expose
    private String Age;
    @SerializedName("DateOfBirth")
    @Expose
    private String DateOfBirth;
    @SerializedName("Sex")
    @Expose
    private String Sex;
    @SerializedName("RegDate")
    @Expose
    private String RegDate;
    /**
     * The key is "Fullname" with a lower-case n, unlike "FullName" elsewhere. Gson matches keys
     * exactly, so this spelling must match the payload.
     */
    @SerializedName("Fullname")
    @Expose
    private String Fullname;
    /**
     * The picture is an opaque string that nothing here decodes.
     */
    @SerializedName("Picture")
    @Expose
    private String Picture;
    @SerializedName("FathersName")
    @Expose
    private String FathersName;
    @SerializedName("MothersName")
    @Expose
    private String MothersName;
    @SerializedName("ResidentialAddress")
    @Expose
    private String ResidentialAddress;
    /**
     * Boxed, so it stays null when the key is absent.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    public String getAge() {
        return Age;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public String getFathersName() {
        return FathersName;
    }

    public String getFullname() {
        return Fullname;
    }

    public String getMothersName() {
        return MothersName;
    }

    public String getPicture() {
        return Picture;
    }

    public String getPollingStation() {
        return PollingStation;
    }

    public String getRegDate() {
        return RegDate;
    }

    public String getResidentialAddress() {
        return ResidentialAddress;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getSex() {
        return Sex;
    }

    /**
     * May return null; unboxing it into a boolean would then throw NullPointerException.
     */
    public Boolean getSuccess() {
        return success;
    }

    public String getVoterID() {
        return VoterID;
    }

    public void setAge(String Age) {
        this.Age = Age;
    }

    public void setDateOfBirth(String DateOfBirth) {
        this.DateOfBirth = DateOfBirth;
    }

    public void setFathersName(String FathersName) {
        this.FathersName = FathersName;
    }

    public void setFullname(String Fullname) {
        this.Fullname = Fullname;
    }

    public void setMothersName(String MothersName) {
        this.MothersName = MothersName;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public void setPollingStation(String PollingStation) {
        this.PollingStation = PollingStation;
    }

    public void setRegDate(String RegDate) {
        this.RegDate = RegDate;
    }

    public void setResidentialAddress(String ResidentialAddress) {
        this.ResidentialAddress = ResidentialAddress;
    }

    public void setResponseCode(String ResponseCode) {
        this.ResponseCode = ResponseCode;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    /**
     * Accepts null, which restores the unset state.
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setVoterID(String VoterID) {
        this.VoterID = VoterID;
    }

}
