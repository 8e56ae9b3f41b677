/*
 * Parses an authorization response whose JSON carries a second JSON document as a string under
 * "payload". It copies that document's job fields into this instance and rejects the response
 * unless its "success" flag is true. fromJsonString drives the work: it unwraps the payload, hands
 * it to setJobResponseValues for the flat fields and error lists, checks success, and only then
 * lets setPartnerParamsValues fill the PartnerParams. The job ID stored there prefers one already
 * saved in AppData under this instance's tag over the one in the payload. Every failure, checked
 * or not, leaves fromJsonString unwrapped through sneakyThrow.
 */
package com.melvadex.libsmileid.net.model;

import android.text.TextUtils;

import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.model.PartnerParams;
import com.melvadex.libsmileid.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthSmileResponse implements JsonResponse<AuthSmileResponse> {

    private AppData appData;
    /**
     * Key used to look up a stored job ID in appData; getTag does not return it.
     */
    private String tag;
    private PartnerParams partnerParams = new PartnerParams();
    private String secKey;
    private String smileClientId;
    private String callbackUrl;
    private Map<String, String> additionalProperties = new HashMap<>();
    /**
     * Starts empty, and after a parse holds the inner payload string rather than the outer
     * response text.
     */
    private String rawJsonString = "";
    private boolean success;
    private long timestamp;
    private List<String> errors = new ArrayList<>();
    private List<String> userErrors = new ArrayList<>();
    private String error = "";

    public AuthSmileResponse(AppData appData, String tag) {
        this.appData = appData;
        this.tag = tag;
    }

    /**
     * Appends each element in its String.valueOf form, so a number or nested object becomes text.
     * A null array adds nothing, and an element that fails to read is skipped with a printed
     * trace. Because it appends, a second parse on the same instance adds to the entries already
     * in the list.
     */
    private void jsonArrayToList(List<String> list, JSONArray source) {
        if (source == null) {
            return;
        }
        for (int i = 0; i < source.length(); i++) {
            try {
                list.add(String.valueOf(source.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With org.json a missing string key reads as "", so a payload of {"success":true} leaves
     * secKey, callbackUrl, smileClientId and error as "" and both lists unchanged. Returns its
     * argument so the caller keeps working on the same parsed object.
     */
    private JSONObject setJobResponseValues(JSONObject jsonObj) {
        // Returns a fallback value if key is missing
        success = jsonObj.optBoolean("success");
        timestamp = jsonObj.optLong("timestamp");
        secKey = jsonObj.optString("sec_key");
        callbackUrl = jsonObj.optString("callback_url");
        smileClientId = jsonObj.optString("smile_client_id");
        JSONArray errs = jsonObj.optJSONArray("errors");
        jsonArrayToList(errors, errs);
        JSONArray userErrs = jsonObj.optJSONArray("user_errors");
        jsonArrayToList(userErrors, userErrs);
        error = jsonObj.optString("error");
        return jsonObj;
    }

    private void setPartnerParamsValues(JSONObject jsonObj) throws JSONException {
        // Retrieve Partner Params
        JSONObject partnerParamsJson = jsonObj.getJSONObject("partner_params");
        if (partnerParamsJson != null) {
            partnerParams.setUserId(partnerParamsJson.optString("user_id"));

            partnerParams.setEnrolledJobId(partnerParamsJson.optString("job_id"));
            // A missing or non-numeric job_type reads as 0.
            int partnerParamsJobType = partnerParamsJson.optInt("job_type");
            partnerParams.setJobType(partnerParamsJobType);
            /*extract current job ID*/
            String currentJobId = appData.getJobIdForTag(tag, "");
            String jobId = partnerParamsJson.optString("job_id");
            partnerParams.setJobId(TextUtils.isEmpty(currentJobId) ? jobId : currentJobId);
        }
    }

    @Override
    public AuthSmileResponse fromJsonString(String jsString) {
        try {
            // Null or empty input returns null and leaves every field untouched.
            if (TextUtils.isEmpty(jsString)) {
                return null;
            }
            JSONObject jsonObj = new JSONObject(jsString);
            // Results object
            rawJsonString = jsonObj.optString("payload");// parse result data
            // The payload string is parsed again as its own object. A missing payload reads as "",
            // and new JSONObject("") throws JSONException.
            jsonObj = setJobResponseValues(new JSONObject(rawJsonString));
            // This check runs before partner params are read, so on a failed response the fields
            // from the payload are already set when the exception leaves.
            if (!success) {
                SIDException sidException = new SIDException((error == null) ? "Auth Smile Request Failed" : error);
                sidException.setErrorCode(29);
                throw sidException;
            }
            setPartnerParamsValues(jsonObj);
            // Returns this same instance rather than a copy.
            return this;
        } catch (Throwable throwable) {
            // Parsing errors propagate to the caller unchanged
            throw sneakyThrow(throwable);
        }
    }

    public Map<String, String> getAdditionalProperties() {
        return additionalProperties;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public List<String> getErrors() {
        return errors;
    }

    public PartnerParams getPartnerParams() {
        return partnerParams;
    }

    @Override
    public String getRawJsonString() {
        return rawJsonString;
    }

    public String getSecKey() {
        return secKey;
    }

    public String getSmileClientId() {
        return smileClientId;
    }

    @Override
    public String getTag() {
        // Returns the class name, not the tag passed to the constructor.
        return AuthSmileResponse.class.getName();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<String> getUserErrors() {
        return userErrors;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The cast to an inferred type parameter lets the compiler accept throwing any Throwable
     * without declaring it. The method never returns normally, and its RuntimeException return
     * type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
