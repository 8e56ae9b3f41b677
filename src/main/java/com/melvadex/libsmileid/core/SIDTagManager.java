package com.melvadex.libsmileid.core;

import android.content.Context;

import com.google.gson.Gson;
import com.melvadex.libsmileid.model.GeoInfos;
import com.melvadex.libsmileid.model.SIDMetadata;
import com.melvadex.libsmileid.utils.AppData;

/**
 * Keeps the config each tag was submitted with, so a queued resubmission can reuse it. Configs
 * live in AppData's preferences; AppData.clearConfigForTag removes them.
 */
class SIDTagManager {

    private static SIDTagManager instance;
    private final Gson gson = new Gson();

    private SIDTagManager() {
    }

    /**
     * Every caller shares one instance. Its only state is the Gson, so the context passed here
     * does not matter.
     */
    static synchronized SIDTagManager getInstance(Context context) {
        if (instance == null) {
            instance = new SIDTagManager();
        }
        return instance;
    }

    /**
     * @return null when no config is kept for the tag
     */
    SIDConfigCache getConfigCache(String tag, Context context) {
        // Keys come from AppData.configKey, so a lookup finds a config only with exactly the tag
        // string it was saved under.
        String json = context.getSharedPreferences(AppData.PREFERENCES, Context.MODE_PRIVATE)
                .getString(AppData.configKey(tag), null);
        return json == null ? null : gson.fromJson(json, SIDConfigCache.class);
    }

    /**
     * The mode is kept as its ordinal.
     */
    void saveConfig(String tag, int jobType, SIDConfig.Mode mode, GeoInfos geoInfos, SIDMetadata metadata, Context context) {
        SIDConfigCache cache = new SIDConfigCache();
        cache.setTag(tag);
        cache.setJobType(jobType);
        // Because the mode is stored as an ordinal, reordering the SIDConfig.Mode constants would
        // make saved configs read back as a different mode.
        cache.setMode(mode == null ? null : mode.ordinal());
        cache.setGeoInfos(geoInfos);
        cache.setSidMetadata(metadata);
        // Saving again for the same tag replaces the earlier config. apply() updates the in-memory
        // preferences at once, so getConfigCache sees the new value right away.
        context.getSharedPreferences(AppData.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(AppData.configKey(tag), gson.toJson(cache)).apply();
    }
}
