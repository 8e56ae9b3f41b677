/*
 * Holds the result of an ID validation. fromJsonString takes a response whose "payload" key
 * carries a JSON document as a string, maps that document onto a fresh instance with Gson, and
 * attaches the payload text, a parsed copy of it and any "FullData" object. Gson matches fields to
 * payload keys by their @SerializedName, and a plain Gson instance ignores @Expose. The raw fields
 * are filled by fromJsonString after Gson runs. Callers read the result through getters, and
 * isIdValidated reduces it to a single result-code check.
 */
package com.melvadex.libsmileid.net.model.idValidation;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melvadex.libsmileid.model.PartnerParams;
import com.melvadex.libsmileid.net.model.JsonResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IDValidationResponse implements JsonResponse<IDValidationResponse> {

    @SerializedName("JSONVersion")
    @Expose
    private String JSONVersion;
    /**
     * A primitive int, so a missing key leaves 0.
     */
    @SerializedName("ResultCode")
    @Expose
    private int ResultCode;
    @SerializedName("ResultText")
    @Expose
    private String ResultText;
    @SerializedName("SmileJobID")
    @Expose
    private String SmileJobID;
    @SerializedName("PartnerParams")
    @Expose
    private PartnerParams PartnerParams;
    @SerializedName("ResultType")
    @Expose
    private String ResultType;
    /**
     * A missing key leaves false.
     */
    @SerializedName("IsFinalResult")
    @Expose
    private boolean IsFinalResult;
    /*Additional Params*/
    @SerializedName("Actions")
    @Expose
    private HashMap<String, String> Actions;
    @SerializedName("Country")
    @Expose
    private String Country;
    @SerializedName("IDType")
    @Expose
    private String IDType;
    @SerializedName("IDNumber")
    @Expose
    private String IDNumber;
    @SerializedName("ExpirationDate")
    @Expose
    private String ExpirationDate;
    @SerializedName("FullName")
    @Expose
    private String FullName;
    @SerializedName("DOB")
    @Expose
    private String DOB;
    @SerializedName("Photo")
    @Expose
    private String Photo;
    @SerializedName("PhoneNumber")
    @Expose
    private String PhoneNumber;
    @SerializedName("Gender")
    @Expose
    private String Gender;

    @SerializedName("Address")
    @Expose
    private String Address;

    @SerializedName("Source")
    @Expose
    private String Source;

    @SerializedName("sec_key")
    @Expose
    private String secKey;

    @SerializedName("timestamp")
    @Expose
    private Long Timestamp;

    /*Full Data*/
    private String rawFullDataString;// raw json object as string
    private JSONObject rawFullDataJSON;// raw data
    private JSONObject rawJSONObject;
    private String rawJsonString;

    /**
     * fromJsonString does not assign this; setRequestSucceeded does.
     */
    private boolean requestSucceeded;

    /**
     * A no-argument constructor, which Gson can use when it creates instances.
     */
    public IDValidationResponse() {
    }

    @Override
    public IDValidationResponse fromJsonString(String jsString) throws JSONException {
        // Malformed input throws JSONException. A missing payload reads as "", and the parse on
        // the next line then throws.
        JSONObject jsonObj = new JSONObject(jsString);
        // Results object
        rawJsonString = jsonObj.optString("payload");
        rawJSONObject = new JSONObject(rawJsonString);
        Gson gsonCustomer = new Gson();
        // Gson parses the same payload text again. Keys with no matching field are ignored, and
        // missing keys leave the field defaults.
        IDValidationResponse response = gsonCustomer.fromJson(rawJsonString, IDValidationResponse.class);
        response.rawJsonString = rawJsonString;
        // A separate JSONObject from the one kept on this instance, so the two do not share state.
        response.rawJSONObject = new JSONObject(rawJsonString);
        // FullData is attached only as raw JSON and its string form. Nothing here maps it onto one
        // of the typed full-data classes.
        if (rawJSONObject.has("FullData")) {
            response.rawFullDataJSON = rawJSONObject.getJSONObject("FullData");
            response.rawFullDataString = response.rawFullDataJSON.toString();
        }
        return response;
    }

    public HashMap<String, String> getActions() {
        return Actions;
    }

    public String getAddress() {
        return Address;
    }

    public String getCountry() {
        return Country;
    }

    public String getDOB() {
        return DOB;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public String getFullName() {
        return FullName;
    }

    public String getGender() {
        return Gender;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public String getIDType() {
        return IDType;
    }

    public boolean getIsFinalResult() {
        return IsFinalResult;
    }

    public String getJSONVersion() {
        return JSONVersion;
    }

    public PartnerParams getPartnerParams() {
        return PartnerParams;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getPhoto() {
        return Photo;
    }

    public JSONObject getRawFullDataJSON() {
        return rawFullDataJSON;
    }

    public String getRawFullDataString() {
        return rawFullDataString;
    }

    public JSONObject getRawJSONObject() {
        return rawJSONObject;
    }

    @Override
    public String getRawJsonString() {
        return rawJsonString;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public String getResultText() {
        return ResultText;
    }

    public String getResultType() {
        return ResultType;
    }

    public String getSecKey() {
        return secKey;
    }

    public String getSmileJobID() {
        return SmileJobID;
    }

    public String getSource() {
        return Source;
    }

    @Override
    public String getTag() {
        // Returns null, whereas AuthSmileResponse returns its class name.
        return null;
    }

    public Long getTimestamp() {
        return Timestamp;
    }

    /**
     * Used to validate ID as per current MelvaDex Result code definition
     *
     * @return false if result code != 1012
     */
    public boolean isIdValidated() {
        // Every other code, including the 0 left when ResultCode is absent, gives false.
        return ResultCode == 1012;
    }

    public boolean isRequestSucceeded() {
        return requestSucceeded;
    }

    /**
     * The parameter is a raw HashMap, so the compiler does not check that its keys and values are
     * Strings.
     */
    public void setActions(HashMap Actions) {
        this.Actions = Actions;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public void setExpirationDate(String ExpirationDate) {
        this.ExpirationDate = ExpirationDate;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public void setIDType(String IDType) {
        this.IDType = IDType;
    }

    public void setIsFinalResult(boolean IsFinalResult) {
        this.IsFinalResult = IsFinalResult;
    }

    public void setJSONVersion(String JSONVersion) {
        this.JSONVersion = JSONVersion;
    }

    public void setPartnerParams(PartnerParams PartnerParams) {
        this.PartnerParams = PartnerParams;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    /**
     * Does not update rawFullDataString; set both to keep them consistent.
     */
    public void setRawFullDataJSON(JSONObject rawFullDataJSON) {
        this.rawFullDataJSON = rawFullDataJSON;
    }

    public void setRawFullDataString(String rawFullDataString) {
        this.rawFullDataString = rawFullDataString;
    }

    /**
     * @param requestSucceeded is a boolean
     *
     */
    public void setRequestSucceeded(boolean requestSucceeded) {
        this.requestSucceeded = requestSucceeded;
    }

    public void setResultCode(int ResultCode) {
        this.ResultCode = ResultCode;
    }

    public void setResultText(String ResultText) {
        this.ResultText = ResultText;
    }

    public void setResultType(String ResultType) {
        this.ResultType = ResultType;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }

    public void setSmileJobID(String SmileJobID) {
        this.SmileJobID = SmileJobID;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    /**
     * Accepts null, which getTimestamp then returns.
     */
    public void setTimestamp(Long Timestamp) {
        this.Timestamp = Timestamp;
    }
}
