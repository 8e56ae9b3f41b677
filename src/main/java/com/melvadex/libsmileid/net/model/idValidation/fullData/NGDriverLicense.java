/*
 * Holds the driver-licence lookup record that Gson fills from JSON, with one private field per
 * key, and hands it back through plain getters and setters. Each field's @SerializedName names the
 * exact JSON key it is bound to. @Expose keeps the field in play when the Gson instance is built
 * to skip unannotated fields. Nothing is parsed, converted or checked here: dates, height and
 * codes arrive and leave as the raw strings the JSON carried, and any key missing from the JSON
 * leaves its field null. Extending BaseFullData lets an instance be passed wherever that type is
 * expected.
 */
package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NGDriverLicense extends BaseFullData {

    /**
     * address and address2 come from two separate keys and are stored separately. Nothing here
     * joins them, so a caller that wants one address line must combine the two itself.
     */
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("address2")
    @Expose
    private String address2;
    /**
     * applicationDate, like dateOfBirth, expiryDate and firstDateOfIssuance, stays a String in
     * whatever format the JSON used. No date parsing happens here, so any ordering or date
     * arithmetic needs the caller to parse the text first.
     */
    @SerializedName("applicationDate")
    @Expose
    private String applicationDate;
    @SerializedName("bloodGroup")
    @Expose
    private String bloodGroup;
    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("disability")
    @Expose
    private String disability;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("expiryDate")
    @Expose
    private String expiryDate;
    /**
     * facialMark, glasses and disability are kept as free text. No boolean or enum mapping is
     * applied, so whatever value the JSON sends is stored unchanged.
     */
    @SerializedName("facialMark")
    @Expose
    private String facialMark;
    @SerializedName("firstDateOfIssuance")
    @Expose
    private String firstDateOfIssuance;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("firstStateOfIssuance")
    @Expose
    private String firstStateOfIssuance;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("glasses")
    @Expose
    private String glasses;
    /**
     * height is a String rather than a number, so units or formatting in the JSON pass through
     * untouched and no numeric range check is made.
     */
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("lgaOrigin")
    @Expose
    private String lgaOrigin;
    @SerializedName("licenceClass")
    @Expose
    private String licenceClass;
    /**
     * The mail* fields form a second address set beside address, address2, postalCode and the
     * residential fields. Each is its own key, and nothing here copies or falls back from one set
     * to the other.
     */
    @SerializedName("mailAddress")
    @Expose
    private String mailAddress;
    @SerializedName("mailAddress2")
    @Expose
    private String mailAddress2;
    @SerializedName("mailCity")
    @Expose
    private String mailCity;
    @SerializedName("mailPostalCode")
    @Expose
    private String mailPostalCode;
    @SerializedName("mailState")
    @Expose
    private String mailState;
    /**
     * mobilePhone, nokPhone and telephone are three distinct keys held as strings, so leading
     * zeros or a leading plus sign survive exactly as sent.
     */
    @SerializedName("mobilePhone")
    @Expose
    private String mobilePhone;
    @SerializedName("motherMaidenName")
    @Expose
    private String motherMaidenName;
    @SerializedName("nationalIdNumber")
    @Expose
    private String nationalIdNumber;
    @SerializedName("nationality")
    @Expose
    private String nationality;
    @SerializedName("nokPhone")
    @Expose
    private String nokPhone;
    @SerializedName("otherName")
    @Expose
    private String otherName;
    @SerializedName("postalCode")
    @Expose
    private String postalCode;
    @SerializedName("residentialCity")
    @Expose
    private String residentialCity;
    @SerializedName("residentialState")
    @Expose
    private String residentialState;
    @SerializedName("stateOfOrigin")
    @Expose
    private String stateOfOrigin;
    /**
     * success is a boxed Boolean, so a JSON body without a success key leaves it null, which
     * differs from an explicit false. Auto-unboxing that null into a primitive boolean throws
     * NullPointerException.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("taxIdNumber")
    @Expose
    private String taxIdNumber;
    @SerializedName("telephone")
    @Expose
    private String telephone;

    /**
     * The getters return the stored references as they are, with no defaults, so any key absent
     * from the JSON reads back as null.
     */
    public String getAddress() {
        return address;
    }

    public String getAddress2() {
        return address2;
    }

    public String getApplicationDate() {
        return applicationDate;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDisability() {
        return disability;
    }

    public String getEmail() {
        return email;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getFacialMark() {
        return facialMark;
    }

    public String getFirstDateOfIssuance() {
        return firstDateOfIssuance;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstStateOfIssuance() {
        return firstStateOfIssuance;
    }

    public String getGender() {
        return gender;
    }

    public String getGlasses() {
        return glasses;
    }

    public String getHeight() {
        return height;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLgaOrigin() {
        return lgaOrigin;
    }

    public String getLicenceClass() {
        return licenceClass;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public String getMailAddress2() {
        return mailAddress2;
    }

    public String getMailCity() {
        return mailCity;
    }

    public String getMailPostalCode() {
        return mailPostalCode;
    }

    public String getMailState() {
        return mailState;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getMotherMaidenName() {
        return motherMaidenName;
    }

    public String getNationalIdNumber() {
        return nationalIdNumber;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNokPhone() {
        return nokPhone;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getResidentialCity() {
        return residentialCity;
    }

    public String getResidentialState() {
        return residentialState;
    }

    public String getStateOfOrigin() {
        return stateOfOrigin;
    }

    /**
     * Returns the boxed value unchanged: true, false, or null when the key was absent.
     */
    public Boolean getSuccess() {
        return success;
    }

    public String getTaxIdNumber() {
        return taxIdNumber;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * The setters store their argument without validation, so null and empty strings are both
     * accepted. When Gson serializes the object, a null field is left out of the output unless the
     * Gson instance was built with serializeNulls.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setApplicationDate(String applicationDate) {
        this.applicationDate = applicationDate;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFacialMark(String facialMark) {
        this.facialMark = facialMark;
    }

    public void setFirstDateOfIssuance(String firstDateOfIssuance) {
        this.firstDateOfIssuance = firstDateOfIssuance;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFirstStateOfIssuance(String firstStateOfIssuance) {
        this.firstStateOfIssuance = firstStateOfIssuance;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGlasses(String glasses) {
        this.glasses = glasses;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLgaOrigin(String lgaOrigin) {
        this.lgaOrigin = lgaOrigin;
    }

    public void setLicenceClass(String licenceClass) {
        this.licenceClass = licenceClass;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public void setMailAddress2(String mailAddress2) {
        this.mailAddress2 = mailAddress2;
    }

    public void setMailCity(String mailCity) {
        this.mailCity = mailCity;
    }

    public void setMailPostalCode(String mailPostalCode) {
        this.mailPostalCode = mailPostalCode;
    }

    public void setMailState(String mailState) {
        this.mailState = mailState;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setMotherMaidenName(String motherMaidenName) {
        this.motherMaidenName = motherMaidenName;
    }

    public void setNationalIdNumber(String nationalIdNumber) {
        this.nationalIdNumber = nationalIdNumber;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setNokPhone(String nokPhone) {
        this.nokPhone = nokPhone;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setResidentialCity(String residentialCity) {
        this.residentialCity = residentialCity;
    }

    public void setResidentialState(String residentialState) {
        this.residentialState = residentialState;
    }

    public void setStateOfOrigin(String stateOfOrigin) {
        this.stateOfOrigin = stateOfOrigin;
    }

    /**
     * Accepts null as well, which puts the object back in the absent-key state for success.
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setTaxIdNumber(String taxIdNumber) {
        this.taxIdNumber = taxIdNumber;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

}
