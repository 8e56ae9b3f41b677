/*
 * Collects a new provider's name and mobile number, a city, zone and category chosen from server
 * lists, and a profile picture. These are posted as a multipart signup along with the FCM token
 * and advertising id. Spinner picks and the picture path are written to AppController fields,
 * which isValid and the request both read. Picking a city clears zone and category and fetches
 * both lists for that city. The token and id are fetched in the background when the view opens and
 * are sent with whatever values they hold at that moment. On success the mobile number and origin
 * are saved before navigating to verification.
 */
package com.evsarix.clickafix.views.fragments

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.messaging.FirebaseMessaging
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.ResponseCategory
import com.evsarix.clickafix.model.ResponseLocation
import com.evsarix.clickafix.model.ResponseZone
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.RealPathUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.SignUpViewModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * New provider: name, mobile number, city, zone and category from the server and a profile
 * picture, sent to signup; the server then sends the code checked on VerifyFragment. The chosen
 * ids and the picture are kept in AppController (Login clears them before coming here).
 */
class Signup : BaseFragment() {

    private lateinit var viewModel: SignUpViewModel
    /**
     * Written from the background thread in getIDFA and read on the main thread in
     * callSignupEndpoint.
     */
    var aaid: String? = ""
    private var strToken = ""
    /**
     * Source image path, either the camera's temp file or the path resolved from a gallery Uri;
     * setProfilePicture compresses it.
     */
    private var currentPhotoPath: String? = ""

    /**
     * TakePicture only reports success and writes into the Uri it was launched with; the matching
     * path was stored in currentPhotoPath beforehand.
     */
    private val takePicture =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isTaken ->
            if (isTaken) {
                setProfilePicture()
            }
        }
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) {
        if (it != null) {
            // If the Uri cannot be turned into a path, the pick is ignored and the previous
            // picture stays.
            currentPhotoPath = RealPathUtil.getRealPathFromURIAPI19(requireContext(), it) ?: return@registerForActivityResult
            setProfilePicture()
        }
    }
    /**
     * The settings screen's result is not used; permission is checked again on the next tap.
     */
    private val startSetting =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Looked up on every use, so it needs the fragment to be attached; the choices live on the
     * application object and outlive this fragment.
     */
    private val app get() = requireActivity().application as AppController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        viewModel = ViewModelProvider(this)[SignUpViewModel::class.java]
        return inflater.inflate(R.layout.fragment_signup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both fetches start here alongside the city request and complete independently.
        getFCMToken()
        getIDFA()
        initListener()
        callGetCitiesEndpoint()
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.imProfilePicture).setOnClickListener {
            CommonUtil.checkPermission(requireActivity()) { granted ->
                if (granted) {
                    showBottomDialog()
                } else {
                    showSettingsDialog()
                }
            }
        }
        requireView().findViewById<MaterialButton>(R.id.btnSignup).setOnClickListener {
            if (isValid()) {
                callSignupEndpoint()
            }
        }
    }

    /**
     * Stops at the first failing rule and shows its message. For example, "0123 456 7890" becomes
     * "01234567890", matches the phone pattern and has 11 characters, so checking moves on to the
     * city.
     */
    private fun isValid(): Boolean {
        val name = requireView().findViewById<TextInputEditText>(R.id.etFullName).text.toString().trim()
        // Spaces are removed here and again in callSignupEndpoint, so the length counts every
        // character except spaces.
        val mobile = requireView().findViewById<TextInputEditText>(R.id.etMobileNumber).text.toString().replace(" ", "")
        val warning = when {
            name.isEmpty() -> R.string.warn_msg_fullname
            mobile.isEmpty() -> R.string.warn_msg_empty_mobile
            !Patterns.PHONE.matcher(mobile).matches() -> R.string.warn_msg_valid_mobile
            // Exactly 11 characters after removing spaces; a "+" prefix counts toward the length.
            mobile.length != 11 -> R.string.warn_msg_valid2_mobile
            app.CITY_ID.isEmpty() -> R.string.warn_msg_select_city
            app.ZONE_ID.isEmpty() -> R.string.warn_msg_select_zone
            app.CATEGORY_ID.isEmpty() -> R.string.warn_msg_select_category
            app.PROFILE_PIC_PATH.isEmpty() -> R.string.warn_msg_profile_picture
            else -> return true
        }
        openDialog(getString(warning))
        return false
    }

    /** Fills a spinner with a hint row first; onPick gets the index in items, or -1 for the hint. */
    private fun <T> setSpinner(spinnerId: Int, hint: Int, items: List<T>, title: (T) -> String, onPick: (Int) -> Unit) {
        val spinner = requireView().findViewById<Spinner>(spinnerId)
        // The hint at index 0 shifts every item down by one, which is why onItemSelected passes
        // position - 1.
        spinner.adapter = ArrayAdapter(requireContext(), R.layout.row_spinner, listOf(getString(hint)) + items.map(title))
        // A Spinner also reports its first selection after layout, so onPick(-1) can run right
        // after each setup and clear the matching id.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onPick(position - 1)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun callGetCitiesEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getLocationOfWorks()
            viewModel.observableLocationList.observe(viewLifecycleOwner) {
                // success is compared with true, so a null flag counts as a failure.
                if (it != null && it.success == true) {
                    val cities: List<ResponseLocation> = it.response ?: listOf()
                    // The cities list is kept in the closure so a picked index maps back: the
                    // third city sits at spinner position 3, so onPick gets 2 and reads
                    // cities[2]._id.
                    setSpinner(R.id.spCity, R.string.title_select_city, cities, { c -> c.title }) { i ->
                        app.CITY_ID = if (i >= 0) cities[i]._id else ""
                        // A new city makes the earlier zone and category meaningless, so both ids
                        // are cleared and their spinners are reset to the hint alone until the new
                        // lists arrive.
                        app.ZONE_ID = ""
                        app.CATEGORY_ID = ""
                        setSpinner(R.id.spZone, R.string.title_select_zone, listOf<ResponseZone>(), { z -> z.title }) {}
                        setSpinner(R.id.spCategory, R.string.title_select_category, listOf<ResponseCategory>(), { c -> c.title ?: "" }) {}
                        // Picking the hint again leaves zone and category empty and fetches
                        // nothing.
                        if (i >= 0) {
                            callGetZonesEndpoint(app.CITY_ID)
                            callGetCategoriesEndpoint(app.CITY_ID)
                        }
                    }
                } else {
                    openDialog(it?.message ?: getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    private fun callGetZonesEndpoint(cityId: String) {
        viewModel.getZoneListByCity(cityId)
        viewModel.observableZoneList.observe(viewLifecycleOwner) {
            if (it != null && it.success == true) {
                // Null entries are dropped before building the spinner, so the index passed to
                // onPick lines up with zones.
                val zones = it.response?.filterNotNull() ?: listOf()
                setSpinner(R.id.spZone, R.string.title_select_zone, zones, { z -> z.title }) { i ->
                    app.ZONE_ID = if (i >= 0) zones[i]._id else ""
                }
            } else {
                openDialog(it?.message ?: getString(R.string.Warning_something_went_wrong))
            }
        }
    }

    private fun callGetCategoriesEndpoint(cityId: String) {
        viewModel.getCategoryList(cityId)
        viewModel.observableCategoryList.observe(viewLifecycleOwner) {
            if (it != null && it.success == true) {
                val categories = it.response ?: listOf()
                setSpinner(R.id.spCategory, R.string.title_select_category, categories, { c -> c.title ?: "" }) { i ->
                    app.CATEGORY_ID = if (i >= 0) categories[i]._id.toString() else ""
                    // The category's title is also saved under "category_name", and cleared when
                    // the hint is picked.
                    SharedPrefsManager.getInstance().setString("category_name", if (i >= 0) categories[i].title else "")
                }
            } else {
                openDialog(it?.message ?: getString(R.string.Warning_something_went_wrong))
            }
        }
    }

    private fun callSignupEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            // The same space removal as in isValid, so the number sent and saved is the one that
            // was validated.
            val mobile = requireView().findViewById<TextInputEditText>(R.id.etMobileNumber).text.toString().replace(" ", "")
            // The role is fixed as "Provider", and the picture part is the compressed file whose
            // path setProfilePicture stored.
            viewModel.signupForProvider(
                CommonUtil.createPartFromString(requireView().findViewById<TextInputEditText>(R.id.etFullName).text.toString().trim()),
                CommonUtil.createPartFromString("Provider"),
                CommonUtil.createPartFromString(mobile),
                CommonUtil.createPartFromString(app.CATEGORY_ID),
                CommonUtil.createPartFromString(app.CITY_ID),
                CommonUtil.createPartFromString(app.ZONE_ID),
                File(app.PROFILE_PIC_PATH).asRequestBody("image/*".toMediaTypeOrNull()),
                CommonUtil.createPartFromString(strToken),
                CommonUtil.createPartFromString(aaid.toString())
            )
            viewModel.observableSignup.observe(viewLifecycleOwner) {
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                if (it != null) {
                    if (it.success) {
                        // Both values are saved before leaving, so they are already in preferences
                        // when the verify screen opens.
                        SharedPrefsManager.getInstance().setString(Constant.MOBILE_NUMBER, mobile)
                        SharedPrefsManager.getInstance().setString(Constant.LOGGED_IN_FROM, "signup")
                        findNavController().navigate(SignupDirections.actionSignupToVerify())
                    } else {
                        openDialog(it.message)
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    private fun showBottomDialog() {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(layoutInflater.inflate(R.layout.bottom_sheet_layout, null))
        dialog.findViewById<MaterialTextView>(R.id.tvCamera)!!.setOnClickListener {
            dialog.dismiss()
            // createTempFile inserts a unique part between the timestamped prefix and ".png", so
            // two shots in the same second still get separate files.
            val file = File.createTempFile(
                "clickafix${SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())}_", ".png",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            )
            currentPhotoPath = file.absolutePath
            // The camera app writes through a content Uri from FileProvider; this authority string
            // has to match the provider's declared authority or getUriForFile throws.
            takePicture.launch(FileProvider.getUriForFile(requireContext(), "${requireActivity().packageName}.provider", file))
        }
        dialog.findViewById<MaterialTextView>(R.id.tvGallery)!!.setOnClickListener {
            dialog.dismiss()
            pickImage.launch("image/*")
        }
        dialog.show()
    }

    private fun setProfilePicture() {
        // The compressed copy's path replaces the stored one, and the preview decodes that same
        // file, so the preview shows exactly what will be uploaded.
        app.PROFILE_PIC_PATH = imageCompression.compressImage(currentPhotoPath)
        requireView().findViewById<ImageView>(R.id.imProfilePicture)
            .setImageBitmap(BitmapFactory.decodeFile(app.PROFILE_PIC_PATH))
    }

    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, _ ->
            dialog.cancel()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // A "package:" Uri opens this app's own details page in settings.
            intent.data = Uri.fromParts("package", requireActivity().packageName, null)
            startSetting.launch(intent)
        }
        builder.setNegativeButton("Cancel", null)
        builder.show()
    }

    private fun getFCMToken() {
        // The completion listener runs later on the main thread; a failure is only logged, and
        // strToken keeps its previous value.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                strToken = task.result
            } else {
                Log.e("TAG", "Fetching FCM registration token failed", task.exception)
            }
        }
    }

    private fun getIDFA() {
        // AdvertisingIdClient blocks and must not run on the main thread, hence the separate
        // thread. Any error, including requireContext failing after the fragment detaches, is only
        // printed.
        Thread {
            try {
                aaid = AdvertisingIdClient.getAdvertisingIdInfo(requireContext()).id
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }
}
