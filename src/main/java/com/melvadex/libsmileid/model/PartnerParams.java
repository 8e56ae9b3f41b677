package com.melvadex.libsmileid.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface from host app to libsmileid, allowing for configuration of Smile Identity jobs JSON String. Details at
 * {@link #toJsonString}
 */
public class PartnerParams implements Parcelable, InterchangeFormat {
    /**
     * Rebuilds instances from a Parcel through the protected constructor, so the read order there
     * must match writeToParcel.
     */
    public static final Creator<PartnerParams> CREATOR = new Creator<PartnerParams>() {
        @Override
        public PartnerParams createFromParcel(Parcel in) {
            return new PartnerParams(in);
        }

        @Override
        public PartnerParams[] newArray(int size) {
            return new PartnerParams[size];
        }
    };
    /**
     * Snapshot of toString() taken when the object is created or cleared; isSet() compares against
     * it to detect any later change.
     */
    private String currentHash;
    private Map<String, String> addtionalValues = new HashMap<>();
    private JSONObject jsonObject;
    private String userId = "";
    private String jobId = "";
    private int jobType = -1;

    public PartnerParams() {
        jsonObject = new JSONObject();
        currentHash = toString();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: userId, jobId, jobType, then an
     * entry count followed by that many key/value string pairs. Changing one side without the
     * other misaligns every later read.
     */
    protected PartnerParams(Parcel in) {
        jsonObject = new JSONObject();
        currentHash = toString();
        userId = in.readString();
        jobId = in.readString();
        jobType = in.readInt();

        int entryCount = in.readInt();
        for (int i = 0; i < entryCount; i++) {
            String key = in.readString();
            String value = in.readString();
            addtionalValues.put(key, value);
        }
    }

    @Override
    public String toJsonString() throws JSONException {
        jsonObject = new JSONObject();
        // The fixed keys are written first, so an additional value with the same name (for example
        // "job_id") overwrites them in the output.
        jsonObject.put("user_id", userId);
        jsonObject.put("job_id", jobId);
        jsonObject.put("job_type", jobType);
        // jsonObject is rebuilt on each call, so keys from earlier calls do not stay
        // in it. Since toString() includes jsonObject, calling this also makes isSet() return
        // true.
        getMapContent();
        return String.valueOf(jsonObject);
    }

    /**
     * Generate JSON String key & value pairs for an arbitrary number of keys. NB keys and values will be strings
     */
    private void getMapContent() throws JSONException {
        // Values are put as strings, so a numeric additional value such as "5" comes out as "5",
        // not 5.
        for (String key : addtionalValues.keySet()) {
            jsonObject.put(key, addtionalValues.get(key));
        }
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(userId);
        dest.writeString(jobId);
        dest.writeInt(jobType);

        // The size is written before the entries so the reader knows how many key/value pairs
        // follow. An empty map writes 0 and no pairs.
        dest.writeInt(addtionalValues.size());
        for (Map.Entry<String, String> entry : addtionalValues.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void clear() {
        userId = "";
        jobId = "";
        jobType = -1;
        // The map is replaced with a new one rather than emptied, so a map previously returned by
        // getAddtionalValues() keeps its old entries.
        addtionalValues = new HashMap<>();
        // Taking the snapshot after resetting makes isSet() false until something changes again.
        currentHash = toString();
    }

    /**
     * True once any field, additional value or jsonObject differs from the last snapshot. Setting
     * a field back to its original value makes it false again.
     */
    boolean isSet() {
        String newHash = toString();
        boolean hasValue = !currentHash.equals(newHash);
        return hasValue;
    }

    @Override
    public String toString() {
        // Serves as the change-detection fingerprint for isSet(), so every mutable field must
        // appear here.
        return "PartnerParams{" + "jsonObject=" + jsonObject + ", userId='" + userId + '\'' + ", jobId='" + jobId
                + '\'' + ", jobType=" + jobType + ", addtionalValues="
                + addtionalValues +
                '}';
    }

    /**
     * Add a single additional key/value pair. This may not be Smile Identity expected keys, but may be useful for other
     * data you wish to track
     *
     * @param key   The String key
     * @param value The String value
     * @return This PartnerParams object
     */
    public PartnerParams additionalValue(String key, String value) {
        addtionalValues.put(key, value);
        return this;
    }

    /**
     * Remove a single additional key/value pair. If no Object exists with the provided key, nothing happens.
     *
     * @param key The key to remove
     */
    public void removeAdditionalValue(String key) {
        addtionalValues.remove(key);
    }

    /**
     * Set the user_id.
     *
     * @param userId The user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Set the job_id.
     *
     * @param jobId The job id
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * Set the job type.
     *
     * @param jobType The Smile Identity job type
     */
    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    /**
     * Get the userId
     *
     * @return The user_id previously set
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Get the job_id provided by the host application
     *
     * @return The job_id previously set
     */
    public String getJobId() {
        return jobId;
    }

    /**
     * Get the job type
     *
     * @return The job_type Integer previously set
     */
    public int getJobType() {
        return jobType;
    }

    /**
     * Get the map of additional key/value pairs previously added
     *
     * @return A {@link Map}&lt;{@link String},{@link String}&gt; containing the key/value pairs
     */
    public Map<String, String> getAddtionalValues() {
        // Returns the live map, so changes made through it show up in isSet() and in the JSON
        // output.
        return addtionalValues;
    }

    /**
     * Shares the jobId field with setJobId, so the enrolled id and the job id are the same value.
     */
    public void setEnrolledJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getEnrolledJobId() {
        return jobId;
    }

    public static <V extends Parcelable> Map<String, V> readMap(Parcel in, Class<? extends V> clazz) {
        Map<String, V> m = new HashMap<>();
        if (in != null) {
            // Expects a string array of keys followed by a Bundle holding one Parcelable for each
            // key. A null Parcel yields an empty map.
            String[] keys = in.createStringArray();
            Bundle b = in.readBundle(clazz.getClassLoader());

            for (String key : keys) {
                // The cast fails with ClassCastException if a stored value is not of the requested
                // class. A key missing from the Bundle maps to null.
                V value = clazz.cast(b.getParcelable(key));
                m.put(key, value);
            }
        }
        return m;
    }
}
