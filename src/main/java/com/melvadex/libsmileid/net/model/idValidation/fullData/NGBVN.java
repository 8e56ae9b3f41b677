package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for this full-data block. Its keys mix casing styles, such as "FirstName",
 * "lgaOfOrigin" and "LevelOfAccount". Each SerializedName must match the payload exactly because
 * Gson key matching is case-sensitive. Missing keys leave fields null.
 */
public class NGBVN extends BaseFullData {

	/**
	 * Held as a String, so any characters or leading zeros in the value are kept. The accessors
	 * are named BVN while the field is bvn, and parsing depends only on this annotation.
	 */
	@SerializedName("BVN")
	@Expose
	private String bvn;
	/**
	 * Expose matters only when the Gson instance excludes fields lacking it. A new field added
	 * without Expose would then be skipped.
	 */
	@SerializedName("FirstName")
	@Expose
	private String firstName;
	@SerializedName("MiddleName")
	@Expose
	private String middleName;
	@SerializedName("LastName")
	@Expose
	private String lastName;
	/**
	 * Kept as the raw string from the response, and no date parsing is done here.
	 */
	@SerializedName("DateOfBirth")
	@Expose
	private String dateOfBirth;
	/**
	 * Two separate phone keys. Either may be absent, in which case the field stays null.
	 */
	@SerializedName("PhoneNumber1")
	@Expose
	private String phoneNumber1;
	@SerializedName("PhoneNumber2")
	@Expose
	private String phoneNumber2;
	@SerializedName("Gender")
	@Expose
	private String gender;
	/**
	 * The casing changes from this key onward. These keys start lowercase, unlike the keys above,
	 * and must stay that way.
	 */
	@SerializedName("enrollmentBank")
	@Expose
	private String enrollmentBank;
	@SerializedName("enrollmentBranch")
	@Expose
	private String enrollmentBranch;
	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("lgaOfOrigin")
	@Expose
	private String lgaOfOrigin;
	@SerializedName("lgaOfResidence")
	@Expose
	private String lgaOfResidence;
	@SerializedName("maritalStatus")
	@Expose
	private String maritalStatus;
	@SerializedName("nin")
	@Expose
	private String nin;
	@SerializedName("nameOnCard")
	@Expose
	private String nameOnCard;
	@SerializedName("nationality")
	@Expose
	private String nationality;
	@SerializedName("residentialAddress")
	@Expose
	private String residentialAddress;
	@SerializedName("stateOfOrigin")
	@Expose
	private String stateOfOrigin;
	@SerializedName("stateOfResidence")
	@Expose
	private String stateOfResidence;
	@SerializedName("title")
	@Expose
	private String title;
	/**
	 * A String, not a Boolean, so whatever text the response sends is kept unchanged and is not
	 * converted.
	 */
	@SerializedName("watchListed")
	@Expose
	private String watchListed;
	/**
	 * Capitalized, unlike its neighbours. The key must keep this exact casing to bind.
	 */
	@SerializedName("LevelOfAccount")
	@Expose
	private String levelOfAccount;
	@SerializedName("registrationDate")
	@Expose
	private String registrationDate;
	/**
	 * Stored as the string received. Nothing in this class decodes it.
	 */
	@SerializedName("ImageBase64")
	@Expose
	private String imageBase64;
	/**
	 * Null if "success" is absent. Unboxing it without a check throws a NullPointerException.
	 */
	@SerializedName("success")
	@Expose
	private Boolean success;
	@SerializedName("message")
	@Expose
	private String message;

	/**
	 * @return The bvn
	 */
	public String getBVN() {
		return bvn;
	}

	/**
	 * @return The firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return The middleName
	 */
	public String getMiddleName() {
		return middleName;
	}

	/**
	 * @return The lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return The dateOfBirth
	 */
	public String getDateOfBirth() {
		return dateOfBirth;
	}

	/**
	 * @return The phoneNumber1
	 */
	public String getPhoneNumber1() {
		return phoneNumber1;
	}

	/**
	 * @return The phoneNumber2
	 */
	public String getPhoneNumber2() {
		return phoneNumber2;
	}

	/**
	 * @return The gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @return The enrollmentBank
	 */
	public String getEnrollmentBank() {
		return enrollmentBank;
	}

	/**
	 * @return The enrollmentBranch
	 */
	public String getEnrollmentBranch() {
		return enrollmentBranch;
	}

	/**
	 * @return The email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return The lgaOfOrigin
	 */
	public String getLgaOfOrigin() {
		return lgaOfOrigin;
	}

	/**
	 * @return The lgaOfResidence
	 */
	public String getLgaOfResidence() {
		return lgaOfResidence;
	}

	/**
	 * @return The maritalStatus
	 */
	public String getMaritalStatus() {
		return maritalStatus;
	}

	/**
	 * @return The nin
	 */
	public String getNin() {
		return nin;
	}

	/**
	 * @return The nameOnCard
	 */
	public String getNameOnCard() {
		return nameOnCard;
	}

	/**
	 * @return The nationality
	 */
	public String getNationality() {
		return nationality;
	}

	/**
	 * @return The residentialAddress
	 */
	public String getResidentialAddress() {
		return residentialAddress;
	}

	/**
	 * @return The stateOfOrigin
	 */
	public String getStateOfOrigin() {
		return stateOfOrigin;
	}

	/**
	 * @return The stateOfResidence
	 */
	public String getStateOfResidence() {
		return stateOfResidence;
	}

	/**
	 * @return The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return The watchListed
	 */
	public String getWatchListed() {
		return watchListed;
	}

	/**
	 * @return The levelOfAccount
	 */
	public String getLevelOfAccount() {
		return levelOfAccount;
	}

	/**
	 * @return The registrationDate
	 */
	public String getRegistrationDate() {
		return registrationDate;
	}

	/**
	 * @return The imageBase64
	 */
	public String getImageBase64() {
		return imageBase64;
	}

	/**
	 * @return The success
	 */
	public Boolean getSuccess() {
		return success;
	}

	/**
	 * @return The message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param bvn The bvn
	 */
	public void setBVN(String bvn) {
		this.bvn = bvn;
	}

	/**
	 * @param firstName The firstName
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @param middleName The middleName
	 */
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	/**
	 * @param lastName The lastName
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @param dateOfBirth The dateOfBirth
	 */
	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * @param phoneNumber1 The phoneNumber1
	 */
	public void setPhoneNumber1(String phoneNumber1) {
		this.phoneNumber1 = phoneNumber1;
	}

	/**
	 * @param phoneNumber2 The phoneNumber2
	 */
	public void setPhoneNumber2(String phoneNumber2) {
		this.phoneNumber2 = phoneNumber2;
	}

	/**
	 * @param gender The gender
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @param enrollmentBank The enrollmentBank
	 */
	public void setEnrollmentBank(String enrollmentBank) {
		this.enrollmentBank = enrollmentBank;
	}

	/**
	 * @param enrollmentBranch The enrollmentBranch
	 */
	public void setEnrollmentBranch(String enrollmentBranch) {
		this.enrollmentBranch = enrollmentBranch;
	}

	/**
	 * @param email The email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @param lgaOfOrigin The lgaOfOrigin
	 */
	public void setLgaOfOrigin(String lgaOfOrigin) {
		this.lgaOfOrigin = lgaOfOrigin;
	}

	/**
	 * @param lgaOfResidence The lgaOfResidence
	 */
	public void setLgaOfResidence(String lgaOfResidence) {
		this.lgaOfResidence = lgaOfResidence;
	}

	/**
	 * @param maritalStatus The maritalStatus
	 */
	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	/**
	 * @param nin The nin
	 */
	public void setNin(String nin) {
		this.nin = nin;
	}

	/**
	 * @param nameOnCard The nameOnCard
	 */
	public void setNameOnCard(String nameOnCard) {
		this.nameOnCard = nameOnCard;
	}

	/**
	 * @param nationality The nationality
	 */
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	/**
	 * @param residentialAddress The residentialAddress
	 */
	public void setResidentialAddress(String residentialAddress) {
		this.residentialAddress = residentialAddress;
	}

	/**
	 * @param stateOfOrigin The stateOfOrigin
	 */
	public void setStateOfOrigin(String stateOfOrigin) {
		this.stateOfOrigin = stateOfOrigin;
	}

	/**
	 * @param stateOfResidence The stateOfResidence
	 */
	public void setStateOfResidence(String stateOfResidence) {
		this.stateOfResidence = stateOfResidence;
	}

	/**
	 * @param title The title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param watchListed The watchListed
	 */
	public void setWatchListed(String watchListed) {
		this.watchListed = watchListed;
	}

	/**
	 * @param levelOfAccount The levelOfAccount
	 */
	public void setLevelOfAccount(String levelOfAccount) {
		this.levelOfAccount = levelOfAccount;
	}

	/**
	 * @param registrationDate The registrationDate
	 */
	public void setRegistrationDate(String registrationDate) {
		this.registrationDate = registrationDate;
	}

	/**
	 * @param imageBase64 The imageBase64
	 */
	public void setImageBase64(String imageBase64) {
		this.imageBase64 = imageBase64;
	}

	/**
	 * @param success The success
	 */
	public void setSuccess(Boolean success) {
		this.success = success;
	}

	/**
	 * @param message The message
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
