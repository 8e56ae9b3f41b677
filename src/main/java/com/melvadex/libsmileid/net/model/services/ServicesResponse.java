/*
 * Parses a services response whose "payload" field holds a JSON string, turning its "id_types"
 * object into Country objects and its "bank_codes" array into BankCode objects. fromJsonString is
 * the entry point: it stores the payload text, then parses it twice into separate JSONObject
 * instances, one walked by setCountries and one by setBankCodes, and keeps each as the matching
 * JSON field. The lists and JSON fields stay null until fromJsonString runs on non-empty input.
 */
package com.melvadex.libsmileid.net.model.services;

import android.text.TextUtils;

import com.melvadex.libsmileid.net.model.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ServicesResponse implements JsonResponse<ServicesResponse> {

    private String rawJsonString;

    private JSONObject countriesJson;

    private JSONObject bankCodesJson;

    @SuppressWarnings("unused")
    private List<BankCode> bankCodes;

    @SuppressWarnings("unused")
    private List<Country> countries;

    // Rebuilds bankCodes from the "bank_codes" array and returns the same object so the caller can
    // store it. A non-null value always gives a fresh list, which is empty when the array is
    // absent; array elements that are not objects are skipped.
    private JSONObject setBankCodes(JSONObject value) {
        if (value != null) {
            bankCodes = new ArrayList<>();

            JSONArray jsonArray = value.optJSONArray("bank_codes");

            for (int i=0; jsonArray != null && i < jsonArray.length() ; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                if (jsonObject != null) {
                    BankCode bankCode = new BankCode(jsonObject.optString("name"), jsonObject.optString("code"));
                    bankCodes.add(bankCode);
                }
            }
        }

        return value;
    }

    // Builds one Country per key of "id_types". For {"NG":{"BVN":["a","b"]}} this yields a Country
    // with code NG and idTypesParams [{BVN=[a,b]}]; each ID type gets its own single-entry map.
    // countries stays null when "id_types" is absent.
    private JSONObject setCountries(JSONObject value) {
        if (value != null) {
            JSONObject idTypes = value.optJSONObject("id_types");

            if (idTypes != null) {
                countries = new ArrayList<>();

                Iterator<String> keys = idTypes.keys();

                while (keys.hasNext()) {
                    Country country = new Country();
                    String key = keys.next();

                    country.setCode(key);

                    JSONObject jsonObject = idTypes.optJSONObject(key);
                    Iterator<String> idKeys = jsonObject.keys();

                    List<Map<String, List<String>>> list = new ArrayList<>();

                    while (idKeys.hasNext()) {
                        String idKey = idKeys.next();
                        Map<String, List<String>> map = new HashMap<>();

                        List<String> idsTypeParams = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray(idKey);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String idParam = jsonArray.optString(i);
                            idsTypeParams.add(idParam);
                        }

                        map.put(idKey, idsTypeParams);
                        list.add(map);
                    }

                    country.setIdTypesParams(list);
                    countries.add(country);
                }
            }
        }

        return value;
    }

    @Override
    public ServicesResponse fromJsonString(String jsonString) throws JSONException {
        // Null or empty input returns null and leaves every field unchanged; a missing "payload"
        // gives an empty string, which the JSONObject constructor rejects with JSONException.
        if (!TextUtils.isEmpty(jsonString)) {
            // to get back a readable json
            JSONObject response = new JSONObject(jsonString);
            // let's get the payload from the response
            rawJsonString = response.optString("payload");
            // set countries json and list of country objects
            countriesJson = setCountries(new JSONObject(rawJsonString));
            // set bank codes json and list of bank code objects
            bankCodesJson = setBankCodes(new JSONObject(rawJsonString));

            return this;
        }

        return null;
    }

    public List<BankCode> getBankCodes() {
        return bankCodes;
    }

    public JSONObject getBankCodesJson() {
        return bankCodesJson;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public JSONObject getCountriesJson() {
        return countriesJson;
    }

    @Override
    public String getRawJsonString() {
        return rawJsonString;
    }

    @Override
    public String getTag() {
        return ServicesResponse.class.getName();
    }
}
