package com.evsarix.clickafix.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import okhttp3.RequestBody

/**
 * App-wide keys (prefs, intent extras, bundle keys, broadcast actions), server settings,
 * validation patterns and a few values shared between screens for the life of the process.
 */
class Constant {
    /**
     * The vars below are process-wide state. They reset to these defaults whenever the process is
     * recreated.
     */
    companion object {
        /** Base of every API call; must end with "/". Tests and the launcher point it at the local server. */
        var HTTPS_API_BASE_URL: String = System.getProperty("clickafix.api.url") ?: "http://127.0.0.1:8080/api/"

        // prefs keys
        const val CITYNAME = "city_name"
        const val ZONENAME = "zone_name"
        const val MOBILE_NUMBER = "mobile_number"
        const val PROFILE_DIPLINKING = "profile_deeplinking"
        const val USER_NEED_PRICE_UPDATE = "user_need_price_update"
        const val JWT_TOKEN = "jwt_token"

        // intent extras and bundle keys (LOGGED_IN_FROM is also a prefs key)
        const val LOGGED_IN_FROM = "logged_in_from"
        const val VERIFIED_FROM = "verified_from"
        const val IS_VERIFIED = "is_verified"
        const val PROFILE_STEP = "profile_step"
        const val SCREEN_VERIFIED = "screen_verified"
        const val APPONITMENT_STATUS_MODEL = "appointment_status_model"
        const val SHOW_SELECTED_TAB = "show_selected_tab"

        // local broadcast actions
        const val STR_PUSH = "com.evsarix.clickafix.PUSH_RECEIVED"
        const val PACKAGEPRIZECHANGE = "com.evsarix.clickafix.PACKAGE_PRICE_CHANGE"
        const val HOURLYPRIZECHANGE = "com.evsarix.clickafix.HOURLY_PRICE_CHANGE"

        // getBanners form values for the banners shown on the OTP screen
        const val BANNERFOR = "provider"
        const val BANNEROTP = "otp"

        // ID numbers by document type, matched against the whole input
        const val BVN_REGEX = "^[0-9]{11}$"
        /**
         * BVN, NIN and NIN slip share one rule: exactly 11 digits.
         */
        const val NIN_REGEX = "^[0-9]{11}$"
        const val NIN_SLIP_REGEX = "^[0-9]{11}$"
        /**
         * 9 to 29 characters of letters, digits or spaces.
         */
        const val VOTER_ID_REGEX = "^[a-zA-Z0-9 ]{9,29}$"
        /**
         * Three letters, an optional space or hyphen, then 6–12 uppercase letters or digits.
         * "ABC-123456" matches; "ABC12" and "ABC-abc123" do not.
         */
        const val DRIVERS_LICENSE_REGEX = "^[a-zA-Z]{3}([ -])?[A-Z0-9]{6,12}$"

        var GUESTOTP: String? = null
        var DOCUMENTTYPE: String = ""
        var TRIGGERTITLE: String = ""
        var TRIGGERID: String = ""
        var VERSION: String = ""
        /**
         * showUpdateDialog builds an AlertDialog on this, so it must be an Activity. An
         * application context cannot show the dialog.
         */
        var context: Context? = null

        /**
         * Delegates to CommonUtil so callers can use either class.
         */
        fun createPartFromString(s: String): RequestBody {
            return CommonUtil.createPartFromString(s)
        }

        fun checkPermission(activity: Activity, cb: (Boolean) -> Unit) {
            CommonUtil.checkPermission(activity, cb)
        }

        /**
         * Offers the store page of this app. Nothing is shown when the stored context is gone.
         */
        fun showUpdateDialog() {
            val ctx = context ?: return
            // Showing a dialog on a finishing Activity fails for lack of a valid window.
            if (ctx is Activity && ctx.isFinishing) return
            AlertDialog.Builder(ctx)
                .setTitle("Update available")
                .setMessage("A new version of the app is available. Please update to continue.")
                .setPositiveButton("Update") { _, _ ->
                    try {
                        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.packageName)))
                    } catch (e: ActivityNotFoundException) {
                        // The web store page is used when no app handles the market: scheme.
                        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.packageName)))
                    }
                }
                .setNegativeButton("Later", null)
                .show()
        }
    }
}
