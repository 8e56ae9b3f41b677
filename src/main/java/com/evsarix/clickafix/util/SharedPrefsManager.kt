package com.evsarix.clickafix.util

import android.content.Context
import android.content.SharedPreferences

/**
 * One private preferences file for the session and settings. initialize must run first
 * (AppController.onCreate); getInstance before that throws.
 */
class SharedPrefsManager private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "clickafix_prefs"
        private var sharedPrefsManager: SharedPrefsManager? = null

        fun initialize(context: Context) {
            // The application context is kept so no Activity is held. Calling this again replaces
            // the instance on the same file.
            sharedPrefsManager = SharedPrefsManager(context.applicationContext)
        }

        fun getInstance(): SharedPrefsManager {
            return sharedPrefsManager
                ?: throw IllegalStateException("SharedPrefsManager.initialize was not called")
        }
    }

    /**
     * With no default, an absent key gives "" (Splash and NavigationActivity read an empty token as
     * nobody signed in).
     */
    fun getString(key: String, defValue: String? = ""): String? {
        // An explicit null default returns null for an absent key instead of "".
        return prefs.getString(key, defValue)
    }

    fun setString(key: String, value: String?) {
        // apply writes to disk asynchronously. The new value is readable at once.
        prefs.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    fun setBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun clearPrefs() {
        // Removes every key, JWT_TOKEN included, which signs the user out.
        prefs.edit().clear().apply()
    }
}
