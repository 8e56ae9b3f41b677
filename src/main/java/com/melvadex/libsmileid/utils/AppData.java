/*
 * Wraps one private SharedPreferences file behind a process-wide singleton. Each per-tag value
 * lives under a fixed prefix followed by the tag, for example "job_id_" + "abc" gives
 * "job_id_abc". Because of this, clearing a kind of value for every tag is a prefix match over all
 * keys. The queue list and the queue config are stored as Gson JSON text. Writes use apply(),
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a write sees the new value.
 */
package com.melvadex.libsmileid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvadex.libsmileid.core.SIDConfig;
import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.net.model.AuthSmileResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's persistent state, kept in one SharedPreferences file: the current tag and
 * reference id, per-tag job data (user id, job id, ID flags, cached auth response, cached config),
 * the upload queue and the device id.
 */
public final class AppData {

    /**
     * Preferences file shared with SIDTagManager, which keeps each tag's config under
     * {@link #configKey(String)}.
     */
    public static final String PREFERENCES = "com.melvadex.libsmileid.AppData";
    /**
     * createReferenceId puts this in front of the tag: tag "7" gives "D10_C101_T7".
     */
    private static final String REF_ID_PREFIX = "D10_C101_T";
    private static final String KEY_REF_ID = "ref_id";
    private static final String KEY_CURRENT_TAG = "current_tag";
    private static final String KEY_JOB_TYPE = "current_job_type";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_QUEUE = "queue";
    private static final String KEY_QUEUE_CONFIG = "queue_config";
    private static final String KEY_PACKAGE_INFO = "package_information";
    /**
     * removeTag clears only the prefixes listed in its array, so a per-tag prefix added here stays
     * behind after removeTag unless it is also added there.
     */
    private static final String AUTH = "auth_";
    private static final String JOB_ID = "job_id_";
    private static final String USER_ID = "user_id_";
    private static final String ID_PRESENT = "id_present_";
    private static final String ID_TAKEN = "id_taken_";
    private static final String UPLOAD_COMPLETE = "upload_complete_";

    /**
     * The instance is created on the first getInstance call and then reused.
     */
    private static AppData instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private AppData(Context context) {
        // The application context is used so the singleton does not keep alive an Activity passed
        // in as the context.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized so two threads calling it first cannot build two instances. Later
     * calls ignore their context argument.
     */
    public static synchronized AppData getInstance(Context context) {
        if (instance == null) {
            instance = new AppData(context);
        }
        return instance;
    }

    public static String configKey(String tag) {
        return "config_" + tag;
    }

    private String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The method walks a snapshot of all keys and collects the removals in one editor, so a single
     * apply drops them together. Prefix "user_id_" matches "user_id_abc" and "user_id_" followed
     * by anything else.
     */
    private void removeKeysStartingWith(String prefix) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * The reference id under which a tag's captured data is filed.
     */
    public String createReferenceId(String tag) {
        return REF_ID_PREFIX + tag;
    }

    public String getRefID(String defaultValue) {
        return getString(KEY_REF_ID, defaultValue);
    }

    public void setRefID(String refId) {
        putString(KEY_REF_ID, refId);
    }

    public void setTag(String tag) {
        putString(KEY_CURRENT_TAG, tag);
    }

    public void removeCurrentTag() {
        preferences.edit().remove(KEY_CURRENT_TAG).apply();
    }

    /**
     * Forgets everything stored for the tag.
     */
    public void removeTag(String tag) {
        // One editor collects every removal, so they are applied together.
        SharedPreferences.Editor editor = preferences.edit();
        for (String prefix : new String[]{AUTH, JOB_ID, USER_ID, ID_PRESENT, ID_TAKEN, UPLOAD_COMPLETE}) {
            editor.remove(prefix + tag);
        }
        // The current tag is read before apply, and it is cleared only when it equals this tag. A
        // null tag skips the check.
        if (tag != null && tag.equals(getString(KEY_CURRENT_TAG, null))) {
            editor.remove(KEY_CURRENT_TAG);
        }
        editor.apply();
    }

    public void clearConfigForTag(String tag) {
        preferences.edit().remove(configKey(tag)).apply();
    }

    /**
     * Drops the cached auth response of the tag.
     */
    public void clearJobResponse(String tag) {
        preferences.edit().remove(AUTH + tag).apply();
    }

    /**
     * Re-reads the cached auth response of the tag into the given object.
     *
     * @return null when no response is cached for the tag
     */
    public AuthSmileResponse getAuthSmileResponse(AuthSmileResponse into, String tag) throws JSONException, SIDException {
        String raw = getString(AUTH + tag, null);
        // Both a missing key and a stored "" give null.
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        // The stored raw text goes back in as the string value of a "payload" key. This matches
        // the payload-wrapped shape that response parsers such as UploadDataResponse's read.
        return into.fromJsonString(new JSONObject().put("payload", raw).toString());
    }

    public void setAuthSmileResponse(String tag, AuthSmileResponse response) {
        // Only the raw JSON text is kept; getAuthSmileResponse rebuilds the object from it.
        putString(AUTH + tag, response.getRawJsonString());
    }

    public String getJobIdForTag(String tag, String defaultValue) {
        return getString(JOB_ID + tag, defaultValue);
    }

    public void setJobIdForTag(String tag, String jobId) {
        putString(JOB_ID + tag, jobId);
    }

    public String getUserIdForTag(String tag, String defaultValue) {
        return getString(USER_ID + tag, defaultValue);
    }

    public void setUserIdForTag(String tag, String userId) {
        putString(USER_ID + tag, userId);
    }

    /**
     * Forgets the user ids stored for every tag; a new enrollment starts without one.
     */
    public void removeUserId() {
        // Every key beginning with the user id prefix is removed, whatever its tag.
        removeKeysStartingWith(USER_ID);
    }

    /**
     * Forgets the job ids stored for every tag.
     */
    public void removeLastEnrolledJobId() {
        removeKeysStartingWith(JOB_ID);
    }

    public boolean getIsIDPresentForTag(String tag, boolean defaultValue) {
        return getBoolean(ID_PRESENT + tag, defaultValue);
    }

    public void setIsIDPresentForTag(String tag, boolean present) {
        putBoolean(ID_PRESENT + tag, present);
    }

    public boolean isIdTakenForTag(String tag) {
        return getBoolean(ID_TAKEN + tag, false);
    }

    public void setIdTakenForTag(String tag, boolean taken) {
        putBoolean(ID_TAKEN + tag, taken);
    }

    public boolean isUploadTagComplete(String tag) {
        return getBoolean(UPLOAD_COMPLETE + tag, false);
    }

    public void uploadTagComplete(String tag, boolean complete) {
        putBoolean(UPLOAD_COMPLETE + tag, complete);
    }

    public void setCurrentJobType(int jobType) {
        preferences.edit().putInt(KEY_JOB_TYPE, jobType).apply();
    }

    /**
     * The config that submitAll runs with, kept so the watchdog services can resume the queue.
     * Context fields are transient; the caller calls reConstructSavedConfig on the result.
     */
    public SIDConfig getQueueConfig() {
        String json = getString(KEY_QUEUE_CONFIG, null);
        // Returns null when nothing was stored or when setQueueConfig(null) removed the key.
        return json == null ? null : gson.fromJson(json, SIDConfig.class);
    }

    public void setQueueConfig(SIDConfig config) {
        // A null config removes the key instead of storing JSON "null", so getQueueConfig then
        // returns null.
        if (config == null) {
            preferences.edit().remove(KEY_QUEUE_CONFIG).apply();
        } else {
            putString(KEY_QUEUE_CONFIG, gson.toJson(config));
        }
    }

    public List<String> getQueueContent() {
        String json = getString(KEY_QUEUE, null);
        if (json == null) {
            // A missing queue gives a new modifiable list, so addToQueue can append to it.
            return new ArrayList<>();
        }
        // The TypeToken subclass carries the generic type past erasure, so Gson builds an
        // ArrayList of String.
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    /**
     * Appends the tag unless it is queued already.
     */
    public void addToQueue(String tag) {
        // This reads the list, changes it, and writes it back. With queue ["a"], adding "a" writes
        // nothing, while adding "b" stores ["a","b"].
        List<String> queue = getQueueContent();
        if (!queue.contains(tag)) {
            queue.add(tag);
            putString(KEY_QUEUE, gson.toJson(queue));
        }
    }

    public void removeFromQueue(String tag) {
        List<String> queue = getQueueContent();
        // remove(Object) drops only the first equal entry and does nothing when the tag is absent.
        // The list is rewritten in both cases.
        queue.remove(tag);
        putString(KEY_QUEUE, gson.toJson(queue));
    }

    public String getCurrentDeviceID(String defaultValue) {
        return getString(KEY_DEVICE_ID, defaultValue);
    }

    public void setCurrentDeviceID(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public void setPackageInformation(String packageInformation) {
        putString(KEY_PACKAGE_INFO, packageInformation);
    }

    public boolean getIsVerifyProcess(boolean defaultValue) {
        // This class never writes the fixed keys read from here on, so these getters return
        // defaultValue unless something else has stored the key in this file.
        return getBoolean("is_verify_process", defaultValue);
    }

    public String getUserName(String defaultValue) {
        return getString("user_name", defaultValue);
    }

    public String getFBUserId(String defaultValue) {
        return getString("fb_user_id", defaultValue);
    }

    public String getFBUserFirstName(String defaultValue) {
        return getString("fb_user_first_name", defaultValue);
    }

    public String getFBUserLastName(String defaultValue) {
        return getString("fb_user_last_name", defaultValue);
    }

    public String getFBUserGender(String defaultValue) {
        return getString("fb_user_gender", defaultValue);
    }

    public String getFBUserEmail(String defaultValue) {
        return getString("fb_user_email", defaultValue);
    }

    public String getUserPhoneNumber(String defaultValue) {
        return getString("user_phone_number", defaultValue);
    }

    public String getCountryCode(String defaultValue) {
        return getString("country_code", defaultValue);
    }

    public String getCountryName(String defaultValue) {
        return getString("country_name", defaultValue);
    }

    public String getSelectedIdType(String defaultValue) {
        return getString("selected_id_type", defaultValue);
    }
}
