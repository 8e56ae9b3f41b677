/*
 * Holds the voter-registration lookup record that Gson binds from JSON, with one private field per
 * key and plain getters and setters. Almost every key starts with a capital letter, and success is
 * the one lower-case key. dobYear is a boxed Long, success is a boxed Boolean, and all other
 * fields are Strings, so any absent key leaves its field null.
 */
package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NGVoterID extends BaseFullData {

    /**
     * Gson matches keys case-sensitively, so "Address" would not fill from a lower-case "address".
     * Each annotation must keep its exact casing.
     */
    @SerializedName("Address")
    @Expose
    private String address;
    /**
     * Held as a Long, so the JSON must supply an integral number, and a missing key leaves null.
     * The accessors are getDOBY and setDOBY, named after the key rather than the field.
     */
    @SerializedName("DOB_Y")
    @Expose
    private Long dobYear;
    @SerializedName("FirstName")
    @Expose
    private String firstName;
    @SerializedName("Gender")
    @Expose
    private String gender;
    @SerializedName("LGA")
    @Expose
    private String lga;
    @SerializedName("LastName")
    @Expose
    private String lastName;
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("Occupation")
    @Expose
    private String occupation;
    /**
     * Picture is stored as a String and is not decoded here.
     */
    @SerializedName("Picture")
    @Expose
    private String picture;
    @SerializedName("State")
    @Expose
    private String state;
    @SerializedName("VIN")
    @Expose
    private String vin;
    @SerializedName("success")
    @Expose
    private Boolean success;

    public String getAddress() {
        return address;
    }

    /**
     * May return null, so unboxing the result into a primitive can throw NullPointerException.
     */
    public Long getDOBY() {
        return dobYear;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getLGA() {
        return lga;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPicture() {
        return picture;
    }

    public String getState() {
        return state;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getVIN() {
        return vin;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDOBY(Long dobYear) {
        this.dobYear = dobYear;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLGA(String lga) {
        this.lga = lga;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setVIN(String vin) {
        this.vin = vin;
    }

}
