package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the full-data block for this ID type. Each field is bound to the JSON key named in
 * its SerializedName, so renaming a Java field is harmless but changing an annotation value breaks
 * parsing. Every field is a wrapper or String, so a key missing from the response leaves that
 * field null rather than a default such as false or 0.
 */
public class KEAlien extends BaseFullData {
	/**
	 * Expose only matters when the Gson instance is built with
	 * excludeFieldsWithoutExposeAnnotation. With that setting, a field added without Expose is
	 * silently skipped in both directions.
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
	 * The JSON key is spelled "ErrorOcurred" and must stay that way to match the payload. The Java
	 * field is spelled errorOccurred, while its accessors keep the key's spelling.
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
	 * The key is read as a number. A JSON string that does not parse as a long makes Gson throw
	 * during deserialization. A numeric value keeps no leading zeros.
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
	@SerializedName("Photo")
	@Expose
	private String photo;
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
	@SerializedName("RegOffice")
	@Expose
	private String regOffice;
	/**
	 * Unlike ID_Number, this is kept as a String, so any text the response carries is accepted as
	 * is.
	 */
	@SerializedName("Serial_Number")
	@Expose
	private String serialNumber;
	@SerializedName("Surname")
	@Expose
	private String surname;
	/**
	 * "success" and "message" are lowercase keys, unlike the capitalized keys above. They must
	 * match exactly because Gson key matching is case-sensitive.
	 */
	@SerializedName("success")
	@Expose
	private Boolean success;
	@SerializedName("message")
	@Expose
	private String message;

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
	 * @return The photo
	 */
	public String getPhoto() {
		return photo;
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
	 * @return The regOffice
	 */
	public String getRegOffice() {
		return regOffice;
	}

	/**
	 * @return The serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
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
	 * @param photo The photo
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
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
	 * @param regOffice The regOffice
	 */
	public void setRegOffice(String regOffice) {
		this.regOffice = regOffice;
	}

	/**
	 * @param serialNumber The serialNumber
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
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
