package com.melvadex.libsmileid.net.model.idValidation.fullData;

import org.json.JSONObject;

/**
 * Common base for per-ID-type FullData models. rawJson is never filled by Gson because it has no
 * serialized name and must be set by the caller.
 */
public class BaseFullData {

    private JSONObject rawJson;

    /**
     * Json response received from Services
     *
     * @return Json Object
     */
    public JSONObject getRawJson() {
        return rawJson;
    }

    /**
     * The parameter name points to the FullData object from IDValidationResponse as the expected
     * source.
     */
    public void setRawJson(JSONObject rawFullDataJSON) {
        this.rawJson = rawFullDataJSON;
    }
}
