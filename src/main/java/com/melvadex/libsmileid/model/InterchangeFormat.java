package com.melvadex.libsmileid.model;

import org.json.JSONException;

/**
 * A model that is sent as JSON and can be reset to its empty state.
 */
public interface InterchangeFormat {
    /**
     * Throws JSONException when the model cannot be written as JSON.
     */
    String toJsonString() throws JSONException;

    void clear();
}
