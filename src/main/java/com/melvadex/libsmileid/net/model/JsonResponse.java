/*
 * Response types parse themselves from a JSON string and report their raw text and a tag.
 */
package com.melvadex.libsmileid.net.model;

import org.json.JSONException;

public interface JsonResponse <Type> {
    Type fromJsonString(String jsString) throws JSONException;
    String getRawJsonString();
    String getTag();
}
