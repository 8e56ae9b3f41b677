package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for this passport full-data block. It carries both the ID record fields and separate
 * "_from_Passport" fields, so the two sources can differ and are kept apart. Unlike KEID and
 * KEAlien, it has no RegOffice or Serial_Number keys. Missing keys leave fields null.
 */
public class KEPassport extends BaseFullData {
	/**
	 * The SerializedName values are the contract with the response, matched case-sensitively.
	 * Expose only takes effect when Gson is configured to require it.
	 */
	@SerializedName("Citizenship")
	@Expose
	private String citizenship;
	@SerializedName("Clan")
	@Expose
	private String clan;
	@SerializedName("Date_of_Birth")
	@Expose
	private String dateOfBirth;
	/**
	 * This is a separate key from Date_of_Birth. Both may be present, and neither is derived from
	 * the other here.
	 */
	@SerializedName("Date_of_Birth_from_Passport")
	@Expose
	private String dateOfBirthFromPassport;
	@SerializedName("Date_of_Death")
	@Expose
	private String dateOfDeath;
	@SerializedName("Date_of_Expiry")
	@Expose
	private String dateOfExpiry;
	@SerializedName("Date_of_Issue")
	@Expose
	private String dateOfIssue;
	@SerializedName("ErrorCode")
	@Expose
	private String errorCode;
	@SerializedName("ErrorMessage")
	@Expose
	private String errorMessage;
	/**
	 * The key keeps the "ErrorOcurred" spelling, and the getter and setter follow it. The field
	 * itself is spelled errorOccurred.
	 */
	@SerializedName("ErrorOcurred")
	@Expose
	private Boolean errorOccurred;
	@SerializedName("Family")
	@Expose
	private String family;
	@SerializedName("First_Name")
	@Expose
	private String firstName;
	@SerializedName("Gender")
	@Expose
	private String gender;
	/**
	 * Numeric parsing: a non-numeric string in the response throws during deserialization, and
	 * leading zeros are lost.
	 */
	@SerializedName("ID_Number")
	@Expose
	private Long idNumber;
	@SerializedName("Occupation")
	@Expose
	private String occupation;
	@SerializedName("Other_Name")
	@Expose
	private String otherName;
	/**
	 * Kept as a String, unlike ID_Number, so any characters in the value are preserved.
	 */
	@SerializedName("Passport_Number")
	@Expose
	private String passportNumber;
	@SerializedName("Photo")
	@Expose
	private String photo;
	/**
	 * A distinct key from "Photo". Each holds whatever string the response sends, with no decoding
	 * done here.
	 */
	@SerializedName("Photo_from_Passport")
	@Expose
	private String photoFromPassport;
	@SerializedName("Pin")
	@Expose
	private String pin;
	@SerializedName("Place_of_Birth")
	@Expose
	private String placeOfBirth;
	@SerializedName("Place_of_Death")
	@Expose
	private String placeOfDeath;
	@SerializedName("Place_of_Live")
	@Expose
	private String placeOfLive;
	@SerializedName("Surname")
	@Expose
	private String surname;
	/**
	 * Lowercase keys, unlike the rest. They must match exactly.
	 */
	@SerializedName("message")
	@Expose
	private String message;
	/**
	 * Null if absent. Avoid unboxing it into a boolean without a check.
	 */
	@SerializedName("success")
	@Expose
	private Boolean success;

	/**
	 * @return The citizenship
	 */
	public String getCitizenship() {
		return citizenship;
	}

	/**
	 * @return The clan
	 */
	public String getClan() {
		return clan;
	}

	/**
	 * @return The dateOfBirth
	 */
	public String getDateOfBirth() {
		return dateOfBirth;
	}

	/**
	 * @return The dateOfBirthFromPassport
	 */
	public String getDateOfBirthFromPassport() {
		return dateOfBirthFromPassport;
	}

	/**
	 * @return The dateOfDeath
	 */
	public String getDateOfDeath() {
		return dateOfDeath;
	}

	/**
	 * @return The dateOfExpiry
	 */
	public String getDateOfExpiry() {
		return dateOfExpiry;
	}

	/**
	 * @return The dateOfIssue
	 */
	public String getDateOfIssue() {
		return dateOfIssue;
	}

	/**
	 * @return The errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @return The errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @return The errorOcurred
	 */
	public Boolean getErrorOcurred() {
		return errorOccurred;
	}

	/**
	 * @return The family
	 */
	public String getFamily() {
		return family;
	}

	/**
	 * @return The firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return The gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @return The iDNumber
	 */
	public Long getIDNumber() {
		return idNumber;
	}

	/**
	 * @return The message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return The occupation
	 */
	public String getOccupation() {
		return occupation;
	}

	/**
	 * @return The otherName
	 */
	public String getOtherName() {
		return otherName;
	}

	/**
	 * @return The passportNumber
	 */
	public String getPassportNumber() {
		return passportNumber;
	}

	/**
	 * @return The photo
	 */
	public String getPhoto() {
		return photo;
	}

	/**
	 * @return The photoFromPassport
	 */
	public String getPhotoFromPassport() {
		return photoFromPassport;
	}

	/**
	 * @return The pin
	 */
	public String getPin() {
		return pin;
	}

	/**
	 * @return The placeOfBirth
	 */
	public String getPlaceOfBirth() {
		return placeOfBirth;
	}

	/**
	 * @return The placeOfDeath
	 */
	public String getPlaceOfDeath() {
		return placeOfDeath;
	}

	/**
	 * @return The placeOfLive
	 */
	public String getPlaceOfLive() {
		return placeOfLive;
	}

	/**
	 * @return The success
	 */
	public Boolean getSuccess() {
		return success;
	}

	/**
	 * @return The surname
	 */
	public String getSurname() {
		return surname;
	}

	/**
	 * @param citizenship The citizenship
	 */
	public void setCitizenship(String citizenship) {
		this.citizenship = citizenship;
	}

	/**
	 * @param clan The clan
	 */
	public void setClan(String clan) {
		this.clan = clan;
	}

	/**
	 * @param dateOfBirth The dateOfBirth
	 */
	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * @param dateOfBirthFromPassport The dateOfBirthFromPassport
	 */
	public void setDateOfBirthFromPassport(String dateOfBirthFromPassport) {
		this.dateOfBirthFromPassport = dateOfBirthFromPassport;
	}

	/**
	 * @param dateOfDeath The dateOfDeath
	 */
	public void setDateOfDeath(String dateOfDeath) {
		this.dateOfDeath = dateOfDeath;
	}

	/**
	 * @param dateOfExpiry The dateOfExpiry
	 */
	public void setDateOfExpiry(String dateOfExpiry) {
		this.dateOfExpiry = dateOfExpiry;
	}

	/**
	 * @param dateOfIssue The dateOfIssue
	 */
	public void setDateOfIssue(String dateOfIssue) {
		this.dateOfIssue = dateOfIssue;
	}

	/**
	 * @param errorCode The errorCode
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @param errorMessage The errorMessage
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @param errorOcurred The errorOcurred
	 */
	public void setErrorOcurred(Boolean errorOcurred) {
		this.errorOccurred = errorOcurred;
	}

	/**
	 * @param family The family
	 */
	public void setFamily(String family) {
		this.family = family;
	}

	/**
	 * @param firstName The firstName
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @param gender The gender
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @param iDNumber The iDNumber
	 */
	public void setIDNumber(Long iDNumber) {
		this.idNumber = iDNumber;
	}

	/**
	 * @param message The message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param occupation The occupation
	 */
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	/**
	 * @param otherName The otherName
	 */
	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	/**
	 * @param passportNumber The passportNumber
	 */
	public void setPassportNumber(String passportNumber) {
		this.passportNumber = passportNumber;
	}

	/**
	 * @param photo The photo
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * @param photoFromPassport The photoFromPassport
	 */
	public void setPhotoFromPassport(String photoFromPassport) {
		this.photoFromPassport = photoFromPassport;
	}

	/**
	 * @param pin The pin
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}

	/**
	 * @param placeOfBirth The placeOfBirth
	 */
	public void setPlaceOfBirth(String placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	/**
	 * @param placeOfDeath The placeOfDeath
	 */
	public void setPlaceOfDeath(String placeOfDeath) {
		this.placeOfDeath = placeOfDeath;
	}

	/**
	 * @param placeOfLive The placeOfLive
	 */
	public void setPlaceOfLive(String placeOfLive) {
		this.placeOfLive = placeOfLive;
	}

	/**
	 * @param success The success
	 */
	public void setSuccess(Boolean success) {
		this.success = success;
	}

	/**
	 * @param surname The surname
	 */
	public void setSurname(String surname) {
		this.surname = surname;
	}
}
