/*
 * Holds one driver licence record as string fields plus a boxed success flag, on top of the raw
 * JSON object kept by BaseFullData. The Gson annotations tie each field to the JSON key named in
 * @SerializedName. The getters and setters only read and assign, with no parsing or validation.
 * Dates, the PIN and the image stay strings exactly as received.
 */
package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class GHDriverLicense extends BaseFullData {

    /*TYPE GH DRIVER LICENSE*/
    @SerializedName("ResponseCode")
    @Expose
    private String ResponseCode;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("DateOfBirth")
    @Expose
    private String DateOfBirth;
    @SerializedName("ProcessingCenter")
    @Expose
    private String ProcessingCenter;
    /**
     * The key is spelled "ClassOfLicence". Gson matches names exactly, so this spelling must match
     * the payload.
     */
    @SerializedName("ClassOfLicence")
    @Expose
    private String ClassOfLicence;
    @SerializedName("Nationality")
    @Expose
    private String Nationality;
    @SerializedName("DateOfIssue")
    @Expose
    private String DateOfIssue;
    /**
     * Stored as received; no date parsing or expiry check happens in this class.
     */
    @SerializedName("ExpiryDate")
    @Expose
    private String ExpiryDate;
    @SerializedName("CertificateDate")
    @Expose
    private String CertificateDate;
    @SerializedName("CertificateOfCompetence")
    @Expose
    private String CertificateOfCompetence;
    /**
     * The image is carried as an opaque string, and nothing here decodes it.
     */
    @SerializedName("DriverImage")
    @Expose
    private String DriverImage;
    @SerializedName("PIN")
    @Expose
    private String PIN;
    /**
     * Boxed, so it stays null when the key is absent or never set.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    public String getCertificateDate() {
        return CertificateDate;
    }


    public String getCertificateOfCompetence() {
        return CertificateOfCompetence;
    }

    public String getClassOfLicence() {
        return ClassOfLicence;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public String getDateOfIssue() {
        return DateOfIssue;
    }

    public String getDriverImage() {
        return DriverImage;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public String getName() {
        return Name;
    }

    public String getNationality() {
        return Nationality;
    }

    public String getPIN() {
        return PIN;
    }

    public String getProcessingCenter() {
        return ProcessingCenter;
    }

    public String getResponseCode() {
        return ResponseCode;
    }


    /**
     * May return null; unboxing the result into a boolean would then throw NullPointerException.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setCertificateDate(String CertificateDate) {
        this.CertificateDate = CertificateDate;
    }

    public void setCertificateOfCompetence(String CertificateOfCompetence) {
        this.CertificateOfCompetence = CertificateOfCompetence;
    }

    public void setClassOfLicence(String ClassOfLicence) {
        this.ClassOfLicence = ClassOfLicence;
    }

    public void setDateOfBirth(String DateOfBirth) {
        this.DateOfBirth = DateOfBirth;
    }

    public void setDateOfIssue(String DateOfIssue) {
        this.DateOfIssue = DateOfIssue;
    }

    public void setDriverImage(String DriverImage) {
        this.DriverImage = DriverImage;
    }

    public void setExpiryDate(String ExpiryDate) {
        this.ExpiryDate = ExpiryDate;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setNationality(String Nationality) {
        this.Nationality = Nationality;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public void setProcessingCenter(String ProcessingCenter) {
        this.ProcessingCenter = ProcessingCenter;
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
