package com.melvadex.libsmileid.net.model.uploadData;

import com.melvadex.libsmileid.net.model.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to the upload link request: the HTTP wrapper {successful, code, payload} whose payload
 * holds the service's code (2202 lets the upload go on), the upload URL and an error text.
 */
public class UploadDataResponse implements JsonResponse<UploadDataResponse> {

    /**
     * Holds only the payload text, not the whole HTTP wrapper.
     */
    private String rawJsonString = "";
    private int code;
    private String error = "";
    private String uploadUrl = "";

    @Override
    public UploadDataResponse fromJsonString(String jsString) throws JSONException {
        // The payload arrives as a string holding JSON and is parsed a second time; a missing
        // payload gives "", and the next line then throws JSONException.
        rawJsonString = new JSONObject(jsString).optString("payload");
        JSONObject payload = new JSONObject(rawJsonString);
        // optInt gives 0 when the code is absent, so a missing code never equals 2202.
        code = payload.optInt("code");
        error = payload.optString("error");
        uploadUrl = payload.optString("upload_url");
        return this;
    }

    @Override
    public String getRawJsonString() {
        return rawJsonString;
    }

    @Override
    public String getTag() {
        return UploadDataResponse.class.getName();
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
