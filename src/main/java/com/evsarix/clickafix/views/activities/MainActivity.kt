/*
 * Hosts the app's navigation graph and picks its start screen, then runs the app-wide background
 * checks: app updates, deep links, advertising ID reporting and a floating support-chat button.
 * Play in-app updates go through appUpdateManager. It is created first in onCreate, the install
 * listener is registered right after and unregistered in onDestroy, and the update dialogs reuse
 * the same manager. A server settings request (forceupdate) runs in onCreate and again in each
 * onResume, and its reply decides between a skippable and a non-skippable update dialog. The
 * skipped version is kept in SharedPrefsManager so it is not offered again. Deep-link intents from
 * launch and from onNewIntent go through handleIntent, which either stores category trigger values
 * in Constant or fetches the advertising ID for a Segment event.
 */
package com.evsarix.clickafix.views.activities

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.util.Patterns

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment

import com.freshchat.consumer.sdk.Freshchat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.evsarix.clickafix.R
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.MovableFloatingActionButton
import com.evsarix.clickafix.util.SharedPrefsManager
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * Single activity whose NavHostFragment holds every screen; Play update checks, the settings
 * request and the support button all attach here, so they follow this activity's lifecycle.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before checkUpdate and registerListener run; onResume, the install
     * listener and all update dialogs read it afterwards.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Assigned only by showFreshDeskBottomSheetDialog; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Nullable because bundle?.getBoolean yields null when the intent has no extras; the later ==
     * true check treats null the same as false.
     */
    private var isLogout: Boolean? = false
    /**
     * Passed to startUpdateFlowForResult and matched again in onActivityResult to recognise the
     * update flow's result.
     */
    private val MY_REQUEST_CODE = 800
    private val REQUEST_CODE_LOCATION_PERMISSION = 1
    /**
     * Written from the worker thread in getIDFA; it stays empty when the advertising ID lookup
     * fails.
     */
    var aaid: String = ""
    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Publishes this activity through the shared Constant holder so code outside the activity
        // can reach a context.
        Constant.context = this
        // Must run before checkUpdate and registerListener, which both dereference the lateinit
        // manager.
        appUpdateManager = AppUpdateManagerFactory.create(this)


        checkUpdate()
        // The listener property is initialised at construction, so it is already non-null when
        // onCreate registers it.
        appUpdateManager.registerListener(listener)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val graphInflater = navHostFragment.navController.navInflater
        // The graph is inflated by hand so its start destination can be set before it is given to
        // the controller; assigning the graph is what shows the first screen.
        val graph = graphInflater.inflate(R.navigation.nav_graph)


        try {
            val bundle: Bundle? = intent.extras
            isLogout = bundle?.getBoolean("is_logout", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Only an explicit is_logout = true extra opens Login; a missing extra, false or null all
        // start at Splash.
        if (isLogout == true) {
            graph.startDestination = R.id.Login
            navHostFragment.navController.graph = graph
        } else {
            graph.startDestination = R.id.Splash
            navHostFragment.navController.graph = graph
        }
        val action = intent
        // Handles the launch intent here; intents delivered to an existing instance arrive through
        // onNewIntent instead.
        handleIntent(action)
        advertisementId()
        // forceupdate also runs in onResume, so on a fresh start the settings request is sent
        // twice (onCreate, then onResume).
        forceupdate()

        val d: Drawable? =
            resources.getDrawable(R.drawable.messenger_bubble_large_white3)

        // A new drawable from the constant state is mutated so the colour filter is not shared
        // with other users of the same resource.
        val wrapped: Drawable? = d!!.getConstantState()!!.newDrawable()
        wrapped!!.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        findViewById<MovableFloatingActionButton>(R.id.fabmainsupport).setImageDrawable(wrapped)

        findViewById<MovableFloatingActionButton>(R.id.fabmainsupport).setOnClickListener {

            // Routing: with no token and no stored user_name the details sheet opens; with a
            // token, or with a user_name saved by an earlier sheet, the chat opens directly using
            // the stored name and number.
            val jwt_token = SharedPrefsManager.getInstance().getString("jwt_token", "")!!

            if (jwt_token.length == 0) {
                if (SharedPrefsManager.getInstance().getString("user_name", "")!!.length == 0) {
                    showFreshDeskBottomSheetDialog()

                } else {

                    // Same Freshchat user setup as in the token branch and in the bottom sheet;
                    // the three copies must stay in step if the fields change.
                    val freshchatuser = Freshchat.getInstance(applicationContext).user
                    freshchatuser.firstName = SharedPrefsManager.getInstance().getString("user_name", "")

                    // The phone is sent as a fixed country-code string plus the stored local
                    // number; an unset number gives an empty string.
                    freshchatuser.setPhone("+234", SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, ""))
                    val freshchatUserPropsBuilder: HashMap<String, String> = HashMap<String, String>()
                    freshchatUserPropsBuilder["DeviceType"] = "Android"
                    Freshchat.getInstance(applicationContext)
                            .setUser(freshchatuser)
                            .userProperties = freshchatUserPropsBuilder
                    Freshchat.showConversations(it.context)
                }
            } else {

                val freshchatuser = Freshchat.getInstance(applicationContext).user
                freshchatuser.firstName = SharedPrefsManager.getInstance().getString("user_name", "")

                freshchatuser.setPhone("+234", SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, ""))
                val freshchatUserPropsBuilder: HashMap<String, String> = HashMap<String, String>()


                freshchatUserPropsBuilder["DeviceType"] = "Android"
                Freshchat.getInstance(applicationContext)
                        .setUser(freshchatuser)
                        .userProperties = freshchatUserPropsBuilder
                Freshchat.showConversations(it.context)
            }

        }
        // Reset on every creation of the activity.
        SharedPrefsManager.getInstance().setString(Constant.PROFILE_DIPLINKING, "false")
    }


    /**
     * Only logs the outcome of the update flow started with MY_REQUEST_CODE; other result codes
     * and other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MY_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> Log.d("TAG", "Result Ok")
                RESULT_CANCELED -> Log.d("TAG", "Result Cancelled")
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> Log.d("TAG", "Update Failure")
            }
        }
    }

    /**
     * When an immediate update was already running before the app went to the background, the Play
     * flow is started again. The server settings check is then repeated.
     */
    override fun onResume() {
        super.onResume()
        appUpdateManager
                .appUpdateInfo
                .addOnSuccessListener { appUpdateInfo ->
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                this,
                                MY_REQUEST_CODE
                        )
                    }
                }
        forceupdate()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the manager does not keep a listener for a
        // destroyed activity.
        appUpdateManager.unregisterListener(listener)
    }

    private val listener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            Log.d("TAG", "An update has been downloaded")
            // With app_update "1" the dialog branch that includes the Skip option is used; value1
            // is "1", so the store page is not opened.
            showSnackBarForCompleteUpdate("1", "0")
        }
    }

    /**
     * Starts an immediate update only when Play reports one available and allows the immediate
     * type; any other state only logs.
     */
    private fun checkUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        Log.d("TAG", "Checking for updates")
        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                Log.d("TAG", "Update available")
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        MY_REQUEST_CODE
                )
            } else {
                Log.d("TAG", "No Update available")
            }
        }
    }

    /**
     * Shows an AlertDialog; app_update "1" selects the variant with a Skip option, and value1 "2"
     * makes the Update button also open the store listing.
     */
    private fun showSnackBarForCompleteUpdate(value1: String, app_update: String) {
        if (app_update == "1") {
            AlertDialog.Builder(this)
                    .setTitle("Update ClickAFix?")
                    .setMessage(
                            "ClickaFix recommends that you update to the latest version. You can keep using this app while downloading the update."
                    )
                    .setPositiveButton(
                            "Update"
                    ) { _, _ ->
                        appUpdateManager.completeUpdate()
                        // The market URI is handled by the Play Store app; if no activity can
                        // handle it, ActivityNotFoundException sends the user to the web listing
                        // instead.
                        if (value1 == "2") {
                            try {
                                startActivity(
                                        Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + getPackageName())
                                        )
                                )
                            } catch (ignored: ActivityNotFoundException) {
                                // If nothing handles the web URL either, this second startActivity
                                // throws out of the click handler.
                                startActivity(
                                        Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())
                                        )
                                )
                            }
                        }
                    }
                    .setPositiveButton(
                            "Skip"
                    ) { _, _ ->
                        appUpdateManager.completeUpdate()
                    }
                    .setNegativeButton("No thanks"
                    ) { _, _ ->
                    }
                    .show()
        } else {
            // Same dialog without the Skip option; the store is opened only when value1 is "2".
            AlertDialog.Builder(this)
                    .setTitle("Update ClickAFix?")
                    .setMessage(
                            "ClickaFix recommends that you update to the latest version. You can keep using this app while downloading the update."
                    )
                    .setPositiveButton(
                            "Update"
                    ) { _, _ ->
                        appUpdateManager.completeUpdate()
                        if (value1 == "2") {
                            try {
                                startActivity(
                                        Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + getPackageName())
                                        )
                                )
                            } catch (ignored: ActivityNotFoundException) {
                                startActivity(
                                        Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())
                                        )
                                )
                            }
                        }
                    }
                    .setNegativeButton("No thanks"
                    ) { _, _ -> }
                    .show()
        }
    }



    /**
     * Reads the installed versionName into Constant.VERSION and then starts the store-page
     * comparison in MyAsyncTask. The !! throws only if the lookup of this app's own package
     * failed.
     */
    fun getCurrentVersion() {
        val pm = this.packageManager
        var pInfo: PackageInfo? = null
        try {
            pInfo = pm.getPackageInfo(this.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val currentVersion = pInfo!!.versionName
        Constant.VERSION = currentVersion
        MyAsyncTask().execute()
    }

    /**
     * Nested (not inner) class, so it holds no reference to the activity; it communicates only
     * through Constant.
     */
    class MyAsyncTask : AsyncTask<Int, String, String>() {
        override fun doInBackground(vararg p0: Int?): String? {

            var newVersion: String? = null
            try {
                // Downloads the store listing HTML and takes the own text of the element at index
                // 7 of the selector's matches. Network errors, parse errors and too few matches
                // all end in the catch.
                newVersion = Jsoup
                        .connect("https://play.google.com/store/apps/details?id=com.evsarix.clickafix&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText()
            } catch (e: Exception) {
                // Any failure yields null, which onPostExecute treats as "no update".
                return newVersion
            }
            return newVersion
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Runs on the main thread. Both strings must parse as floats, so a value such as "1.2.3"
         * throws NumberFormatException. Float comparison also means "1.10" (1.1) counts as older
         * than "1.9".
         */
        override fun onPostExecute(onlineVersion: String?) {
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                if (Constant.VERSION.toFloat() < onlineVersion.toFloat()) {
                    //there is an update need to update the app
                   Constant.showUpdateDialog()
                }
            }

            Log.d("update", "Current version " + Constant.VERSION + "playstore version " + onlineVersion)
        }
    }

    override fun onRestart() {
        super.onRestart()

    }

    /*Showing the bottomSheetDialog, which will ask for the user details like name, email, and their registered mobile no.*/

    private fun showFreshDeskBottomSheetDialog() {
        // A new dialog is built on every call, replacing any earlier instance in the field.
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setContentView(R.layout.freshdesk_dailog)
        bottomSheetDialog.show()

        // Checks run in order and stop at the first failure, which focuses that field and sets its
        // error. Only when all checks pass are the details saved and the chat opened.
        bottomSheetDialog.findViewById<MaterialButton>(R.id.btnphone)?.setOnClickListener { view ->

            val etusername = bottomSheetDialog.findViewById<TextInputEditText>(R.id.etusername)?.text.toString()
            // If the view is missing, the safe call gives null and toString turns it into the
            // four-character string "null".
            val etemail = bottomSheetDialog.findViewById<TextInputEditText>(R.id.etemail)?.text.toString()
            val etphonenumber = bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)?.text.toString()

            if (etusername.length == 0) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etusername)?.requestFocus()
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etusername)
                        ?.error = "please enter full name"
            } else if (etemail.length == 0) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etemail)?.requestFocus()
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etemail)?.error = "please enter email"
            } else if (!isValidMail(etemail)) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etemail)?.requestFocus()
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etemail)?.error = "Please Enter Your Valid Email Address"
            } else if (etphonenumber.length == 0) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)?.requestFocus()
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)?.error = "please enter phone number"
            } else if (etphonenumber.length != 11) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)?.requestFocus()
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)
                        ?.error = resources.getString(R.string.warn_msg_valid2_mobile)
            } else if (!isValidMobile(etphonenumber)) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)?.requestFocus()
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)
                        ?.error = resources.getString(R.string.warn_msg_valid_mobile)
            } else {

                bottomSheetDialog.dismiss()
                // Saving user_name means later taps on the support button skip this sheet and go
                // straight to the chat.
                SharedPrefsManager.getInstance().setString("user_name", etusername)
                SharedPrefsManager.getInstance().setString(Constant.MOBILE_NUMBER, etphonenumber)
                val freshchatuser = Freshchat.getInstance(applicationContext).user
                freshchatuser.firstName = SharedPrefsManager.getInstance().getString("user_name", "")
                freshchatuser.setPhone("+234", SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, ""))

                val freshchatUserPropsBuilder: HashMap<String, String> = HashMap<String, String>()
                freshchatUserPropsBuilder["DeviceType"] = "Android"
                Freshchat.getInstance(applicationContext)
                        .setUser(freshchatuser)
                        .userProperties = freshchatUserPropsBuilder

                Freshchat.showConversations(view.context)
            }
        }
    }

    private fun isValidMobile(etphonenumber: String): Boolean {
        // Uses Android's PHONE pattern, which accepts digits and common separators, so the length
        // check above does most of the narrowing.
        return Patterns.PHONE.matcher(etphonenumber).matches()
    }

    private fun isValidMail(etemail: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(etemail).matches()
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Gives intents delivered to an already running instance the same deep-link handling as
        // the launch intent.
        handleIntent(intent)
    }

    /**
     * Reads id, title, utm_source and type from the intent URI; with no data URI all are null.
     */
    private fun handleIntent(intent: Intent) {
        val appLinkData = intent.data
        var id: String? = null
        var title: String? = null
        var utmsourc: String? = null
        id = appLinkData?.getQueryParameter("id")
        title = appLinkData?.getQueryParameter("title")
        utmsourc = appLinkData?.getQueryParameter("utm_source")

        // String?.equals is null-safe, so a missing type goes to the else branch. For example, a
        // plain launcher intent ends up calling getIDFA(null).
        if (appLinkData?.getQueryParameter("type").equals("Category dest")) {

            // A missing parameter is stored as the literal string "null" because of toString on a
            // null value.
            Constant.TRIGGERTITLE = title.toString()
            Constant.TRIGGERID = id.toString()
        }else{
            getIDFA(utmsourc)
        }
    }


    /**
     * The advertising ID lookup blocks and is refused on the main thread, so it runs on a new
     * thread. The !! throws when the ID is null, which the catch absorbs and leaves aaid
     * unchanged.
     */
    private fun getIDFA(utfsource: String?) {
        Thread {
            //Method should be called from background thread else it fails
            try {
                val id = AdvertisingIdClient.getAdvertisingIdInfo(this).id!!
                aaid = id
                if (utfsource != null) {
                    // The Segment event is sent only for links that carry a utm_source value.
                    SegmentDeepLinkEvent(id, utfsource)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.e("TAG", "getIDFA: " + aaid)
        }.start()
    }

    /**
     * Sends an OpenBy_DeepLink event with a fixed app-version string; city and zone come from
     * prefs, and an unset value is sent as the string "null".
     */
    fun SegmentDeepLinkEvent(GAID: String, Source: String) {
        Analytics.with(this).track("OpenBy_DeepLink", Properties().putValue("GAID", GAID)
                .putValue("Android Version", "1.40")
                .putValue("City", SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString())
                .putValue("Zone", SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString())
                .putValue("source", Source))

    }

    /**
     * Fetches the advertising ID on a worker thread and posts it with the stored user_id to the
     * advertisementId endpoint as a form body; the reply is only printed.
     */
    fun advertisementId() {

        var adId = ""
        Thread {
            //Method should be called from background thread else it fails
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this)

                // A failed lookup leaves adId as ""; a lookup with no ID gives the string "null"
                // through toString.
                adId = adInfo.id.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            Log.e("TAG", "getIDFA: " + adId)


            val user_id = SharedPrefsManager.getInstance().getString("user_id").toString()

            println("response_advertisementId=$user_id")
            println("response_advertisementId=$adId")

            // A new OkHttpClient is built for each call, so no connection pool is shared with
            // other requests in this activity.
            val client = OkHttpClient().newBuilder()
                    .build()
            val mediaType = "application/x-www-form-urlencoded".toMediaTypeOrNull()
            var body: RequestBody? = ("user_id=" + user_id + "&" + "GNU_Id=" + adId + "")
                    .toRequestBody(mediaType)

            val request: Request = Request.Builder()
                    .url(Constant.HTTPS_API_BASE_URL + "advertisementId")
                    .method("POST", body)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .build()
            val call = client.newCall(request)

            // The Firebase Performance wrapper enqueues the call and records its timing; the
            // callbacks run on an OkHttp thread, not the main thread.
            FirebasePerfOkHttpClient.enqueue(call, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    println("response=" + e.message)

                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val responsebody: String = response.body!!.string()
                        println("response_advertisementId=" + responsebody.trim())
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            })

        }.start()
    }


    /**
     * Requests getSetting and compares the server's provider version fields against a fixed
     * version string (not the installed versionName) to choose the skippable dialog, the forced
     * dialog or nothing.
     */
    fun forceupdate() {

        val client = OkHttpClient.Builder().build()
        val request = Request.Builder().url(Constant.HTTPS_API_BASE_URL + "getSetting")
                .method("GET", null)
                .addHeader("Accept", "application/json")
                .build()


        val call = client.newCall(request)

        // Both callbacks run off the main thread, so the dialog decision is posted with
        // runOnUiThread.
        FirebasePerfOkHttpClient.enqueue(call, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("response=" + e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    var responsebody: String = response.body!!.string().trim()
                    println("response=$responsebody")
                    val version = "1.40".trim()

                    var jsonObject: JSONObject = JSONObject(responsebody)
                    // optString turns a boolean true into "true" as well, so both forms of success
                    // pass; any other reply shows nothing.
                    if (jsonObject.optString("success").equals("true", ignoreCase = true)) {
                        var responseData: String = jsonObject.optString("response").toString()
                        // The response field is read as a string and parsed again, so it works
                        // whether the server sends a nested object or a JSON string.
                        var jsonResponse: JSONObject = JSONObject(responseData)
                        val providerVersionNo = jsonResponse.optString("provider_app_app_version").trim();
                        val providerupdate = jsonResponse.optString("provider_app_Update").trim();
                        val forceupdate = jsonResponse.optString("provider_app_fource_update_version").trim()
                        runOnUiThread {
                            println("response=$version")
                            println("response=$providerVersionNo")

                            // Identical version strings mean the app is current and no dialog is
                            // shown.
                            if (version == providerVersionNo) {
                            } else {
                                // Example: local "1.40", server "1.42", update flag "0", force
                                // version "1.30" gives 1.40 >= 1.30, so the skippable path is
                                // taken. With force version "1.41", or with any flag other than
                                // "0", the forced dialog is shown. A non-numeric force version
                                // shows nothing.
                                if (providerupdate == "0" && version.toFloat() >= (forceupdate.toFloatOrNull() ?: return@runOnUiThread)) {
                                    val skippedVersion = SharedPrefsManager.getInstance().getString("skippedVersion")
                                    println("response=skippedVersion=$skippedVersion")
                                    // A server version equal to the one stored by "No Thanks"
                                    // stays silent, so skipping applies only to that exact
                                    // version.
                                    if (skippedVersion == providerVersionNo) {
                                    } else {
                                        val skippedVersion = "response=skippedVersion=$version<>$providerVersionNo"
                                        println(skippedVersion)
                                        // A server version lower than the local one, or one that
                                        // is not a number, shows no dialog.
                                        if ((providerVersionNo.toFloatOrNull() ?: return@runOnUiThread) < version.toFloat()) {
                                            println("response=skippedVersion=IF")
                                        } else {
                                            with_skip_button(providerVersionNo)
                                            println("response=skippedVersion=ELSE")
                                        }
                                    }
                                } else {
                                    without_skip_button()
                                }
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * A non-cancelable dialog, so it closes only through a button; "No Thanks" records the version
     * that forceupdate's skip check compares against.
     */
    fun with_skip_button(latestVersion: String) {
        var builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle("Update Clickafix?")
        builder.setMessage("Clickafix recommends that you update to the latest version of the app. Exclusive offers and deals only on Clickafix.")
        builder.setPositiveButton("Update Now"
        ) { dialog, id ->
            appUpdateManager.completeUpdate()
            try {
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)
                        )
                )
            } catch (ignored: ActivityNotFoundException) {
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                        )
                )
            }
        }
        // The stored skippedVersion suppresses this dialog on later onResume checks until the
        // server reports a different version.
        builder.setNegativeButton("No Thanks"){
            dialog, id ->
            appUpdateManager.completeUpdate();
            //Skip Button Value Store
            SharedPrefsManager.getInstance().setString("FORCE_UPDATE_SKIP", "true")
            //To store the Skipped Version
            SharedPrefsManager.getInstance().setString("skippedVersion", latestVersion)
        }
        builder.show()
    }

    /**
     * Has no way to dismiss it except "Update Now". Because forceupdate runs again in onResume,
     * returning from the store without updating shows the dialog again.
     */
    fun without_skip_button() {
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("New Version Available")
                .setMessage("Looks like you are using an older version of the app. Update to get the latest features and offers on Clickafix! ")
                .setPositiveButton(
                        "Update Now"
                ) { _, _ ->
                    appUpdateManager.completeUpdate()
                    try {
                        startActivity(
                                Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packageName)
                                )
                        )
                    } catch (ignored: ActivityNotFoundException) {
                        startActivity(
                                Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                                )
                        )
                    }
                }
                .show()
    }


}
