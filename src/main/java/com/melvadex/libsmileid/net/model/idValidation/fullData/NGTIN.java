/*
 * Holds the tax-identification lookup record that Gson binds from JSON, with one private field per
 * key and plain getters and setters. Most fields are Strings. success is a boxed Boolean, and v is
 * a boxed Long bound to the "__v" key, so either one stays null when its key is missing.
 */
package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NGTIN extends BaseFullData {

    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * The leading underscores in "_id" and "__v" are part of the key text. The annotations let the
     * plain Java names id and v stand for them.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("registrationNo")
    @Expose
    private String registrationNo;
    @SerializedName("taxIdentificationNo")
    @Expose
    private String taxIdentificationNo;
    @SerializedName("taxOffice")
    @Expose
    private String taxOffice;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * dateCreated and dateModified are kept as the raw strings from the JSON, with no date parsing
     * applied.
     */
    @SerializedName("dateCreated")
    @Expose
    private String dateCreated;
    @SerializedName("dateModified")
    @Expose
    private String dateModified;
    @SerializedName("idType")
    @Expose
    private String idType;
    /**
     * Bound as a boxed Long, so a JSON integer is read into it and a missing key leaves null. A
     * value with a fractional part makes Gson throw while parsing the whole object.
     */
    @SerializedName("__v")
    @Expose
    private Long v;

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateModified() {
        return dateModified;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getIdType() {
        return idType;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getTaxIdentificationNo() {
        return taxIdentificationNo;
    }

    public String getTaxOffice() {
        return taxOffice;
    }

    /**
     * May return null, so unboxing the result into a long can throw NullPointerException.
     */
    public Long getV() {
        return v;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setTaxIdentificationNo(String taxIdentificationNo) {
        this.taxIdentificationNo = taxIdentificationNo;
    }

    public void setTaxOffice(String taxOffice) {
        this.taxOffice = taxOffice;
    }

    public void setV(Long v) {
        this.v = v;
    }

}
