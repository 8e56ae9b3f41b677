/*
 * Shows the signed-in provider's profile screen. When the view is created it starts four
 * view-model requests keyed by the stored "user_id": details, categories, packages and hourly
 * charges. It then observes each LiveData, either filling the header views or caching a list in a
 * field. The pricing dialog later packs those cached lists into navigation bundles, so its buttons
 * carry whatever the requests had delivered when they are tapped. Tapping the avatar runs a
 * permission check and then the gallery picker, and the picked image is shown, compressed and
 * uploaded as a multipart part; logout asks for confirmation and then clears preferences, resets
 * the chat user and restarts MainActivity.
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.freshchat.consumer.sdk.Freshchat
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.SelectedHourlyPricesModel
import com.evsarix.clickafix.model.SeletedPackagesModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.RealPathUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.activities.MainActivity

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

class MyProfileFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so every request method below must run after that; touching it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel

    /**
     * Request codes that route results back through onActivityResult. OPERATION_CHOOSE_PHOTO is
     * also passed as the code of the runtime storage-permission request.
     */
    companion object {
        private const val OPERATION_CAPTURE_PHOTO = 1001
        private const val OPERATION_CHOOSE_PHOTO = 1002
        private const val OPERATION_CHOOSE_PDF = 1003
    }

    /**
     * checkPremissionforImages compares its argument with these two strings by equality to choose
     * camera or gallery; any other string does nothing after permissions are granted.
     */
    val mCamera: String = "Camera"
    val mBrowser: String = "Browser"
    private var photoFile: File? = null
    /**
     * For the camera, createImageFile sets this before launch and onActivityResult decodes from
     * it. For the gallery it is set to the resolved real path and then to the compressed copy's
     * path.
     */
    private var currentPhotoPath: String? = ""
    /**
     * Holds either the file Uri from createImageFile or the Uri returned by the picker, whichever
     * was set last.
     */
    private var photoURI: Uri? = null

    /**
     * Category ids of "child" entries, filled once from the categories response and joined with
     * commas in pricing(), e.g. [12, 40] becomes "12,40".
     */
    var alSelectedSubCat: ArrayList<Int> = arrayListOf()
    /**
     * Replaced by the packages response only when that response is non-empty; until then it is the
     * initial empty list, and that is what pricing() passes on.
     */
    var alUserPackages: ArrayList<SeletedPackagesModel.Response>? = arrayListOf()
    var alSelectedHours: ArrayList<SelectedHourlyPricesModel.SelectedHourlyResponse>? = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Scoped to this fragment, so it outlives view recreation for as long as the fragment
        // lives, and it exists before onViewCreated starts the requests.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * Requests start first, then listeners are wired, and only then may the pricing dialog open;
     * the dialog reads the cached lists, which at this point may still be empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        callGetUserDetailsEndpoint(SharedPrefsManager.getInstance().getString("user_id", "")!!)
        callGetUserCategoriesEndpoint()
        callGetUserPackagesEndpoint()
        callGetHourlyChargesEndpoint()


        initListeners()
        // Opens the pricing dialog at once only when both the deep-link flag and the price-update
        // flag hold the string "true".
        if (SharedPrefsManager.getInstance().getString(Constant.PROFILE_DIPLINKING) == "true" &&
            SharedPrefsManager.getInstance()
                .getString(Constant.USER_NEED_PRICE_UPDATE) == "true"
        ) {
            pricing()
        }

        // Resets the deep-link flag after the check, so a later onViewCreated does not reopen the
        // dialog unless something stores "true" again.
        SharedPrefsManager.getInstance().setString(Constant.PROFILE_DIPLINKING, "false")
    }

    /**
     * Uses requireView() throughout, so it may only run once onCreateView has returned a view;
     * onViewCreated guarantees that.
     */
    private fun initListeners() {

        requireView().findViewById<MaterialTextView>(R.id.tvversion).text =
            "Version:1.40"

        // The title row and its description row lead to the same destination, and the same holds
        // for the bank and qualification rows below.
        requireView().findViewById<TextView>(R.id.tvProfessionalDetails).setOnClickListener {

            findNavController().navigate(R.id.navigation_edit_professional_details)
        }

        requireView().findViewById<TextView>(R.id.tvProfessionalDetailsDescription)
            .setOnClickListener {

                findNavController().navigate(R.id.navigation_edit_professional_details)
            }

        requireView().findViewById<TextView>(R.id.tvBankDetails).setOnClickListener {
            findNavController().navigate(R.id.navigation_bank_list)
        }

        requireView().findViewById<TextView>(R.id.tvBankDetailsDescription).setOnClickListener {
            findNavController().navigate(R.id.navigation_bank_list)
        }

        requireView().findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            findNavController().navigate(R.id.navigation_edit_profile_info)
        }

        requireView().findViewById<TextView>(R.id.tvQualificationDetails).setOnClickListener {

            findNavController().navigate(R.id.qualificationFragment)

        }

        requireView().findViewById<TextView>(R.id.tvQualificationDetailsDescription)
            .setOnClickListener {
                findNavController().navigate(R.id.qualificationFragment)
            }

        // The pricing, professional-details and qualification rows and their separators are shown
        // only when the stored flag equals "true". Any other stored value hides them with GONE, so
        // they take no layout space.
        if (SharedPrefsManager.getInstance().getString(Constant.USER_NEED_PRICE_UPDATE) == "true") {
            requireView().findViewById<TextView>(R.id.tvPricing).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvProfessionalDetails).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvProfessionalDetailsDescription).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.viewSeperator1).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvQualificationDetails).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvQualificationDetailsDescription).visibility =
                View.VISIBLE

            requireView().findViewById<View>(R.id.viewSeperator3).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvPricing).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvProfessionalDetails).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvProfessionalDetailsDescription).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.viewSeperator1).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tvQualificationDetails).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvQualificationDetailsDescription).visibility =
                View.GONE

            requireView().findViewById<View>(R.id.viewSeperator3).visibility = View.GONE
        }

        // The avatar passes mBrowser, so this tap leads to the gallery branch and not to the
        // camera.
        requireView().findViewById<ShapeableImageView>(R.id.imUser).setOnClickListener { checkPremissionforImages(mBrowser) }

        requireView().findViewById<TextView>(R.id.tvPricing).setOnClickListener {

            pricing()
        }

        requireView().findViewById<TextView>(R.id.tvLogout).setOnClickListener {

            // Inflates a custom layout for the logout confirmation; the title text is set from a
            // string resource rather than from the layout.
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.alert_logout, null)

            val builder = AlertDialog.Builder(requireContext())
                .setView(view)


            val textTitle = view.findViewById<TextView>(R.id.tvLogoutMsg)
            textTitle.text = resources.getString(R.string.logout_msg)

            val alertDialog = builder.show()

            // Outside touches cannot close this dialog, so it is closed through its two buttons or
            // the back key.
            alertDialog.setCanceledOnTouchOutside(false)

            // Marks a dialog as showing. The dismiss listener clears the mark on every close path,
            // including the back key, so the extra calls in the button handlers only repeat it.
            setDialogShow(true)
            alertDialog.setOnDismissListener { setDialogShow(false) }

            val window = alertDialog.window!!

            // A transparent window background lets the shape drawn by the custom layout show
            // instead of the default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent)

            val btnYes = view.findViewById<MaterialButton>(R.id.btnYes)
            val btnNo = view.findViewById<MaterialButton>(R.id.btnNo)

            // Starts the logout request and closes the dialog at once; the outcome arrives later
            // through the observer set up in callLogoutEndpoint.
            btnYes.setOnClickListener {

                callLogoutEndpoint()
                setDialogShow(false)
                alertDialog.dismiss()
            }

            btnNo.setOnClickListener {

                setDialogShow(false)
                alertDialog.dismiss()
            }
        }


    }

    /**
     * Offers two paths, package update or hourly update, each navigating with a bundle built from
     * the lists cached by the endpoint observers.
     */
    fun pricing() {

        // Force-unwraps the host activity, so calling this while detached throws.
        activity!!.setTitle("")

        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_pricing_update, null)

        //Creating the AlertDialog object and displaying it
        val alertDialog = AlertDialog.Builder(requireContext())
            .setView(view)
            .show()

        // This dialog can be closed by touching outside, which bypasses the buttons; its dismiss
        // listener still calls setDialogShow(false).
        alertDialog.setCanceledOnTouchOutside(true)

        setDialogShow(true)
        alertDialog.setOnDismissListener { setDialogShow(false) }

        val window = alertDialog.window!!

        window.setBackgroundDrawableResource(android.R.color.transparent)

        view.findViewById<MaterialButton>(R.id.btnUpdatePackages).setOnClickListener {

            // Example bundle: sub-categories [3, 7] give "3,7", selected_packages is the cached
            // list (possibly still empty), and from_edit is true.
            val bundle = bundleOf(

                    "sub_category_id" to alSelectedSubCat.joinToString(separator = ","),
                    "selected_packages" to alUserPackages,
                    "from_edit" to true
            )

            // Navigation happens before the dismiss, and the dismiss listener then clears the
            // dialog mark again.
            findNavController().navigate(R.id.action_profile_to_nav_update_package, bundle)

            setDialogShow(false)
            alertDialog.dismiss()
        }

        view.findViewById<MaterialButton>(R.id.btnUpdateHourly).setOnClickListener {

            // Carries only the cached hourly list, which stays the initial empty list if the
            // hourly request has not returned rows.
            val bundle = bundleOf(

                    "selected_hours" to alSelectedHours,
            )

            findNavController().navigate(R.id.action_profile_to_nav_update_hourly, bundle)

            setDialogShow(false)
            alertDialog.dismiss()
        }
    }

    /**
     * Dexter asks for CAMERA and WRITE_EXTERNAL_STORAGE together, and both must be granted before
     * either branch runs.
     */
    private fun checkPremissionforImages(mSelectionType: String) {
        Dexter.withActivity(requireActivity())
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {

                        if (mSelectionType == mCamera) {
                            capturePhoto()
                        } else if (mSelectionType == mBrowser) {
                            // The gallery branch checks storage again and raises the system
                            // request only when both write and read are denied; if either one is
                            // granted, the gallery opens directly.
                            if (ContextCompat.checkSelfPermission(
                                    requireContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(
                                    requireContext(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ) !=
                                PackageManager.PERMISSION_GRANTED
                            ) {
                                ActivityCompat.requestPermissions(
                                    requireActivity(),
                                    arrayOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    ),
                                    OPERATION_CHOOSE_PHOTO
                                )
                            } else openGallery()
                        }
                    } else if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                // Continues the request straight away without showing any explanation first.
                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                    token.continuePermissionRequest()
                }
            }).withErrorListener(null)
            .check()
    }

    /**
     * createImageFile must run before launch because it sets currentPhotoPath, which
     * onActivityResult reads. The camera app writes through a FileProvider content Uri whose
     * authority is the package name plus ".provider".
     */
    internal fun capturePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val photoFile: File = createImageFile()

        intent.putExtra(
            MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                requireContext(),
                requireActivity().packageName + ".provider", photoFile
            )
        )
        startActivityForResult(intent, OPERATION_CAPTURE_PHOTO)
    }

    internal fun openGallery() {
        val photoPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        photoPickerIntent.type = "image/*"
        startActivityForResult(photoPickerIntent, OPERATION_CHOOSE_PHOTO)
    }

    /**
     * Handles request code 1 only, and looks only at the first grant result: granted opens the
     * gallery, anything else shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) openGallery()
            else Toast.makeText(
                requireContext(),
                "Unfortunately You are Denied Permission to Perform this Operataion.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Dispatches on the request code; any result other than RESULT_OK is ignored, and unmatched
     * codes such as the settings code 101 fall through with no action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            OPERATION_CAPTURE_PHOTO -> if (resultCode == Activity.RESULT_OK) {
                // Decodes the captured file from the path stored by createImageFile before the
                // camera was launched.
                val myBitmap = BitmapFactory.decodeFile(currentPhotoPath)
                val stream = ByteArrayOutputStream()
                // Re-encodes the bitmap as a JPEG at quality 100 into an in-memory stream.
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)

                currentPhotoPath?.split("/")?.last()?.split(".")

                // This branch only displays the captured image; it makes no upload call.
                requireView().findViewById<ShapeableImageView>(R.id.imUser).setImageBitmap(myBitmap)
            }
            OPERATION_CHOOSE_PHOTO -> {
                if (resultCode != Activity.RESULT_OK) return
                // Get the Uri of data
                photoURI = data!!.data

                // The Uri is force-unwrapped, so a picker result with no data throws here; an
                // unresolvable Uri changes nothing.
                val realPath = RealPathUtil.getRealPathFromURIAPI19(requireContext(), photoURI!!) ?: return
                currentPhotoPath = realPath

                // The picked image is decoded from its resolved file path and shown before any
                // upload starts.
                val myBitmap = BitmapFactory.decodeFile(realPath)
                val stream = ByteArrayOutputStream()
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)

                requireView().findViewById<ShapeableImageView>(R.id.imUser).setImageBitmap(myBitmap)

                var body: MultipartBody.Part? = null
                // Uploads the compressed copy, not the original. A non-empty result path becomes a
                // "profile_picture" part named after that file, and an empty path sends the
                // request with a null part.
                val newFilePath = imageCompression.compressImage(realPath)
                currentPhotoPath = newFilePath
                if (newFilePath!!.isNotEmpty()) {
                    val file = File(newFilePath)
                    val imgFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
                    body = MultipartBody.Part.createFormData("profile_picture", file.name, imgFile)
                }
                // The stored user id is wrapped as a RequestBody to go alongside the image part.
                calluploadUserProfilePictureEndpoint(CommonUtil.createPartFromString(SharedPrefsManager.getInstance().getString("user_id", "")!!), body)
            }

        }
    }

    /**
     * Returns the text after the last '/' of the Uri path, e.g. "/external/images/media/42" gives
     * "42". A null Uri or a path with no '/' gives null, and a Uri with no path throws at the !!.
     */
    fun getFileName(uri: Uri?): String? {
        if (uri == null) return null
        var fileName: String? = null
        var path: String = uri.getPath()!!
        var cut = path.lastIndexOf('/')
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }

        return fileName
    }

    /**
     * Creates an empty file in the public Pictures directory for the camera to fill, and records
     * its path and file Uri as side effects.
     */
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        var image: File? = null
        try {
            // createTempFile inserts generated characters between prefix and suffix, so two
            // captures within the same second still get distinct names.
            image = File.createTempFile(
                "clickafix${timeStamp}_",  /* temp prefix */
                ".png",  /* suffix */
                storageDir /* directory */
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // An IOException above is only printed, leaving image null, and the !! here then throws
        // instead of returning a file.
        photoURI = Uri.fromFile(File(image!!.absolutePath))
        currentPhotoPath = image.absolutePath
        return image
    }

    /**
     * The positive button cancels the dialog and opens this app's system settings page; Cancel
     * just closes it.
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

    private fun openSettings() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        // Request code 101 has no case in onActivityResult, so coming back from settings triggers
        // nothing here.
        startActivityForResult(intent, 101)
    }

    /**
     * When offline it shows the network dialog and makes no request. Otherwise it shows the
     * spinner, which the observer hides on any result.
     */
    private fun callGetUserDetailsEndpoint(loginuserid: String) {

        if (CommonUtil.isOnline(requireContext())) {

            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE


            viewModel.getUserDetail(loginuserid)

            // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed
            // and a new one is added on each onViewCreated.
            viewModel.observableUserProfileDetails.observe(viewLifecycleOwner, Observer { result ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE

                if (result != null) {

                    if (result.getSuccess()!!) {

                        requireView().findViewById<TextView>(R.id.tvName).setText(result.getResponse()?.name)
                        requireView().findViewById<TextView>(R.id.tvEmail).setText(result.getResponse()?.email)
                        requireView().findViewById<TextView>(R.id.tvPhoneNumber).setText(result.getResponse()?.mobile_number.toString())
                        // A null or empty profile picture skips loading and keeps the current image.
                        if (result.getResponse()?.profile_picture?.isNotEmpty() == true) {
                            try {
                                Glide.with(requireContext())
                                    .load(result.getResponse()?.profile_picture)
                                    .placeholder(R.drawable.ic_profile)
                                    .into(requireView().findViewById<ShapeableImageView>(R.id.imUser))
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    } else {

                        // The exact message "Unauthorized" ends the session; any other message
                        // opens a dialog, and a null message shows nothing.
                        if (result.getMessage() == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            result.getMessage()?.let { openDialog(it) }
                        }

                    }
                } else {

                    // A null result means no usable response, so a generic warning is shown.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else openNetworkCheckDialog()
    }

    /**
     * The user id body is force-unwrapped; the image part may be null when compression gave an
     * empty path.
     */
    private fun calluploadUserProfilePictureEndpoint(loginuserid: RequestBody?, @Part image: MultipartBody.Part?) {

        if (CommonUtil.isOnline(requireContext())) {

            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE


            viewModel.UploadUserProfilePicture(loginuserid!!, image)

            viewModel.observableUpdateProfilePic.observe(viewLifecycleOwner, Observer { result ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE

                if (result != null) {

                    // Only failure is reported; on success the observer just hides the spinner,
                    // and the new picture has already been set locally.
                    if (!result.success!!) {

                        if (result.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            result.message?.let { openDialog(it) }
                        }

                    }
                } else {

                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else openNetworkCheckDialog()
    }

    /**
     * Unlike the other requests, this one does not toggle the spinner.
     */
    private fun callGetUserCategoriesEndpoint() {

        if (CommonUtil.isOnline(requireContext())) {

            viewModel.getUserCategories(SharedPrefsManager.getInstance().getString("user_id", "")!!)

            viewModel.observableSelectedUserCategories.observe(viewLifecycleOwner, Observer { result ->

                if (result != null) {

                    if (result.success == true) {

                        // Example: entries (child 5, parent 2, child 9) yield [5, 9]. The list is
                        // filled only while empty, so repeated emissions add no duplicates. The
                        // same list object is then handed to AppController, so later changes to it
                        // are seen there.
                        if (result.response?.isNotEmpty() == true) {
                            var sub_categories_id =
                                    result.response!!.filter { it.type == "child" }.map { it.category_id }

                            if (alSelectedSubCat.isEmpty()) {
                                alSelectedSubCat.addAll(sub_categories_id)
                            }


                            (requireActivity().application as AppController).SELECTED_SUB_CATEGORY = alSelectedSubCat

                        }

                    } else {
                        if (result.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            result.message?.let { openDialog(it) }
                        }

                    }
                } else {

                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else openNetworkCheckDialog()
    }

    /**
     * Keeps the previous list when the response is empty or fails, so pricing() can still pass the
     * initial empty list.
     */
    private fun callGetUserPackagesEndpoint() {

        if (CommonUtil.isOnline(requireContext())) {

            viewModel.getUserPackages(SharedPrefsManager.getInstance().getString("user_id", "")!!)

            viewModel.observableSelectedUserPackages.observe(viewLifecycleOwner, Observer { result ->

                if (result != null) {

                    if (result.success == true) {

                        if (result.response?.isNotEmpty() == true) {
                            // Replaces the field with the response list through an unchecked cast
                            // to ArrayList.
                            alUserPackages = result.response as ArrayList<SeletedPackagesModel.Response>?
                        }

                    } else {
                        if (result.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            result.message?.let { openDialog(it) }
                        }

                    }
                } else {

                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else openNetworkCheckDialog()
    }

    /**
     * Caches the hourly rows for the hourly-update button in pricing(), following the same
     * replace-only-when-non-empty rule as the packages request.
     */
    private fun callGetHourlyChargesEndpoint() {


        if (CommonUtil.isOnline(requireContext())) {

            viewModel.getUserHourlyCharges(SharedPrefsManager.getInstance().getString("user_id", "")!!)

            viewModel.observableGetSelectedHourly.observe(viewLifecycleOwner, Observer { result ->

                if (result != null) {

                    if (result.success == true) {

                        if (result.response?.isNotEmpty() == true) {
                            alSelectedHours = result.response as ArrayList<SelectedHourlyPricesModel.SelectedHourlyResponse>?
                        }

                    } else {
                        if (result.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            result.message?.let { openDialog(it) }
                        }

                    }
                } else {

                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else openNetworkCheckDialog()
    }

    /**
     * On success, local state is torn down before MainActivity starts; failures follow the same
     * Unauthorized or message handling as the other requests.
     */
    private fun callLogoutEndpoint() {

        if (CommonUtil.isOnline(requireContext())) {

            viewModel.logout(
                SharedPrefsManager.getInstance().getString("user_id", "")!!
            )

            viewModel.observableLogout.observe(viewLifecycleOwner, Observer { result ->

                if (result != null) {

                    if (result.success) {

                        // Clears every stored preference, including "user_id" and the flags read
                        // in onViewCreated.
                        SharedPrefsManager.getInstance().clearPrefs()

                        Freshchat.resetUser(requireContext())
                        // Starts MainActivity with "is_logout" set to true, then finishes the
                        // current activity so the profile screen cannot be reached with the back
                        // key.
                        startActivity(Intent(requireContext(), MainActivity::class.java).putExtra("is_logout", true))
                        requireActivity().finish()

                    } else {

                        if (result.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            result.message?.let { openDialog(it) }
                        }
                    }
                } else {

                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else openNetworkCheckDialog()
    }
}
