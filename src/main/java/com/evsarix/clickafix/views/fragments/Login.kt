/*
 * Collects a provider's mobile number, checks it locally, posts it to the sign-in endpoint, and
 * routes to verification or sign-up based on the reply. When the view is created, the push token
 * (strToken) and advertising id (aaid) are fetched asynchronously, the permission check runs, and
 * the click listeners are attached. The continue button runs isValid and then callLoginEndpoint2,
 * which sends a form-encoded POST and handles the result on the UI thread. If the button is tapped
 * before either lookup finishes, the request carries that field's initial empty value.
 */
package com.evsarix.clickafix.views.fragments

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.freshchat.consumer.sdk.Freshchat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.SignUpViewModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Suppresses deprecation warnings, which covers the ProgressDialog shown while the sign-in request
 * runs.
 */
@Suppress("DEPRECATION")
class Login : BaseFragment() {

    /**
     * Assigned in onCreateView and used only by callLoginEndpoint.
     */
    private lateinit var viewModel: SignUpViewModel
    /**
     * Written by the background thread in getIDFA and read when the request body is built; it
     * stays "" until that thread assigns it.
     */
    var aaid: String? = ""

    /**
     * Set by the token listener in getFCMToken; it stays empty if that task fails or has not
     * finished yet.
     */
    private var strToken = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Scoped to this fragment through ViewModelProvider(this), so it survives view recreation
        // but not fragment removal.
        viewModel = ViewModelProvider(this)[SignUpViewModel::class.java]
        return inflater.inflate(R.layout.fragment_login_layout, container, false)
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Notification
        getFCMToken()
        // Both lookups return immediately; their results arrive later and fill strToken and aaid.
        getIDFA()

        //popup permission
        CommonUtil.checkPermission(requireActivity()) { granted ->
            if (!granted) {
                // Shown only when CommonUtil reports that the permissions were not granted.
                showSettingsDialog()
            }
        }

        // Uses requireView, so it must run here, after the view exists, and not earlier in
        // onCreateView.
        initListener()

    }

    private fun initListener() {

        requireView().findViewById<MaterialButton>(R.id.btnLoginContinue).setOnClickListener {
            try {
                // isValid shows its own warning dialog on failure, so nothing else is needed here.
                if (isValid()) {
                    this.callLoginEndpoint2(true)
                }
            } catch (e: Exception) {
                // Only exceptions thrown while building and enqueueing the request land here; the
                // network outcome arrives later in the callback.
                e.printStackTrace()
            }
        }

        // Clears the three AppController ids before opening sign-up, the same reset used when the
        // server rejects the number.
        requireView().findViewById<MaterialTextView>(R.id.tvSignup).setOnClickListener {
            (requireActivity().application as AppController).CATEGORY_ID = ""
            (requireActivity().application as AppController).CITY_ID = ""
            (requireActivity().application as AppController).ZONE_ID = ""
            findNavController().navigate(R.id.Signup)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun isValid(): Boolean {
        var isValid = false

        val etMobile: TextInputEditText = requireView().findViewById(R.id.etMobileNumber)

        // Only spaces are removed, so "1234 567 8901" is checked as "12345678901".
        val mstr = etMobile.text.toString().replace(" ", "")

        // The first failing branch decides the message: empty input, then a Patterns.PHONE
        // mismatch, then a length other than 11 characters.
        when {
            mstr.isEmpty() -> {
                openDialog(resources.getString(R.string.warn_msg_empty_mobile))
            }

            !isValidMobile(mstr) -> {
                openDialog(resources.getString(R.string.warn_msg_valid_mobile))
            }

            // Counts characters, so separators that Patterns.PHONE accepts also count toward the
            // 11.
            mstr.length != 11 -> {
                openDialog(resources.getString(R.string.warn_msg_valid2_mobile))
            }

            else -> {
                isValid = true
            }
        }


        return isValid
    }

    // Eleven-digit mobile number pattern
    var r = "^[0-9]{11}$".toRegex()

    @SuppressLint("SetTextI18n")
    private fun callLoginEndpoint(show_popup: Boolean) {

        // Same flow as callLoginEndpoint2, but driven by the view model and its LiveData.
        if (CommonUtil.isOnline(requireContext())) {

            requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                View.VISIBLE

            println("callLoginEndpoint=${requireView().findViewById<TextInputEditText>(R.id.etMobileNumber).text.toString().trim()}")
            println("callLoginEndpoint=$show_popup")
            println("callLoginEndpoint=${strToken.isNotEmpty()}")
            println("callLoginEndpoint=${aaid}")

            viewModel.signInForProvider(
                requireView().findViewById<TextInputEditText>(R.id.etMobileNumber).text.toString()
                    .trim(), show_popup, strToken, aaid.toString()
            )


            // The observer is bound to viewLifecycleOwner, so it stops receiving once the view is
            // destroyed.
            viewModel.observableLogin.observe(viewLifecycleOwner) {
                requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                    View.INVISIBLE

                if (it != null) {
                    println("callLoginEndpoint=$it")
                    if (it.success) {
                        SharedPrefsManager.getInstance()
                            .setString(Constant.USER_NEED_PRICE_UPDATE, "false")
                        val view: View = LayoutInflater.from(requireContext())
                            .inflate(R.layout.alert_common, null)

                        // Building the Alert dialog using builder class
                        val builder = AlertDialog.Builder(requireContext()).setView(view)

                        view.findViewById<TextView>(R.id.dialogMessage).text = it.message
                        val alertDialog = builder.show()

                        alertDialog.setCanceledOnTouchOutside(false)
                        setDialogShow(true)
                        alertDialog.setOnDismissListener { setDialogShow(false) }

                        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

                        view.findViewById<MaterialButton>(R.id.dialOkayBtn).setOnClickListener { _ ->

                            Constant.GUESTOTP = it.otp.toString()
                            SharedPrefsManager.getInstance().setString(
                                Constant.MOBILE_NUMBER,
                                requireView().findViewById<TextInputEditText>(R.id.etMobileNumber).text.toString()
                            )

                            setDialogShow(false)
                            alertDialog.dismiss()
                            SharedPrefsManager.getInstance().setString(Constant.LOGGED_IN_FROM, "login")
                            findNavController().navigate(R.id.action_Login_to_Verify)
                        }
                    } else if (it.message == "Your account is not verify contact to admin.") {
                        Toast.makeText(requireContext(), "" + it.message, Toast.LENGTH_SHORT).show()
                    } else {
                        (requireActivity().application as AppController).CATEGORY_ID = ""
                        (requireActivity().application as AppController).CITY_ID = ""
                        (requireActivity().application as AppController).ZONE_ID = ""
                        findNavController().navigate(R.id.Signup)
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }


    }


    /**
     * Called from the continue button with show_popup true; it talks to the server directly
     * through OkHttp.
     */
    fun callLoginEndpoint2(show_popup: Boolean) {
        // Dismissed in both onFailure and onResponse, so it closes whether the request fails or
        // succeeds.
        val progress = ProgressDialog(activity)
        progress.setMessage("Loading...")
        progress.show()
        val mediaType = "application/x-www-form-urlencoded".toMediaTypeOrNull()
        // Builds fields mobile_number, role, show_popup, device_token and gaid; before either
        // lookup finishes this yields
        // "mobile_number=12345678901&role=Provider&show_popup=true&device_token=&gaid=".
        val body = "mobile_number=${
            requireView().findViewById<TextInputEditText>(R.id.etMobileNumber).text.toString().trim()
        }&role=Provider&show_popup=$show_popup&device_token=${strToken}&gaid=${aaid}".toRequestBody(
            mediaType
        )
        // POSTs to the base URL plus "signin" and asks for a JSON reply.
        val request = Request.Builder().url(("${Constant.HTTPS_API_BASE_URL}signin"))
            .method("POST", body)
            .addHeader("Accept", "application/json")
            .build()
        val client = OkHttpClient.Builder().build()
        // Firebase Performance wraps the call so it is measured; both callbacks run on an OkHttp
        // background thread, hence runOnUiThread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("response=${e.message}")
                // If the fragment is detached, activity is null and nothing runs.
                activity?.run {
                    runOnUiThread {
                        progress.dismiss()
                        // Checked after the dismiss, so the spinner closes even when the view has
                        // already been destroyed.
                        if (!this@Login.isAdded || this@Login.view == null) return@runOnUiThread
                        openDialog(this@Login.getString(R.string.Warning_something_went_wrong))

                    }
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call, response: Response) {

                try {
                    progress.dismiss()
                    // Trims every character up to and including space, covering whitespace and
                    // control characters at both ends.
                    val json = response.body!!.string().trim { it <= ' ' }
                    println("response=$json")

                    // Non-JSON replies throw here and are caught below; the progress dialog has
                    // already been dismissed at that point.
                    val objOuter6 = JSONObject(json)
                    val messageDatat = objOuter6.optString("message")


                    // optString turns a JSON boolean true into "true", and the comparison ignores
                    // case, so true, "true" and "TRUE" all count as success.
                    if (objOuter6.optString("success").equals("true", true)) {

                        // Reads "response" as a string and parses it again, so a nested object or
                        // a JSON-encoded string both work; a missing company_id gives "".
                        val companyId = JSONObject(objOuter6.optString("response")).optString("company_id").trim()

                        println("response=$companyId")
                        activity?.run {
                            runOnUiThread {

                                // optString renders a JSON null as "null", so that text is treated
                                // like an empty id and sets the flag to "true".
                                if (companyId != "null" && companyId != "NULL" && companyId != "" && companyId.isNotEmpty()) {
                                    SharedPrefsManager.getInstance()
                                        .setString(Constant.USER_NEED_PRICE_UPDATE, "false")
                                } else {
                                    SharedPrefsManager.getInstance()
                                        .setString(Constant.USER_NEED_PRICE_UPDATE, "true")
                                }

                                // The preference is written before this guard, so it is saved even
                                // when the view is gone.
                                if (!this@Login.isAdded || this@Login.view == null) return@runOnUiThread
                                val view: View = LayoutInflater.from(requireContext())
                                    .inflate(R.layout.alert_common, null)

                                // Building the Alert dialog using builder class
                                val builder = AlertDialog.Builder(requireContext()).setView(view)

                                view.findViewById<TextView>(R.id.dialogMessage).text =
                                    messageDatat
                                val alertDialog = builder.show()

                                // The dialog can't be dismissed by tapping outside; setDialogShow
                                // is set to true now and reset by the dismiss listener.
                                alertDialog.setCanceledOnTouchOutside(false)
                                setDialogShow(true)
                                alertDialog.setOnDismissListener { setDialogShow(false) }

                                alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

                                // Stores the fixed value in Constant.GUESTOTP and saves the
                                // untrimmed field text as MOBILE_NUMBER before moving to
                                // verification.
                                view.findViewById<MaterialButton>(R.id.dialOkayBtn).setOnClickListener {
                                    Constant.GUESTOTP = "1234"
                                    SharedPrefsManager.getInstance().setString(
                                        Constant.MOBILE_NUMBER,
                                        requireView().findViewById<TextInputEditText>(R.id.etMobileNumber).text.toString()
                                    )

                                    // Also reset by the dismiss listener; both calls set the same
                                    // false value.
                                    setDialogShow(false)
                                    alertDialog.dismiss()
                                    SharedPrefsManager.getInstance().setString(Constant.LOGGED_IN_FROM, "login")
                                    findNavController().navigate(R.id.action_Login_to_Verify)
                                }


                            }
                        }
                    } else {


                        activity?.run {
                            runOnUiThread {
                                if (!this@Login.isAdded || this@Login.view == null) return@runOnUiThread
                                // Only this exact message shows a toast; every other failure
                                // clears the ids and opens sign-up.
                                if (messageDatat == "Your account is not verify contact to admin.") {
                                    Toast.makeText(
                                        requireContext(),
                                        "" + messageDatat,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    (requireActivity().application as AppController).CATEGORY_ID =
                                        ""
                                    (requireActivity().application as AppController).CITY_ID = ""
                                    (requireActivity().application as AppController).ZONE_ID = ""
                                    findNavController().navigate(R.id.Signup)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parse and UI errors are printed only, so the user sees no dialog for them.
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Registered as a field initializer so it exists before the fragment starts; the settings
     * screen's result is ignored.
     */
    private val startSetting =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }


    private fun getFCMToken() {
        // The listener runs when the token task completes, possibly after the user has already
        // tapped continue.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e("TAG", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            strToken = task.result
            // context?.let skips the Freshchat registration if the fragment has already detached.
            context?.let { Freshchat.getInstance(it).setPushRegistrationToken(strToken) }
            Log.e("TAG", "FCM registration token received")
        }
    }

    private fun isValidMobile(mobile: String): Boolean {
        // Patterns.PHONE also accepts separators such as '+', '-' and parentheses, so the length
        // check in isValid is still needed.
        return Patterns.PHONE.matcher(mobile).matches()
    }

    /**
     * Lets the user either open app settings or dismiss the dialog; Cancel has no handler.
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, _ ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel", null)
        builder.show()
    }

    private fun openSettings() {
        // Opens this app's own details page in system settings, where permissions can be granted.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        startSetting.launch(intent)
    }

    private fun getIDFA() {
        // getAdvertisingIdInfo blocks, so it runs on a plain background thread rather than the
        // main thread.
        Thread {
            try {
                // requireContext throws if the fragment has detached; the catch then leaves aaid
                // unchanged.
                aaid = AdvertisingIdClient.getAdvertisingIdInfo(requireContext()).id
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.e("TAG", "getIDFA: $aaid")
        }.start()
    }
}
