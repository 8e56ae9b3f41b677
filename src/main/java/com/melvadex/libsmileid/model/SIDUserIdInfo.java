package com.melvadex.libsmileid.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface from host app to libsmileid, allowing for delivery of ID type, number, etc. Details
 * at {@link #toJsonString}
 */
public final class SIDUserIdInfo implements InterchangeFormat {
    public static final String SECTION_NAME = "id_info";
    /**
     * Extra id_info entries, also used for email and name fields under fixed keys.
     */
    private Map<String, String> additionalEntries;
    private JSONObject jsonObject;
    private String country = "";
    private String idType = "";
    private String idNumber = "";
    /**
     * Snapshot of toString() at creation or clear; isSet() compares against it.
     */
    private String currentHash;
    private String countryCode = "";

    public SIDUserIdInfo() {
        additionalEntries = new HashMap<>();
        jsonObject = new JSONObject();
        currentHash = toString();
    }

    @Override
    public String toJsonString() throws JSONException {
        // jsonObject is rebuilt on each call, so a removed additional value is not sent again.
        jsonObject = new JSONObject();
        // A non-empty country code takes priority over the country name for the "country" key.
        if (!TextUtils.isEmpty(countryCode)) {
            jsonObject.put("country", countryCode);
        } else {
            jsonObject.put("country", country);
        }
        jsonObject.put("id_type", idType);
        jsonObject.put("id_number", idNumber);

        // Additional entries are written after the fixed keys, so an entry named "id_type" or
        // "country" overrides them.
        getMapContent();

        // Written last, so "entered" always reflects whether idNumber is non-empty, even if an
        // additional entry uses that key. The value is the string "true" or "false".
        jsonObject.put("entered", String.valueOf(dataEntered()));
        return String.valueOf(jsonObject);
    }

    @Override
    public void clear() {
        // A new JSONObject is created so that keys written by earlier toJsonString calls are
        // dropped.
        jsonObject = new JSONObject();
        country = "";
        idType = "";
        idNumber = "";
        countryCode = "";
        additionalEntries = new HashMap<>();
        currentHash = toString();
    }

    /**
     * Indicates whether the ID number has been set. This does not mean that the field is valid,
     * just that the client app has set it.
     *
     * @return true only if the provided ID number is *not* an empty String "".
     */
    public boolean dataEntered() {
        // A null idNumber counts as entered, since only the exact empty string returns false.
        return !"".equals(idNumber);
    }

    /**
     * Because toString() includes jsonObject, a toJsonString call alone is enough to make this
     * true.
     */
    boolean isSet() {
        String newHash = toString();
        boolean hasValue = !currentHash.equals(newHash);
        return hasValue;
    }

    @Override
    public String toString() {
        // Acts as the fingerprint for isSet(), so any new mutable field must be included here.
        return "SIDUserIdInfo{"
                + "jsonObject=" + jsonObject
                + ", country='" + country + '\''
                + ", countryCode='" + countryCode + '\''
                + ", idType='" + idType + '\''
                + ", idNumber='" + idNumber + '\''
                + ", additionalEntries=" + additionalEntries
                + '}';
    }

    /**
     * Generate JSON String key & value pairs for an arbitrary number of keys. NB keys and values
     * will be strings
     */
    private void getMapContent() throws JSONException {
        for (String key : additionalEntries.keySet()) {
            jsonObject.put(key, additionalEntries.get(key));
        }
    }

    /**
     * Use this method to add key/value pairs on an as needed basis to create a block of JSON
     * Example:
     * <code>
     * sidUserIdInfo.additionalValue("my_key", "my_value");
     * </code>
     *
     * @return This object to enable method chaining
     */
    public SIDUserIdInfo additionalValue(String key, String value) {
        additionalEntries.put(key, value);
        return this;
    }

    /**
     * Remove a single additional key/value pair. If no Object exists with the provided key,
     * nothing happens.
     *
     * @param key The key to remove
     */
    public void removeAdditionalValue(String key) {
        additionalEntries.remove(key);
    }

    /**
     * Set the value for the ID type.
     *
     * @param idType The ID type
     */
    public void setIdType(String idType) {
        this.idType = idType;
    }

    /**
     * Set the value for the ID number.
     *
     * @param idNumber The ID number
     */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * Set the country and derive the country code from it.
     *
     * @param country The country
     */
    public void setCountry(String country) {
        this.country = country;
        // Overwrites any code set earlier through setCountryCode with the code looked up from this
        // name.
        this.countryCode = CountryList.getCode(country);
    }

    /**
     * Set the value for the Country Code. This field is also set through setCountry()
     *
     * @param countryCode The country code
     */
    public void setCountryCode(String countryCode) {
        // Calling setCountry afterwards replaces this value.
        this.countryCode = countryCode;
    }

    /**
     * Add a user provided email to the id_info section
     *
     * @param email The user provided value
     */
    public void setEmail(String email) {
        additionalEntries.put("email", email);
    }

    /**
     * Add a user provided first name to the id_info section
     *
     * @param firstName The user provided value
     */
    public void setFirstName(String firstName) {
        additionalEntries.put("first_name", firstName);
    }

    /**
     * Add a user provided last name to the id_info section
     *
     * @param lastName The user provided value
     */
    public void setLastName(String lastName) {
        additionalEntries.put("last_name", lastName);
    }

    /**
     * Add a user provided middle name to the id_info section
     *
     * @param middleName The user provided value
     */
    public void setMiddleName(String middleName) {
        additionalEntries.put("middle_name", middleName);
    }

    /**
     * Get the map of additional key/value pairs previously added
     *
     * @return A {@link Map}&lt;{@link String},{@link String}&gt; containing the key/value pairs
     */
    public Map<String, String> getAdditionalEntries() {
        // Returns the live map; edits made through it change the JSON output and isSet().
        return additionalEntries;
    }

    /**
     * Name for the given country.
     *
     * @return The previously set country
     * @deprecated Use getCountryCode() instead
     */
    @Deprecated
    public String getCountry() {
        return country;
    }

    /**
     * The country code.
     *
     * @return The previously set country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return The user entered email, or null if not previously set
     */
    public String getEmail() {
        return additionalEntries.get("email");
    }

    /**
     * @return The user entered first name, or null if not previously set
     */
    public String getFirstName() {
        return additionalEntries.get("first_name");
    }

    /**
     * The value of the user provided ID number.
     *
     * @return The previously set value or an empty String if not set
     */
    public String getIdNumber() {
        return idNumber;
    }

    /**
     * The value of the user provided ID type.
     *
     * @return The previously set value or an empty String if not set
     */
    public String getIdType() {
        return idType;
    }

    /**
     * @return The user entered last name, or null if not previously set
     */
    public String getLastName() {
        return additionalEntries.get("last_name");
    }

    /**
     * @return The user entered middle name, or null if not previously set
     */
    public String getMiddleName() {
        return additionalEntries.get("middle_name");
    }

    @Override
    public int hashCode() {
        // Includes currentHash and jsonObject, so two objects with the same visible fields but
        // different snapshot or JSON history are neither equal nor guaranteed the same hash.
        int result = jsonObject != null ? jsonObject.hashCode() : 0;
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (idType != null ? idType.hashCode() : 0);
        result = 31 * result + (idNumber != null ? idNumber.hashCode() : 0);
        result = 31 * result + (additionalEntries != null ? additionalEntries.hashCode() : 0);
        result = 31 * result + (currentHash != null ? currentHash.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final SIDUserIdInfo that = (SIDUserIdInfo) o;

        if (jsonObject != null ? !jsonObject.equals(that.jsonObject) : that.jsonObject != null) {
            return false;
        }
        if (country != null ? !country.equals(that.country) : that.country != null) {
            return false;
        }
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null) {
            return false;
        }
        if (idType != null ? !idType.equals(that.idType) : that.idType != null) {
            return false;
        }
        if (idNumber != null ? !idNumber.equals(that.idNumber) : that.idNumber != null) {
            return false;
        }
        if (additionalEntries != null ?
                !additionalEntries.equals(that.additionalEntries) :
                that.additionalEntries != null) {
            return false;
        }
        return currentHash != null ? currentHash.equals(that.currentHash) : that.currentHash == null;
    }
}
