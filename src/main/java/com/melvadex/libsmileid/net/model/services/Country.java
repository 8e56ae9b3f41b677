/*
 * Holds one country code and its ID types; each list element is a single-entry map from an ID type
 * to its parameter names, and ServicesResponse fills both fields through the setters.
 */
package com.melvadex.libsmileid.net.model.services;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class Country {

    private String code;

    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private List<Map<String, List<String>>> idTypesParams;

    public String getCode() {
        return code;
    }

    public List<Map<String, List<String>>> getIdTypesParams() {
        return idTypesParams;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIdTypesParams(List<Map<String, List<String>>> idTypesParams) {
        this.idTypesParams = idTypesParams;
    }
}
