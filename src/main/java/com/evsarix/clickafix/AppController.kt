/*
 * Sets up process-wide state when the app process starts. It stores itself in a static instance
 * and initialises shared preferences, remote logging with crash reporting, the in-app chat SDK and
 * a Segment analytics singleton with Firebase, Google Analytics and Mixpanel integrations. It then
 * reads the device's Android ID and logs a Base64 SHA digest of each signing certificate. The
 * public mutable fields hold selections such as category, city, zone, filters and signup data that
 * screens share through the instance. The companion's Gson and Bundle are created on first access
 * and reused afterwards.
 */
package com.evsarix.clickafix

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.bugfender.sdk.Bugfender
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.freshchat.consumer.sdk.FreshchatNotificationConfig
import com.google.gson.Gson
import com.evsarix.clickafix.util.SharedPrefsManager
import com.segment.analytics.Analytics
import com.segment.analytics.android.integrations.firebase.FirebaseIntegration
import com.segment.analytics.android.integrations.google.analytics.GoogleAnalyticsIntegration
import com.segment.analytics.android.integrations.mixpanel.MixpanelIntegration
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar

class AppController : Application(), LifecycleObserver {
    private var freshchat: Freshchat? = null
    lateinit var activity: Activity
    var deviceId: String = ""
    /**
     * Nullable but starts as an empty list, so it stays non-null unless a caller assigns null.
     */
    var SELECTED_SUB_CATEGORY: ArrayList<Int>? = ArrayList<Int>()
    var CATEGORY_ID: String = ""
    var DOCUMENT_ID: String = ""
    var SUB_CATEGORY_ID: String = ""
    var CITY_ID: String = ""
    var ZONE_ID: String = ""
    var PROFILE_PIC_PATH: String = ""
    var SIGNUP_NAME: String = ""
    var SIGNUP_MOBILE: String = ""
    var IS_HOURLY_SELECTED: Boolean = false
    var IS_PACKAGE_SELECTED: Boolean = false
    var IS_FILTER_PACKAGE: Int = 0
    var IS_FILTER_HOURLY: Int = 0
    var IS_FILTER_RFQ: Int = 0

    companion object {
        /**
         * The getter is synchronized on the companion and the setter is private, so only onCreate
         * assigns it; it stays null until onCreate has run.
         */
        @get:Synchronized
        var instance: AppController? = null
            private set

        /**
         * Created on first access and holds no value until something posts one.
         */
        val locationInfo: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

        var mGson: Gson? = null
        /**
         * Delegates to getGson, so Kotlin and Java callers (through the "gson" JVM name) get the
         * same shared instance, which is never null despite the nullable type.
         */
        val gson: Gson? @JvmName("gson") get() = getGson()
        private var bundle: Bundle? = null
        /**
         * The first call creates the Gson and later calls return it; because mGson is public,
         * assigning it replaces the instance every caller receives.
         */
        fun getGson(): Gson {
            if (mGson == null) {
                mGson = Gson()
            }
            return mGson as Gson
        }
        /**
         * Returns one Bundle for the whole process, so anything put into it stays there until it
         * is removed.
         */
        fun getBundle(): Bundle {
            if (bundle == null) {
                bundle = Bundle()
            }
            return bundle as Bundle
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any SDK starts, so code reached during the following initialisation
        // already sees the instance.
        instance = this

        SharedPrefsManager.initialize(this)

        Bugfender.init(this, "YOUR_BUGFENDER_APP_KEY", false);
        Bugfender.enableCrashReporting();
        Bugfender.enableUIEventLogging(this);
        Bugfender.enableLogcatLogging();

        initialiseFreshchat()

        // Create an analytics client with the given context and Segment write key.
        val analytics = Analytics.Builder(applicationContext, "YOUR_SEGMENT_WRITE_KEY")
            .use(FirebaseIntegration.FACTORY)
            .use(GoogleAnalyticsIntegration.FACTORY)
            .use(MixpanelIntegration.FACTORY)
            .trackApplicationLifecycleEvents()
            .build()

        // Makes this configured client the one returned by the library's static accessor for the
        // rest of the process.
        Analytics.setSingletonInstance(analytics);

        // On Android 8 and later this value differs per app signing key, user and device.
        deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)

        // Any failure, such as the package not being found, only skips the logging and does not
        // stop startup.
        try {
            val info = packageManager.getPackageInfo(
                "com.evsarix.clickafix",
                PackageManager.GET_SIGNATURES
            )
            // Writes one log line per signing certificate; "SHA" gives a 20-byte SHA-1 digest,
            // which encodes to 28 Base64 characters plus the trailing newline that DEFAULT adds.
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: Exception) {

        }
    }

    override fun onLowMemory() {
        super.onLowMemory()

    }

    fun getcurrenttime(): String {
        val c = Calendar.getInstance()
        // "hh" with "aa" gives a 12-hour clock, so 14:05 is formatted as "02:05" followed by the
        // locale's PM marker.
        val df = SimpleDateFormat("yyyy-MM-dd hh:mm aa")
        return df.format(c.getTime())
    }
    /**
     * Applies the SDK configuration first and the notification settings second, both on the
     * instance cached by getFreshchatInstance.
     */
    private fun initialiseFreshchat() {
        val config = FreshchatConfig("YOUR_FRESHCHAT_APP_ID", "YOUR_FRESHCHAT_APP_KEY")
        config.domain = "msdk.freshchat.com"
        config.isCameraCaptureEnabled = true
        config.isGallerySelectionEnabled = true
        config.isResponseExpectationEnabled = true
        getFreshchatInstance(applicationContext)?.init(config)
        val notificationSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationConfig = FreshchatNotificationConfig()
            .setNotificationSoundEnabled(true)
            .setNotificationSound(notificationSoundUri)
            .setImportance(NotificationManager.IMPORTANCE_MAX)

        this.getFreshchatInstance(applicationContext)?.setNotificationConfig(notificationConfig)
    }

    /**
     * Caches the first instance in the field, so both calls in initialiseFreshchat act on the same
     * object.
     */
    private fun getFreshchatInstance(context: Context): Freshchat? {
        if (freshchat == null)
            freshchat = Freshchat.getInstance(context)
        return freshchat
    }
}
