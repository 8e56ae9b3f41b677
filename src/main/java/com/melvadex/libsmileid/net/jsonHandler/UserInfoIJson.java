/*
 * Builds a flat JSON profile of a user, with camelCase keys, from values collected by the nested
 * Builder. The private constructor stores the values and calls createJsonObject at once, so the
 * object returned by build() already holds every field. Builder field names differ from the JSON
 * keys, for example fbUserFirstName is written as firstName. The only value changed on the way is
 * the country code, which gets a leading plus sign.
 */
package com.melvadex.libsmileid.net.jsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoIJson implements JsonBuilder {
  private JSONObject json;
  private boolean isVerifiedProcess;
  private String fbUserId;
  private String name;
  private String firstName;
  private String lastName;
  private String gender;
  private String email;
  private String phone;
  private String countryCode;
  private String countryName;

  /**
   * The Builder's names map to the parameters in order: isVerifyProcess to verifiedProcess and
   * userName to name.
   */
  private UserInfoIJson(
      boolean verifiedProcess,
      String name,
      String fBUserId,
      String firstName,
      String lastName,
      String gender,
      String email,
      String phone,
      String countryCode,
      String countryName)
      throws JSONException {
    json = new JSONObject();
    this.isVerifiedProcess = verifiedProcess;
    this.name = name;
    this.fbUserId = fBUserId;
    this.firstName = firstName;
    this.lastName = lastName;
    this.gender = gender;
    this.email = email;
    this.phone = phone;
    this.countryCode = countryCode;
    this.countryName = countryName;
    createJsonObject();
  }

  @Override
  public void add(String key, Object value) throws JSONException {
    json.put(key, value);
  }

  @Override
  public void createJsonObject() throws JSONException {
    // The boolean goes out as a real JSON boolean. Unset string fields are null, and Android's
    // org.json leaves null-valued keys out.
    json.put("isVerifiedProcess", isVerifiedProcess);
    json.put("name", name);
    // The key is spelled "fbUserID" with an upper-case D, unlike the fbUserId field it comes from.
    json.put("fbUserID", fbUserId);
    json.put("firstName", firstName);
    json.put("lastName", lastName);
    json.put("gender", gender);
    json.put("email", email);
    json.put("phone", phone);
    // The plus sign is prepended to whatever was set, so "254" becomes "+254"; a value that
    // already starts with "+" would get a second one.
    json.put("countryCode", "+" + countryCode);
    json.put("countryName", countryName);
  }

  @Override
  public JSONObject getJsonObject() {
    return json;
  }

  /**
   * Each setter only records its value and returns this. Nothing is checked until build() creates
   * the JSON.
   */
  public static class Builder {
    private String fbUserId;
    private boolean isVerifyProcess;
    private String userName;
    private String fbUserFirstName;
    private String fbUserLastName;
    private String fbUserGender;
    private String fbUserEmail;
    private String fbUserPhoneNumber;
    private String countryCode;
    private String countryName;

    /**
     * A JSONException is printed and null is returned, so callers must check for null.
     */
    public UserInfoIJson build() {
      try {
        return new UserInfoIJson(
            isVerifyProcess,
            userName,
            fbUserId,
            fbUserFirstName,
            fbUserLastName,
            fbUserGender,
            fbUserEmail,
            fbUserPhoneNumber,
            countryCode,
            countryName);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return null;
    }

    public Builder setCountryCode(String countryCode) {
      this.countryCode = countryCode;
      return this;
    }

    public Builder setCountryName(String countryName) {
      this.countryName = countryName;
      return this;
    }

    public Builder setFbUserEmail(String userEmailId) {
      this.fbUserEmail = userEmailId;
      return this;
    }

    public Builder setFbUserFirstName(String userFirstName) {
      this.fbUserFirstName = userFirstName;
      return this;
    }

    public Builder setFbUserGender(String userGender) {
      this.fbUserGender = userGender;
      return this;
    }

    public Builder setFbUserId(String userFbId) {
      this.fbUserId = userFbId;
      return this;
    }

    public Builder setFbUserLastName(String userLastName) {
      this.fbUserLastName = userLastName;
      return this;
    }

    public Builder setFbUserPhoneNumber(String userPhoneNumber) {
      this.fbUserPhoneNumber = userPhoneNumber;
      return this;
    }

    /**
     * The default is false, which is what the isVerifiedProcess key carries when this setter is
     * never called.
     */
    public Builder setIsVerifyProcess(boolean isVerifyProcess) {
      this.isVerifyProcess = isVerifyProcess;
      return this;
    }

    public Builder setUserName(String userName) {
      this.userName = userName;
      return this;
    }
  }
}
