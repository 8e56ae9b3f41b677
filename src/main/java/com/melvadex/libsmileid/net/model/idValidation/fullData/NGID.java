/*
 * Holds the identity-lookup record as Gson binds it: each private field is tied to one JSON key
 * through @SerializedName and marked @Expose, and the getters and setters read and write those
 * fields with no checks or conversions. Every field is a String except success, which is a boxed
 * Boolean so that an absent key stays null instead of becoming false.
 */
package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NGID extends BaseFullData {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("otherName")
    @Expose
    private String otherName;
    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;
    /**
     * idType and idNumber are copied from the JSON as given. Nothing here checks that idNumber
     * fits any format idType might imply.
     */
    @SerializedName("idType")
    @Expose
    private String idType;
    @SerializedName("idNumber")
    @Expose
    private String idNumber;
    @SerializedName("provider")
    @Expose
    private String provider;
    /**
     * img is stored as a plain String. The class neither decodes nor loads it, so any conversion
     * to an image happens in the caller.
     */
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * maidenName and otherName are separate keys from firstName and lastName. Nothing here builds
     * a full name from them.
     */
    @SerializedName("maidenName")
    @Expose
    private String maidenName;
    @SerializedName("firstName")
    @Expose
    private String firstName;

    public String getDateOfBirth() {
        return dateOfBirth;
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

    public String getIdType() {
        return idType;
    }

    public String getImg() {
        return img;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMaidenName() {
        return maidenName;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Returns null when the JSON had no success key, so unboxing the result directly can throw
     * NullPointerException.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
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

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMaidenName(String maidenName) {
        this.maidenName = maidenName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
