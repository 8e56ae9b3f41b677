/*
 * Parses a job status response and carries the result between Android components as a Parcelable.
 * fromJsonString reads the "payload" string, then fills the top-level status fields, the Result,
 * the list of History entries and finally the Result's partner parameters, in that order. The
 * partner-parameter step is shared: each call stores extra keys both in the given PartnerParams
 * and in this object's additionalProperties map. The job status URL and request text are not
 * parsed and are set by callers through setUrl and setJobStatusRequest.
 */
package com.melvadex.libsmileid.net.model.status;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvadex.libsmileid.model.PartnerParams;
import com.melvadex.libsmileid.net.model.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed response of a job status request.
 */
@SuppressWarnings({"WeakerAccess", "unused", "MismatchedQueryAndUpdateOfCollection"})
public class StatusResponse implements JsonResponse<StatusResponse>, Parcelable {

    // Lets Android rebuild StatusResponse instances and arrays from a Parcel through the protected
    // constructor.
    public static final Creator<StatusResponse> CREATOR = new Creator<StatusResponse>() {
        @Override
        public StatusResponse createFromParcel(Parcel in) {
            return new StatusResponse(in);
        }

        @Override
        public StatusResponse[] newArray(int size) {
            return new StatusResponse[size];
        }
    };

    // success holds a JSON boolean, while jobComplete and jobSuccess keep the raw text and are
    // tested against "true" by isJobComplete and isJobSuccess.
    private boolean success;
    private List<String> errors = new ArrayList<>();
    private List<String> userErrors = new ArrayList<>();
    private long timestamp;
    private String signature;
    private String jobComplete;
    private String jobSuccess;
    private Result result = new Result();
    private String rawJsonString = "";
    private String error = "";
    // Collects extra partner-parameter keys from every history entry and from the result. A key
    // seen twice keeps the last value written, and because the result is processed after the
    // histories, its values win. This map is not parcelled, so an instance rebuilt from a Parcel
    // has it empty.
    private Map<String, String> additionalProperties = new HashMap<>();
    private List<History> histories = new ArrayList<>();
    private String jobStatusUrl;
    private String jobStatusRequest;

    public StatusResponse() {}

    // Reads in exactly the order writeToParcel writes; success travels as a byte, where any
    // non-zero value means true.
    protected StatusResponse(Parcel in) {
        success = in.readByte() != 0;
        errors = in.createStringArrayList();
        userErrors = in.createStringArrayList();
        timestamp = in.readLong();
        signature = in.readString();
        jobComplete = in.readString();
        jobSuccess = in.readString();
        result = in.readParcelable(Result.class.getClassLoader());
        rawJsonString = in.readString();
        error = in.readString();
        histories = in.createTypedArrayList(History.CREATOR);
        jobStatusUrl = in.readString();
        jobStatusRequest = in.readString();
    }

    // Copies the history fields from value into history and returns the same instance; optString
    // turns missing keys into empty strings. Partner parameters are filled into the History's own
    // PartnerParams, and their extra keys also land in additionalProperties.
    private History getHistory(History history, JSONObject value) {
        history.setResultCode(value.optString("ResultCode"));
        history.setResultText(value.optString("ResultText"));
        history.setResultType(value.optString("ResultType"));
        history.setSmileJobID(value.optString("SmileJobID"));
        history.setJSONVersion(value.optString("JSONVersion"));
        history.setIsFinalResult(value.optString("IsFinalResult"));
        history.setConfidenceValue(value.optString("ConfidenceValue"));
        history.setIsMachineResult(value.optString("IsMachineResult"));
        history.setIDType(value.optString("IDType"));
        history.setCountry(value.optString("Country"));
        history.setIDNumber(value.optString("IDNumber"));

        JSONObject json = value.optJSONObject("PartnerParams");

        if (json != null) {
            setPartnerParamsData(json, history.getPartnerParams());
        }

        return history;
    }

    // Appends the string form of each element, so 12 becomes "12". A null array leaves the list
    // untouched, and an element whose lookup throws is skipped after its trace is printed.
    private void jsonArrayToList(List<String> list, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(String.valueOf(jsonArray.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Appends one History per array element to histories; an element whose lookup throws
    // JSONException is skipped and the loop goes on.
    private void setHistoryData(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        for (int i=0; i < jsonArray.length() ; i++) {

            try {
                History history = new History();
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                getHistory(history, jsonObject);
                histories.add(history);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Sets user ID, job ID and job type from their fixed keys, then copies every other key as a
    // string. For {"user_id":"u1","job_id":"j1","job_type":1,"tier":"2"} the PartnerParams gets
    // u1, j1 and 1, and "tier"="2" goes both to its additional values and to additionalProperties.
    // A null partnerParams returns null and records nothing.
    private PartnerParams setPartnerParamsData(JSONObject value, PartnerParams partnerParams) {
        if (partnerParams == null) {
            return null;
        }

        partnerParams.setUserId(value.optString("user_id"));
        partnerParams.setEnrolledJobId(value.optString("job_id"));
        partnerParams.setJobType(value.optInt("job_type"));

        Iterator<String> keys = value.keys();

        while (keys.hasNext()) {
            String k = keys.next();

            // The fixed keys are already set above, so they are left out of the extra values.
            if (k.equals("user_id")
                || k.equals("job_id")
                || k.equals("job_type")) {
                continue;
            }

            String v = value.optString(k);
            additionalProperties.put(k, v);
            partnerParams.additionalValue(k, v);
        }

        return partnerParams;
    }

    // Copies the result fields into the existing result object and returns the JSON unchanged so
    // the caller can read PartnerParams from it; a null value returns null and leaves result
    // untouched.
    private JSONObject setResultData(JSONObject value) {
        if (value == null) {
            return null;
        }

        result.setResultText(value.optString("ResultText"));
        result.setResultType(value.optString("ResultType"));
        result.setSmileJobID(value.optString("SmileJobID"));
        result.setJSONVersion(value.optString("JSONVersion"));
        result.setIsFinalResult(value.optString("IsFinalResult"));
        result.setConfidenceValue(value.optString("ConfidenceValue"));
        result.setIsMachineResult(value.optString("IsMachineResult"));

        return value;
    }

    // Sets the top-level status fields and appends the "errors" and "user_errors" arrays to the
    // existing lists, so a second parse adds to the entries from the first.
    private JSONObject setStatusDataResponse(JSONObject value) {
        if (value == null) {
            return null;
        }

        error = value.optString("error");
        success = value.optBoolean("success");
        timestamp = value.optLong("timestamp");
        signature = value.optString("signature");
        jobComplete = value.optString("job_complete");
        jobSuccess = value.optString("job_success");
        jsonArrayToList(errors, value.optJSONArray("errors"));
        jsonArrayToList(userErrors, value.optJSONArray("user_errors"));
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public StatusResponse fromJsonString(String jsonString) throws JSONException {
        // Null or empty input returns null and changes nothing; a missing "payload" gives an empty
        // string, which the JSONObject constructor rejects with JSONException.
        if (!TextUtils.isEmpty(jsonString)) {
            // to get back a readable json
            JSONObject response = new JSONObject(jsonString);
            // let's get the payload from the response
            rawJsonString = response.optString("payload");
            // set success, timestamp etc.
            JSONObject rawApiResponse = setStatusDataResponse(new JSONObject(rawJsonString));
            // let's get the result
            JSONObject resultStr = rawApiResponse.optJSONObject("result");
            // get the result data
            JSONObject resultJson = setResultData(resultStr);
            // get history data
            setHistoryData(rawApiResponse.optJSONArray("history"));

            // Without a "result" object, setResultData returned null and the result's partner
            // parameters are left as they were.
            if (resultJson != null) {
                // if we have a com.melvadex.libsmileid.model.PartnerParams it will contains the userId, job_id etc. too
                JSONObject jsonObject = resultJson.optJSONObject("PartnerParams");
                // set userId, jobId etc. in the partnerParams field
                if (jsonObject != null) {
                    setPartnerParamsData(jsonObject, result.getPartnerParams());
                }
            }

            return this;
        }

        return null;
    }

    public Map<String, String> getAdditionalProperties() {
        return additionalProperties;
    }

    public String getError() {
        return error;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<History> getHistories() {
        return histories;
    }

    public String getJobStatusRequest() {
        return jobStatusRequest.toString();
    }

    public String getJobStatusUrl() {
        return jobStatusUrl;
    }

    @Override
    public String getRawJsonString() {
        return rawJsonString;
    }

    public Result getResult() {
        return result;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String getTag() {
        return StatusResponse.class.getName();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<String> getUserErrors() {
        return userErrors;
    }

    // Compares text, so "true" or a JSON true gives true, while a missing key (stored as "") or
    // "false" gives false.
    public boolean isJobComplete() {
        return "true".equals(jobComplete);
    }

    public boolean isJobSuccess() {
        return "true".equals(jobSuccess);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setJobStatusRequest(String jobStatusRequest) {
        this.jobStatusRequest = jobStatusRequest;
    }

    public void setUrl(String value) {
        jobStatusUrl = value;
    }

    // Writes fields in the order the Parcel constructor reads them, with success stored as the
    // byte 1 or 0.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeStringList(errors);
        dest.writeStringList(userErrors);
        dest.writeLong(timestamp);
        dest.writeString(signature);
        dest.writeString(jobComplete);
        dest.writeString(jobSuccess);
        dest.writeParcelable(result, flags);
        dest.writeString(rawJsonString);
        dest.writeString(error);
        dest.writeTypedList(histories);
        dest.writeString(jobStatusUrl);
        dest.writeString(jobStatusRequest);
    }
}
