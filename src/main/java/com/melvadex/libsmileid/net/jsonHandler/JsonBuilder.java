package com.melvadex.libsmileid.net.jsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request body assembled as a JSONObject.
 */
public interface JsonBuilder {
    void add(String key, Object value) throws JSONException;

    /**
     * Call before getJsonObject; build failures surface only here.
     */
    void createJsonObject() throws JSONException;

    JSONObject getJsonObject();
}
