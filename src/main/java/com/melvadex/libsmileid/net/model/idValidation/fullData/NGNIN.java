/*
 * Holds the national-identity lookup record that Gson binds from JSON, one private field per key,
 * with getters and setters that pass values through unchanged. The JSON keys mix styles:
 * run-together lower case, snake_case and mixed case. The @SerializedName values carry those exact
 * spellings while the fields and accessors use Java-style names, and in a few places the accessor
 * names follow the key instead. Every field is a String except success, a boxed Boolean that stays
 * null when its key is missing. Serializing an instance with Gson writes the same key spellings
 * back out, so the output can be read into this class again.
 */
package com.melvadex.libsmileid.net.model.idValidation.fullData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NGNIN extends BaseFullData {

    /**
     * Keys such as residencestatus and telephoneno are lower-case run-together words. Gson matches
     * keys case-sensitively, so the annotation value alone decides which key fills each field.
     */
    @SerializedName("residencestatus")
    @Expose
    private String residencestatus;
    /**
     * Without the annotation, Gson's default naming would look for a key spelled selfOriginLga,
     * and this field would stay null. The annotation maps the snake_case key self_origin_lga onto
     * the camelCase field.
     */
    @SerializedName("self_origin_lga")
    @Expose
    private String selfOriginLga;
    @SerializedName("self_origin_place")
    @Expose
    private String selfOriginPlace;
    @SerializedName("self_origin_state")
    @Expose
    private String selfOriginState;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("telephoneno")
    @Expose
    private String telephoneno;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("trackingId")
    @Expose
    private String trackingId;
    /**
     * success is boxed so its absence reads as null. message sits beside it as free text, and the
     * class does not tie the two together.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("birthcountry")
    @Expose
    private String birthcountry;
    @SerializedName("birthdate")
    @Expose
    private String birthdate;
    @SerializedName("birthlga")
    @Expose
    private String birthlga;
    @SerializedName("birthstate")
    @Expose
    private String birthstate;
    /**
     * The key is "centralID" with upper-case ID while the field is centralId. The accessors keep
     * the upper-case spelling, getCentralID and setCentralID, so callers use that name.
     */
    @SerializedName("centralID")
    @Expose
    private String centralId;
    @SerializedName("educationallevel")
    @Expose
    private String educationallevel;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * The annotation value must match the JSON key character for character. Editing this spelling
     * would make Gson stop filling the field, and the field would silently read null.
     */
    @SerializedName("emplymentstatus")
    @Expose
    private String emplymentstatus;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * The JSON key "heigth" is bound to a field named height, but the accessors are getHeigth and
     * setHeigth. They follow the key's spelling rather than the field's.
     */
    @SerializedName("heigth")
    @Expose
    private String height;
    @SerializedName("maritalstatus")
    @Expose
    private String maritalstatus;
    @SerializedName("middlename")
    @Expose
    private String middlename;
    @SerializedName("nin")
    @Expose
    private String nin;
    @SerializedName("nspokenlang")
    @Expose
    private String nspokenlang;
    @SerializedName("ospokenlang")
    @Expose
    private String ospokenlang;
    @SerializedName("othername")
    @Expose
    private String othername;
    /**
     * photo is held as a String and is neither decoded nor loaded here. Any image handling is left
     * to the caller.
     */
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("pmiddlename")
    @Expose
    private String pmiddlename;
    @SerializedName("profession")
    @Expose
    private String profession;
    @SerializedName("psurname")
    @Expose
    private String psurname;
    /**
     * The residence_* keys mix cases, as in residence_AdressLine1 and residence_Town. Each is
     * matched exactly, case included, so these annotation values must stay exactly as they are.
     */
    @SerializedName("residence_AdressLine1")
    @Expose
    private String residenceAdressLine1;
    @SerializedName("residence_Town")
    @Expose
    private String residenceTown;
    @SerializedName("residence_lga")
    @Expose
    private String residenceLga;
    @SerializedName("residence_state")
    @Expose
    private String residenceState;

    /**
     * The getters return the stored references without defaults. Any key that was absent or null
     * in the JSON reads back as null.
     */
    public String getBirthcountry() {
        return birthcountry;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getBirthlga() {
        return birthlga;
    }

    public String getBirthstate() {
        return birthstate;
    }

    public String getCentralID() {
        return centralId;
    }

    public String getEducationallevel() {
        return educationallevel;
    }

    public String getEmail() {
        return email;
    }

    public String getEmplymentstatus() {
        return emplymentstatus;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Reads the field named height; the accessor name follows the "heigth" key.
     */
    public String getHeigth() {
        return height;
    }

    public String getMaritalstatus() {
        return maritalstatus;
    }

    public String getMessage() {
        return message;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getNin() {
        return nin;
    }

    public String getNspokenlang() {
        return nspokenlang;
    }

    public String getOspokenlang() {
        return ospokenlang;
    }

    public String getOthername() {
        return othername;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPmiddlename() {
        return pmiddlename;
    }

    public String getProfession() {
        return profession;
    }

    public String getPsurname() {
        return psurname;
    }

    public String getResidenceAdressLine1() {
        return residenceAdressLine1;
    }

    public String getResidenceLga() {
        return residenceLga;
    }

    public String getResidenceState() {
        return residenceState;
    }

    public String getResidenceTown() {
        return residenceTown;
    }

    public String getResidencestatus() {
        return residencestatus;
    }

    public String getSelfOriginLga() {
        return selfOriginLga;
    }

    public String getSelfOriginPlace() {
        return selfOriginPlace;
    }

    public String getSelfOriginState() {
        return selfOriginState;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getSurname() {
        return surname;
    }

    public String getTelephoneno() {
        return telephoneno;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackingId() {
        return trackingId;
    }

    /**
     * The setters store their argument with no validation. A value set here is serialized under
     * the annotated key, not under the Java field name.
     */
    public void setBirthcountry(String birthcountry) {
        this.birthcountry = birthcountry;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setBirthlga(String birthlga) {
        this.birthlga = birthlga;
    }

    public void setBirthstate(String birthstate) {
        this.birthstate = birthstate;
    }

    public void setCentralID(String centralId) {
        this.centralId = centralId;
    }

    public void setEducationallevel(String educationallevel) {
        this.educationallevel = educationallevel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmplymentstatus(String emplymentstatus) {
        this.emplymentstatus = emplymentstatus;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Writes the height field, which Gson serializes under the key "heigth".
     */
    public void setHeigth(String height) {
        this.height = height;
    }

    public void setMaritalstatus(String maritalstatus) {
        this.maritalstatus = maritalstatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    public void setNin(String nin) {
        this.nin = nin;
    }

    public void setNspokenlang(String nspokenlang) {
        this.nspokenlang = nspokenlang;
    }

    public void setOspokenlang(String ospokenlang) {
        this.ospokenlang = ospokenlang;
    }

    public void setOthername(String othername) {
        this.othername = othername;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPmiddlename(String pmiddlename) {
        this.pmiddlename = pmiddlename;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setPsurname(String psurname) {
        this.psurname = psurname;
    }

    public void setResidenceAdressLine1(String residenceAdressLine1) {
        this.residenceAdressLine1 = residenceAdressLine1;
    }

    public void setResidenceLga(String residenceLga) {
        this.residenceLga = residenceLga;
    }

    public void setResidenceState(String residenceState) {
        this.residenceState = residenceState;
    }

    public void setResidenceTown(String residenceTown) {
        this.residenceTown = residenceTown;
    }

    public void setResidencestatus(String residencestatus) {
        this.residencestatus = residencestatus;
    }

    public void setSelfOriginLga(String selfOriginLga) {
        this.selfOriginLga = selfOriginLga;
    }

    public void setSelfOriginPlace(String selfOriginPlace) {
        this.selfOriginPlace = selfOriginPlace;
    }

    public void setSelfOriginState(String selfOriginState) {
        this.selfOriginState = selfOriginState;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTelephoneno(String telephoneno) {
        this.telephoneno = telephoneno;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

}
