/*
 * Lets a worker finish a booking by entering the customer's OTP, giving a star rating and
 * optionally attaching a photo from the camera or the gallery, then sending all of it as multipart
 * parts through BookingViewModel. Tapping a picture source runs a permission check, which launches
 * the camera or gallery. onActivityResult then stores the chosen file in currentPhotoPath and
 * previews it. Submit reads that same path, so it is the one piece of state shared by the picker,
 * the remove button and the upload. A successful reply shows a dialog that navigates to the
 * dashboard. Analytics events are sent on success, on failure and whenever the fragment is
 * destroyed.
 */
package com.evsarix.clickafix.views.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.facebook.appevents.AppEventsLogger
import com.google.android.material.button.MaterialButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.RealPathUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BookingViewModel
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

import `in`.aabhasjindal.otptextview.OtpTextView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.http.Part

/**
 * Expects a parcelable booking under the "booking_info" argument key; every upload and analytics
 * call reads fields from it.
 */
class OTPCompleteTaskFragment : BaseFragment() {

    /**
     * Scoped to this fragment by ViewModelProvider(this), so it survives configuration changes but
     * not leaving the screen.
     */
    private lateinit var viewModel: BookingViewModel
    /**
     * Holds a file URI after createImageFile and the picked content URI after a gallery result;
     * the gallery branch reads it straight back to resolve a file path.
     */
    private var photoURI: Uri? = null
    private var photoFile: File? = null

    /**
     * Tags handed to checkPremissionforImages to choose between camera and gallery; they are
     * compared by string equality.
     */
    val mCamera = "Camera"
    val mBrowser = "Browser"

    /**
     * Reading this before onViewCreated assigns it throws, since it is lateinit; submit, both
     * analytics methods and onDestroy all read it.
     */
    private lateinit var mBookingInfo: GetBookingModel.Response

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        viewModel = ViewModelProvider(this).get(BookingViewModel::class.java)
        return inflater.inflate(R.layout.fragment_otp_complete_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are wired here rather than in onCreateView because initListener uses
        // requireView(), which needs the view already returned.
        initListener()

        try {
            if (arguments != null) {
                // If the key is missing, the !! throws, the catch below only prints the trace and
                // mBookingInfo stays unassigned.
                mBookingInfo = requireArguments().getParcelable<GetBookingModel.Response>("booking_info")!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Wires the two picture sources, the image remove button and submit; only the OTP is
     * mandatory, so a booking can be completed with no image.
     */
    private fun initListener() {
        requireView().findViewById<FrameLayout>(R.id.flBrowser).setOnClickListener {
            checkPremissionforImages(mBrowser)
        }

        requireView().findViewById<FrameLayout>(R.id.flTakeAPic).setOnClickListener {
            checkPremissionforImages(mCamera)
        }

        requireView().findViewById<ImageView>(R.id.imCross).setOnClickListener {
            // Emptying the path is what drops the image from the next submit, because submit only
            // builds a part when the path is non-empty.
            currentPhotoPath = ""
            requireView().findViewById<LinearLayout>(R.id.llImageNameContainer).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvImage).text = ""
        }

        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            // isValid opens its own warning dialog, so nothing more is done here when it fails.
            if(isValid()) {
                var multipartBody: MultipartBody.Part? = null
                if (currentPhotoPath.isNotEmpty()) {
                    val file = File(currentPhotoPath)
                    // The file is streamed from disk at send time under the "image" form field;
                    // e.g. a path ending "/x/pic.jpg" sends the filename "pic.jpg".
                    val requestBody: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
                    multipartBody = MultipartBody.Part.createFormData("image", file.name, requestBody)
                }

                val booking_id = CommonUtil.createPartFromString("${mBookingInfo._id}")
                val otp = CommonUtil.createPartFromString("${requireView().findViewById<OtpTextView>(R.id.otp_view).otp}")
                // The rating is a Float turned into text, so three stars are sent as "3.0".
                val rating = CommonUtil.createPartFromString("${requireView().findViewById<RatingBar>(R.id.ratingBar).rating}")
                // The !! throws if the preferences manager still returns null despite the empty
                // default.
                val login_user_id = CommonUtil.createPartFromString(
                    SharedPrefsManager.getInstance().getString("user_id", "")!!
                )

                callCompleteBookingStatusEndpoint(booking_id, login_user_id, rating, otp, multipartBody)
            }
        }
    }

    private fun checkPremissionforImages (mSelectionType: String) {

        // CAMERA and WRITE_EXTERNAL_STORAGE are requested together for both sources; the camera or
        // gallery opens only when every listed permission is granted.
        Dexter.withActivity(requireActivity())
            .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                // When some permission is denied but none permanently, neither branch runs and
                // nothing happens; the user has to tap again.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        if (mSelectionType == mCamera) {
                            capturePhoto()
                        } else if (mSelectionType == mBrowser) {
                            // The extra request runs only when WRITE and READ are both denied;
                            // because Dexter has just reported WRITE granted, this normally falls
                            // through to openGallery.
                            if ((ContextCompat.checkSelfPermission(
                                    requireContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(
                                    requireContext(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ) != PackageManager.PERMISSION_GRANTED)
                            ) {
                                //Permission Not Granted ask for permission

                                ActivityCompat.requestPermissions(
                                    requireActivity(),
                                    arrayOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    ), 1002
                                )
                            } else {
                                //Permission Granted

                                openGallery()
                            }
                        }
                    }

                    // check for permanent denial of any permission
                    else if (report.isAnyPermissionPermanentlyDenied) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing without a rationale lets the system permission prompt appear
                    // again straight away.
                    token.continuePermissionRequest()
                }
            }).withErrorListener(null)
            .check()
    }

    /**
     * Shown only after a permanent denial, when the system prompt will no longer appear; Cancel
     * has no listener and just closes the dialog.
     */
    internal fun showSettingsDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel", null)
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        // Request code 101 has no branch in onActivityResult, so returning from settings triggers
        // nothing here; the user must tap a picture source again.
        startActivityForResult(intent, 101)
    }

    /**
     * Empty means no image attached; otherwise it is the file path that submit uploads.
     */
    private var currentPhotoPath: String = ""

    /**
     * createImageFile sets currentPhotoPath before launch, so the camera writes straight into that
     * file. getUriForFile throws unless a FileProvider is declared with the authority packageName
     * + ".provider".
     */
    internal fun capturePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val file = createImageFile()
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                requireContext(),
                requireActivity().packageName + ".provider", file
            )
        )
        startActivityForResult(intent, OPERATION_CAPTURE_PHOTO)
    }

    internal fun openGallery() {
        val gallery = Intent(Intent.ACTION_GET_CONTENT)
        gallery.type = "image/*"
        // The chosen item comes back as a content URI in the result intent's data, which the
        // OPERATION_CHOOSE_PHOTO branch turns into a file path.
        startActivityForResult(gallery, OPERATION_CHOOSE_PHOTO)
    }

    /**
     * createTempFile adds random characters between the prefix and ".png", so two captures in the
     * same second still get distinct names in the public Pictures folder.
     */
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        val file: File? = try {
            File.createTempFile(
                "clickafix" + timeStamp + "_", ".png", storageDir
            )
        } catch (e: IOException) {
            e.printStackTrace()
            // Returning null here makes the !! below throw, so a failed file creation ends
            // capturePhoto with an exception instead of launching the camera.
            null
        }
        // apply returns the file and, as a side effect, records its URI and path in the fragment
        // fields the rest of the flow reads.
        return file!!.apply {
            photoURI = Uri.fromFile(File(absolutePath))
            currentPhotoPath = absolutePath
        }
    }

    private fun isValid(): Boolean {
        var isValid = true

        // The OTP is read into a string template and only an empty string fails; digit count is
        // not checked here.
        val otpText = "${requireView().findViewById<OtpTextView>(R.id.otp_view).otp}"

        if(otpText.isEmpty()) {
            var message = resources.getString(R.string.warn_enter_otp)
            openDialog(message)
            isValid = false
        }
        return isValid
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 is handled; any other code just passes through super.
        when (requestCode) {
            1 -> {
                if ((grantResults.isNotEmpty()
                            && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                ) {
                    // permission granted and now can proceed
                    openGallery()
                } else {
                    // permission denied
                    Toast.makeText(
                        requireContext(),
                        "Unfortunately You are Denied Permission to Perform this Operataion.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled camera result clears currentPhotoPath so the empty temp file created
            // before launch is not uploaded.
            OPERATION_CAPTURE_PHOTO -> if (resultCode == Activity.RESULT_OK) {
                // The bitmap is decoded from the full camera file before compressImage replaces
                // currentPhotoPath with the path it returns, so the preview shows the original and
                // the upload sends the returned file.
                val imageBitmap = BitmapFactory.decodeFile(currentPhotoPath)
                currentPhotoPath = getImageCompression().compressImage(currentPhotoPath)
                val baos = ByteArrayOutputStream()
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

                requireView().findViewById<ImageView>(R.id.imTakeAPic).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imTakeAPic).setImageBitmap(imageBitmap)
                // INVISIBLE rather than GONE keeps the other thumbnail's layout space, so the row
                // does not shift when switching sources.
                requireView().findViewById<ImageView>(R.id.imBrowser).visibility = View.INVISIBLE

                // The label is the last path segment of the compressed path; e.g. "/a/b/c.jpg"
                // gives "c.jpg".
                var strings: List<String>? = null
                currentPhotoPath?.let {
                    strings = it.split("/")
                }
                strings?.let {
                    it.last().split(".")
                }
                requireView().findViewById<LinearLayout>(R.id.llImageNameContainer).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvImage).text = strings?.last()
            } else {
                currentPhotoPath = ""
                requireView().findViewById<LinearLayout>(R.id.llImageNameContainer).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvImage).text = ""
            }
            OPERATION_CHOOSE_PHOTO -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The !! throws if a picker reports success without returning an intent.
                    photoURI = data!!.data

                    // If the URI cannot be resolved to a path, the method returns before
                    // assigning, so any earlier image path stays attached.
                    currentPhotoPath = RealPathUtil.getRealPathFromURIAPI19(requireContext(), photoURI!!) ?: return

                    var strings: List<String>? = null
                    currentPhotoPath?.let {
                        strings = it.split("/")
                    }
                    strings?.let {
                        it.last().split(".")
                    }
                    // Assigned from the raw picked path before compression replaces
                    // currentPhotoPath further down.
                    photoFile = File(currentPhotoPath)

                    val imageBitmap = BitmapFactory.decodeFile(currentPhotoPath)
                    val baos = ByteArrayOutputStream()
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

                    requireView().findViewById<ImageView>(R.id.imBrowser).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imBrowser).setImageBitmap(imageBitmap)
                    requireView().findViewById<ImageView>(R.id.imTakeAPic).visibility = View.INVISIBLE

                    requireView().findViewById<LinearLayout>(R.id.llImageNameContainer).visibility = View.VISIBLE
                    // The label comes from the picked file's name, taken before compression,
                    // unlike the camera branch, which labels the compressed path.
                    requireView().findViewById<TextView>(R.id.tvImage).text = strings?.last()

                    // Compression runs last, so the preview and label use the original file while
                    // submit uploads the path compressImage returns.
                    currentPhotoPath = getImageCompression().compressImage(currentPhotoPath)
                }
            }
        }
    }

    /**
     * The four text parts are required and !! will throw on null; only the image part may be null,
     * which sends no picture.
     */
    private fun callCompleteBookingStatusEndpoint(
        booking_id: RequestBody?,
        login_user_id: RequestBody?,
        rating: RequestBody?,
        otp: RequestBody?,
        @Part image: MultipartBody.Part?
    ) {
        // When offline, no request is made and the spinner is never shown.
        if (CommonUtil.isOnline(requireContext())) {

            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

            viewModel.completeBookingStatus(booking_id!!, login_user_id!!, rating!!, otp!!, image)
            // The observer is bound to viewLifecycleOwner, so it stops receiving updates once the
            // fragment's view is destroyed.
            viewModel.observableCompleteBooking.observe(viewLifecycleOwner) { data ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                // A null value is treated as a failed call and shows the generic error instead of
                // the server message.
                data?.let { response ->
                    if (response.success) {

                        logBookingCompleteEvent()
                        SegmentJobCompletedEvent(mBookingInfo, "Job Completed")

                        val mView = LayoutInflater.from(requireContext()).inflate(R.layout.alert_common, null)

                        val mBuilder = AlertDialog.Builder(requireContext())
                            .setView(mView)

                        val dia_head: TextView = mView.findViewById(R.id.dialogMessage)
                        dia_head.text = response.message
                        val mAlertDialog = mBuilder.show()
                        // The flag is raised while the dialog is up and cleared by both dismiss
                        // paths, the OK button and the dismiss listener.
                        setDialogShow(true)
                        mAlertDialog.setOnDismissListener { setDialogShow(false) }
                        mAlertDialog.setCanceledOnTouchOutside(false)
                        mAlertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                        val mYesButton: MaterialButton = mView.findViewById(R.id.dialOkayBtn)
                        mYesButton.setOnClickListener {
                            setDialogShow(false)
                            mAlertDialog.dismiss()
                            // Passes tab index 2 under SHOW_SELECTED_TAB so the dashboard opens on
                            // that tab.
                            val bundle = bundleOf(Constant.SHOW_SELECTED_TAB to 2)
                            findNavController().navigate(
                                R.id.action_navigation_otp_complete_task_to_navigation_dashboard,
                                bundle
                            )
                        }
                    } else {
                        openDialog(response.message)
                        SegmentJobCompletedEvent(mBookingInfo, "Job Not Completed")
                    }
                } ?: kotlin.run {
                    val message = resources.getString(R.string.Warning_something_went_wrong)
                    openDialog(message)
                }
            }
        } else {
            // show no network dialog
            openNetworkCheckDialog()
        }
    }

    /**
     * Logs a single named app event with no parameters; it is called only after a successful
     * completion.
     */
    fun logBookingCompleteEvent() {
        val logger: AppEventsLogger = AppEventsLogger.newLogger(requireContext())
        logger.logEvent("Booking Completed")
    }

    /**
     * Each non-empty address field is appended followed by ", ", so "Home" and "Park Road" give
     * "Home, Park Road, " with the trailing separator kept. eventType sets the event name, e.g.
     * "Job Completed" or "Job Not Completed".
     */
    fun SegmentJobCompletedEvent(bookingDetails: GetBookingModel.Response, eventType: String) {
        var address = ""

        if (bookingDetails.address_name != null && bookingDetails.address_name.length > 0)
            address = address + bookingDetails.address_name + ", "
        if (bookingDetails.house_no != null && bookingDetails.house_no.length > 0)
            address = address +  bookingDetails.house_no+ ", "
        if (bookingDetails.apartment != null && bookingDetails.apartment.length > 0)
            address = address +  bookingDetails.apartment + ", "
        if (bookingDetails.landmark != null && bookingDetails.landmark.length > 0)
            address = address +  bookingDetails.landmark + ", "
        if (bookingDetails.area != null && bookingDetails.area.length > 0)
            address = address +  bookingDetails.area + ", "

        // City, zone and the worker's name, id and mobile number come from shared preferences,
        // while the booking fields come from the booking argument.
        Analytics.with(context).track(
            eventType,
            Properties()
                .putValue("Android Version", "1.40")
                .putValue(
                    "City",
                    "${SharedPrefsManager.getInstance().getString(Constant.CITYNAME)}"
                )
                .putValue(
                    "Zone",
                    "${SharedPrefsManager.getInstance().getString(Constant.ZONENAME)}"
                )
                .putValue("Booking Username", bookingDetails.name)
                .putValue("Booking Mobile Number", bookingDetails.mobile_number)
                .putValue("Booking Title", bookingDetails.title)
                .putValue("Package Name", bookingDetails.package_name)
                .putValue("Price", bookingDetails.total_price)
                .putValue("Quantity", bookingDetails.quantity)
                .putValue("Address", address)
                .putValue("Name", "${SharedPrefsManager.getInstance().getString("user_name", "")}")
                .putValue("User Id", SharedPrefsManager.getInstance().getString("user_id"))
                .putValue("Mobile Number", "${SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "")}")
        )
    }

    /**
     * Builds the same address string as SegmentJobCompletedEvent but always sends "Complete OTP
     * Not Put", and writes the user id under "user Id" with an empty default.
     */
    fun SegmentOTPNOTPUTEvent(bookingDetails: GetBookingModel.Response) {
        var address = ""

        if (bookingDetails.address_name != null && bookingDetails.address_name.length > 0)
            address = address + bookingDetails.address_name + ", "
        if (bookingDetails.house_no != null && bookingDetails.house_no.length > 0)
            address = address +  bookingDetails.house_no+ ", "
        if (bookingDetails.apartment != null && bookingDetails.apartment.length > 0)
            address = address +  bookingDetails.apartment + ", "
        if (bookingDetails.landmark != null && bookingDetails.landmark.length > 0)
            address = address +  bookingDetails.landmark + ", "
        if (bookingDetails.area != null && bookingDetails.area.length > 0)
            address = address +  bookingDetails.area + ", "

        Analytics.with(context).track(
            "Complete OTP Not Put",
            Properties()
                .putValue("Android Version", "1.40")
                .putValue(
                    "City",
                    "${SharedPrefsManager.getInstance().getString(Constant.CITYNAME)}"
                )
                .putValue(
                    "Zone",
                    "${SharedPrefsManager.getInstance().getString(Constant.ZONENAME)}"
                )
                .putValue("Booking Username", bookingDetails.name)
                .putValue("Booking Mobile Number", bookingDetails.mobile_number)
                .putValue("Booking Title", bookingDetails.title)
                .putValue("Package Name", bookingDetails.package_name)
                .putValue("Price", bookingDetails.total_price)
                .putValue("Quantity", bookingDetails.quantity)
                .putValue("Address", address)
                .putValue("user Id", "${SharedPrefsManager.getInstance().getString("user_id", "")}")
                .putValue("Name", "${SharedPrefsManager.getInstance().getString("user_name", "")}")
                .putValue("Mobile Number", "${SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "")}")
        )
    }

    /**
     * Runs on every destroy, including after a successful completion and navigation, so this event
     * does not by itself show that the OTP was never entered.
     */
    override fun onDestroy() {
        // tracked whenever the screen is destroyed
        SegmentOTPNOTPUTEvent(mBookingInfo)

        super.onDestroy()
    }

    /**
     * These two codes are the only ones onActivityResult handles, telling camera results apart
     * from gallery results.
     */
    companion object {
        private const val OPERATION_CAPTURE_PHOTO = 1001
        private const val OPERATION_CHOOSE_PHOTO = 1002
    }
}
