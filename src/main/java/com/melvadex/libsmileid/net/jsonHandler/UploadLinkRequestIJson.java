/*
 * Builds the JSON request for an upload link from an earlier auth response plus values collected
 * by the nested Builder. createJsonObject, run from the constructor, re-parses the auth response's
 * raw JSON to take its partner_params object and merges the caller's extra partner values into it.
 * It then adds the security key, timestamp and callback URL from that response, the device model
 * and a zip file name made from the reference id. The device id and phone number are kept only for
 * the getters and are not put into the JSON.
 */
package com.melvadex.libsmileid.net.jsonHandler;

import android.os.Build;
import android.text.TextUtils;

import com.melvadex.libsmileid.model.PartnerParams;
import com.melvadex.libsmileid.net.model.AuthSmileResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLinkRequestIJson implements JsonBuilder {

  /**
   * These are the keys used in the request body; some of them are not written by createJsonObject
   * in this class.
   */
  public static final String MODEL_PARAMETERS = "model_parameters";
  public static final String CAMERA_NAME = "camera_name";
  public static final String CALLBACK_URL = "callback_url";
  public static final String PARTNER_PARAMS = "partner_params";
  public static final String PHONE_NUM = "phoneNum";
  public static final String PHONE_MAKE = "phoneMake";
  public static final String PHONE_MODEL = "phoneModel";
  public static final String PHONE_OS_VERSION = "phoneOSVersion";
  public static final String IMEI = "imei";
  public static final String TIMESTAMP = "timestamp";
  public static final String SEC_KEY = "sec_key";
  public static final String FILE_NAME = "file_name";
  public static final String RETRY = "retry";
  public static final String KEY_JSON_SMILE_CLIENT_ID = "smile_client_id";
  public static final String SMART_SELFIE_GRAY_SCALE = "SmartSelfieImagesGrayscale";
  private JSONObject json;
  private String deviceId;
  private String referenceId;
  private AuthSmileResponse authResponse;
  private PartnerParams partnerParams;
  private String phoneNumber;
  private boolean retry;
  private String smileClientId;
  private String callBackUrl;

  private UploadLinkRequestIJson(
      String phoneNumber,
      String referenceId,
      String deviceId,
      AuthSmileResponse authResponse,
      PartnerParams partnerParams,
      boolean retry,
      String smileClientId,
      String callBackUrl)
      throws JSONException {
    json = new JSONObject();
    this.phoneNumber = phoneNumber;
    this.referenceId = referenceId;
    this.deviceId = deviceId;
    this.authResponse = authResponse;
    this.partnerParams = partnerParams;
    this.retry = retry;
    this.smileClientId = smileClientId;
    this.callBackUrl = callBackUrl;
    createJsonObject();
  }

  /**
   * Nothing is merged if either argument is null. Otherwise every extra value overwrites any key
   * of the same name that the auth response already put into partner_params.
   */
  private void appendAdditionalValues(JSONObject target, PartnerParams params) throws JSONException {
    if (params != null) {
      if (target != null) {
        for (Map.Entry<String, String> entry : params.getAddtionalValues().entrySet()) {
          target.put(entry.getKey(), entry.getValue());
        }
      }
    }
  }

  @Override
  public void add(String key, Object value) throws JSONException {
    json.put(key, value);
  }

  @Override
  public void createJsonObject() throws JSONException {
    // optJSONObject returns null when the response has no partner_params object, and putting that
    // null later leaves partner_params out of the request.
    JSONObject jsPartnerParams =
        new JSONObject(authResponse.getRawJsonString()).optJSONObject(PARTNER_PARAMS);
    // The merge changes jsPartnerParams in place before it is attached, so the extra values become
    // part of the same object that is sent.
    appendAdditionalValues(jsPartnerParams, partnerParams);
    JSONObject jsModelParams = new JSONObject();

    // Build.MODEL is the device's model name as reported by Android.
    jsModelParams.put(CAMERA_NAME, Build.MODEL);

    // sec_key and timestamp are taken from the auth response, not from the builder, so this
    // request must use the same auth response that issued them.
    json.put(SEC_KEY, authResponse.getSecKey());
    // The flag is written as the string "true" or "false".
    json.put(RETRY, String.valueOf(retry));
    json.put(PARTNER_PARAMS, jsPartnerParams);
    json.put(TIMESTAMP, authResponse.getTimestamp());
    json.put(MODEL_PARAMETERS, jsModelParams);
    // Example: reference id "abc123" gives file_name "abc123.zip"; a null reference id gives
    // "null.zip".
    json.put(FILE_NAME, referenceId + ".zip");
    json.put(KEY_JSON_SMILE_CLIENT_ID, smileClientId);
    // An explicitly set, non-empty callback URL wins; a null or empty one falls back to the URL
    // carried in the auth response.
    json.put(CALLBACK_URL, TextUtils.isEmpty(callBackUrl)? authResponse.getCallbackUrl() : callBackUrl);
  }

  /**
   * These values never enter the JSON; they are only kept on the object for callers to read.
   */
  public String getDeviceId() {
    return deviceId;
  }

  @Override
  public JSONObject getJsonObject() {
    return json;
  }

  public String getPhoneNumber() { return phoneNumber; }

  public String getReferenceID() {
    return referenceId;
  }

  public static class Builder {
    private String deviceId;
    private String referenceId;
    private String phoneNumber;
    private AuthSmileResponse authResponse;
    private PartnerParams partnerParams;
    private String smileClientId;
    private boolean retry;
    private String callBackUrl;

    /**
     * The auth response must be set, because createJsonObject dereferences it without a check. A
     * JSONException makes build() print the trace and return null.
     */
    public UploadLinkRequestIJson build() {
      try {
        return new UploadLinkRequestIJson(
            phoneNumber,
            referenceId,
            deviceId,
            authResponse,
            partnerParams,
            retry,
            smileClientId,
            callBackUrl);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return null;
    }

    public Builder setAuthResponse(AuthSmileResponse authResponse) {
      this.authResponse = authResponse;
      return this;
    }

    public Builder setCallBackUrl(String callBackUrl) {
      this.callBackUrl = callBackUrl;
      return this;
    }

    public Builder setDeviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder setPartnerParams(PartnerParams partnerParams) {
      this.partnerParams = partnerParams;
      return this;
    }

    public Builder setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
      return this;
    }

    public Builder setReferenceID(String referenceId) {
      this.referenceId = referenceId;
      return this;
    }

    public Builder setRetry(boolean retry) {
      this.retry = retry;
      return this;
    }

    public Builder setSmileClientId(String smileClientId) {
      this.smileClientId = smileClientId;
      return this;
    }
  }
}
