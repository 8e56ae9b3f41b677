/*
 * Holds the passport-lookup record that Gson binds from JSON, tying each private field to one key
 * through @SerializedName and marking it @Expose. The getters and setters pass values through
 * unchanged. Every field is a String except success, a boxed Boolean that stays null when the key
 * is missing. Dates, the image location and codes are kept as raw text, with no parsing or
 * validation.
 */
package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NGPassport extends BaseFullData {

    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * imageUrl is only a String. The class does not fetch it or check that it is a well-formed
     * URL.
     */
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("otherName")
    @Expose
    private String otherName;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * issuedAt and issueDate are separate keys with separate fields and accessors. Nothing here
     * derives one from the other.
     */
    @SerializedName("issuedAt")
    @Expose
    private String issuedAt;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * expiryDate and issueDate stay as strings, so checking whether a document has expired needs
     * the caller to parse them first.
     */
    @SerializedName("expiryDate")
    @Expose
    private String expiryDate;
    @SerializedName("issueDate")
    @Expose
    private String issueDate;
    /**
     * authorizationCode is stored as received and is not interpreted here.
     */
    @SerializedName("authorizationCode")
    @Expose
    private String authorizationCode;
    @SerializedName("idNumber")
    @Expose
    private String idNumber;


    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssuedAt() {
        return issuedAt;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOtherName() {
        return otherName;
    }

    /**
     * Returns null rather than false when the JSON had no success key.
     */
    public Boolean getSuccess() {
        return success;
    }

    public String getType() {
        return type;
    }

    /**
     * The setters accept any value, null included. A null field is left out when Gson serializes,
     * unless serializeNulls is enabled.
     */
    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssuedAt(String issuedAt) {
        this.issuedAt = issuedAt;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setType(String type) {
        this.type = type;
    }

}
