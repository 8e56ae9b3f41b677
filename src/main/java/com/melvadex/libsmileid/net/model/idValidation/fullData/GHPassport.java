/*
 * Holds one passport record as string fields plus a boxed success flag, on top of the raw JSON
 * object kept by BaseFullData. Each field is tied by @SerializedName to its JSON key. The getters
 * and setters only read and assign, with no parsing. Dates, gender and the picture stay strings
 * exactly as received.
 */
package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class GHPassport extends BaseFullData {

    /*TYPE GH Passport*/
    @SerializedName("ResponseCode")
    @Expose
    private String ResponseCode;
    /**
     * Stored as a string, so any leading zeros or letters in the number are kept.
     */
    @SerializedName("PassportNo")
    @Expose
    private String PassportNo;
    /**
     * The name is split into first, middle and last fields here, whereas the driver licence and
     * SSNIT records hold a single name string.
     */
    @SerializedName("FirstName")
    @Expose
    private String FirstName;
    @SerializedName("LastName")
    @Expose
    private String LastName;
    @SerializedName("MiddleName")
    @Expose
    private String MiddleName;
    @SerializedName("Nationality")
    @Expose
    private String Nationality;
    @SerializedName("DateOfBirth")
    @Expose
    private String DateOfBirth;
    /**
     * The key is "Gender", whereas the SSNIT and voter records use "Sex" for the same kind of
     * value.
     */
    @SerializedName("Gender")
    @Expose
    private String Gender;
    @SerializedName("PlaceOfBirth")
    @Expose
    private String PlaceOfBirth;
    @SerializedName("PlaceOfIssue")
    @Expose
    private String PlaceOfIssue;
    /**
     * IssueDate and ExpiryDate are plain strings; no ordering between them is checked here.
     */
    @SerializedName("IssueDate")
    @Expose
    private String IssueDate;
    @SerializedName("ExpiryDate")
    @Expose
    private String ExpiryDate;
    /**
     * The picture is an opaque string that nothing here decodes.
     */
    @SerializedName("Picture")
    @Expose
    private String Picture;
    /**
     * Boxed, so it stays null when the key is absent.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getGender() {
        return Gender;
    }

    public String getIssueDate() {
        return IssueDate;
    }

    public String getLastName() {
        return LastName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public String getNationality() {
        return Nationality;
    }

    public String getPassportNo() {
        return PassportNo;
    }

    public String getPicture() {
        return Picture;
    }

    public String getPlaceOfBirth() {
        return PlaceOfBirth;
    }

    public String getPlaceOfIssue() {
        return PlaceOfIssue;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    /**
     * May return null; check for null before unboxing.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setDateOfBirth(String DateOfBirth) {
        this.DateOfBirth = DateOfBirth;
    }

    public void setExpiryDate(String ExpiryDate) {
        this.ExpiryDate = ExpiryDate;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public void setIssueDate(String IssueDate) {
        this.IssueDate = IssueDate;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public void setMiddleName(String MiddleName) {
        this.MiddleName = MiddleName;
    }

    public void setNationality(String Nationality) {
        this.Nationality = Nationality;
    }

    public void setPassportNo(String PassportNo) {
        this.PassportNo = PassportNo;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public void setPlaceOfBirth(String PlaceOfBirth) {
        this.PlaceOfBirth = PlaceOfBirth;
    }

    public void setPlaceOfIssue(String PlaceOfIssue) {
        this.PlaceOfIssue = PlaceOfIssue;
    }

    public void setResponseCode(String ResponseCode) {
        this.ResponseCode = ResponseCode;
    }

    /**
     * Accepts null, which restores the unset state.
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }



}
