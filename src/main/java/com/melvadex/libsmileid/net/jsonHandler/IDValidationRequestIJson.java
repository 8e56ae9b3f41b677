/*
 * Builds the JSON body of an ID validation request with personal details, optional extra key/value
 * pairs and an optional nested partner_params object. Unlike the other builders, the nested
 * Builder creates the target instance up front and its setters write straight into that instance's
 * fields. build() then runs createJsonObject on that same instance and returns it, so the JSON
 * reflects the values set before build() was called. The add() method of this class does nothing,
 * so extra keys have to go through additionalValue.
 */
package com.melvadex.libsmileid.net.jsonHandler;

import com.melvadex.libsmileid.model.PartnerParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IDValidationRequestIJson implements JsonBuilder {
  /**
   * Written as an integer job_type inside partner_params, while job_id and user_id there are
   * written as strings.
   */
  public static final int ID_VALIDATION_JOB_TYPE = 5;
  private JSONObject json;
  private String firstName;
  private String middleName;
  private String lastName;
  private String country;
  private String idType;
  private String idNumber;
  private String partnerId;
  private long timestamp;
  private String secKey;
  private String dob;
  private PartnerParams partnerParams;
  private Map<String, String> additionalValues;

  /**
   * Creating the map here means the Builder's additionalValue and removeAdditionalValue calls can
   * use it without null checks.
   */
  public IDValidationRequestIJson() {
    additionalValues = new HashMap<>();
    json = new JSONObject();
  }

  @Override
  public void add(String key, Object value) {}

  @Override
  public void createJsonObject() throws JSONException {
    // With Android's org.json, putting a null value removes that key, so any field left unset is
    // left out of the output and is not sent as null.
    json.put("first_name", firstName);
    json.put("last_name", lastName);
    json.put("middle_name", middleName);
    json.put("country", country);
    json.put("id_type", idType);
    json.put("id_number", idNumber);
    json.put("partner_id", partnerId);
    // Defaults to 0 when setTimeStamp is never called.
    json.put("timestamp", timestamp);
    json.put("sec_key", secKey);
    json.put("dob", dob);
    // The extra pairs are written after the fixed fields, so an extra key such as "country"
    // replaces the value set through setCountry.
    if (additionalValues != null && !additionalValues.isEmpty()) {
      for (String key : additionalValues.keySet()) {
        json.put(key, additionalValues.get(key));
      }
    }
    // Without partner params the request has no partner_params object at all; with them, job_id
    // and user_id pass through String.valueOf before they are put.
    if (partnerParams != null) {
      JSONObject partnerParamsJson = new JSONObject();
      partnerParamsJson.put("job_id", String.valueOf(partnerParams.getJobId()));
      partnerParamsJson.put("user_id", String.valueOf(partnerParams.getUserId()));
      partnerParamsJson.put("job_type", ID_VALIDATION_JOB_TYPE);
      json.put("partner_params", partnerParamsJson);
    }
  }

  @Override
  public JSONObject getJsonObject() {
    return json;
  }

  /**
   * Every setter returns this for chaining and changes the single instance that build() will
   * return.
   */
  public static class Builder {
    IDValidationRequestIJson idValidationRequest;

    public Builder() {
      idValidationRequest = new IDValidationRequestIJson();
    }

    public Builder additionalValue(String key, String value) {
      idValidationRequest.additionalValues.put(key, value);
      return this;
    }

    /**
     * build() fills the instance's existing JSON object, so calling it twice writes the same keys
     * over again. On a JSONException it prints the trace and returns null.
     */
    public IDValidationRequestIJson build() {
      try {
        idValidationRequest.createJsonObject();
        return idValidationRequest;
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * This only affects the output if it is called before build(), because the map is read only
     * inside createJsonObject.
     */
    public Builder removeAdditionalValue(String key) {
      idValidationRequest.additionalValues.remove(key);
      return this;
    }

    public Builder setCountry(String country) {
      idValidationRequest.country = country;
      return this;
    }

    public Builder setDOB(String dob) {
      idValidationRequest.dob = dob;
      return this;
    }

    public Builder setFirstName(String firstName) {
      idValidationRequest.firstName = firstName;
      return this;
    }

    public Builder setIDNumber(String idNumber) {
      idValidationRequest.idNumber = idNumber;
      return this;
    }

    public Builder setIDType(String idType) {
      idValidationRequest.idType = idType;
      return this;
    }

    public Builder setLastName(String lastName) {
      idValidationRequest.lastName = lastName;
      return this;
    }

    public Builder setMiddleName(String middleName) {
      idValidationRequest.middleName = middleName;
      return this;
    }

    public Builder setPartnerId(String id) {
      idValidationRequest.partnerId = id;
      return this;
    }

    public Builder setPartnerParams(PartnerParams partnerParams) {
      idValidationRequest.partnerParams = partnerParams;
      return this;
    }

    public Builder setSecKey(String secKey) {
      idValidationRequest.secKey = secKey;
      return this;
    }

    public Builder setTimeStamp(long timeStamp) {
      idValidationRequest.timestamp = timeStamp;
      return this;
    }
  }
}
