/*
 * Collects an optional identity picture and an optional certificate image for a provider profile,
 * uploads them with a certificate number, and then sends the user to the next screen based on
 * server state. Pictures come from two sources. A camera capture writes into a file that
 * createFile prepares, and a gallery pick is turned into a file path. Each picture is compressed,
 * shown as a preview, and its path is kept in currentPhotoPath or currentPDFPath, which the
 * Continue button reads. A successful upload triggers the appointment-status call, which in turn
 * may trigger the profile-step call, and each call's observer decides the next move.
 */
package com.evsarix.clickafix.views.fragments

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.DialogInterface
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
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.RealPathUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.activities.NavigationActivity

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.http.Part

/**
 * The fragment's main state is the two path fields. An empty string means no file is chosen, and
 * the Continue handler and the cross buttons depend on that meaning.
 */
class CompleteProfileTwoFragment : BaseFragment() {
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Path of the identity picture. createFile sets it before a capture, onActivityResult replaces
     * it with the compressed path, and the cross button or a cancelled pick resets it to "".
     */
    private var currentPhotoPath: String? = ""
    private var currentPDFPath: String? = ""
    /**
     * Copy of currentPDFPath taken just before a certificate capture. A cancelled capture restores
     * it, so the certificate chosen earlier is kept.
     */
    private var previousPDFPath: String? = ""
    /**
     * Content URI from the last certificate pick, kept only so it can be resolved to a path.
     */
    private var pdfURI: Uri? = null
    /**
     * Set by a gallery pick to its content URI, or by createImageFile to a file URI.
     */
    private var photoURI: Uri? = null
    /**
     * File for the last gallery pick, built from the compressed path.
     */
    private var photoFile: File? = null
    /**
     * Selection tags that checkPremissionforImages compares against, with equals, to choose which
     * picker to open once permissions are granted.
     */
    val mCamera = "Camera"
    val mBrowser = "Browser"
    val mPDF = "PDF"
    val mNCA_Camera = "NCA_Camera"

    companion object {
        /**
         * Request codes for startActivityForResult, matched again in onActivityResult. The two
         * capture codes also tell createFile which path field to fill.
         */
        private const val OPERATION_CAPTURE_PHOTO = 1001
        private const val OPERATION_CHOOSE_PHOTO = 1002
        private const val OPERATION_CHOOSE_PDF = 1003
        private const val OPERATION_CAPTURE_NCA = 1004
    }
    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        // Scoped to this fragment, so the LiveData observed below belongs to the same model that
        // receives each request.
        viewModel =
            ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        val root: View =
            inflater.inflate(R.layout.fragment_complete_profile_two2, container, false)
        // The root is inflated without attaching it to container, because the fragment framework
        // attaches it itself.
        return root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are wired here and not in onCreateView, because initListener looks up every
        // view through requireView, which throws until the view exists.
        initListener()
    }

    private fun initListener() {
        // The document type in the label comes from Constant.DOCUMENTTYPE and is not fixed in the
        // layout.
        requireView().findViewById<TextView>(R.id.tvuploadtext).text =
            "Upload ${Constant.DOCUMENTTYPE} Id Picture (optional)"
        requireView().findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {

            var file: File?
            var requestFile: RequestBody?
            var passportImageBody: MultipartBody.Part? = null
            // Both file parts are optional. An empty path leaves the part null, so the request is
            // sent without that field.
            if (currentPhotoPath?.isNotEmpty()!!) {
                file = File(currentPhotoPath)
                requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                // The form field is named passport_picture and carries the file's own name, for
                // example the compressed file's name.
                passportImageBody =
                    MultipartBody.Part.createFormData("passport_picture", file.name, requestFile)
            }
            var ncaCertificateBody: MultipartBody.Part? = null
            // isNcaCheck is 0 when a certificate file is attached and 1 when none is. For example,
            // if nothing was picked, currentPDFPath is "", so the value is 1 and
            // ncaCertificateBody stays null. The value is passed on as notmanditory.
            var isNcaCheck = if (currentPDFPath?.isNotEmpty()!!) {
                file = File(currentPDFPath)
                requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                ncaCertificateBody =
                    MultipartBody.Part.createFormData("nca_certificate", file.name, requestFile)
                0
            } else {
                1
            }

            // The certificate number is sent exactly as typed, including empty text. Nothing on
            // this path validates it.
            val certificate_number = CommonUtil.createPartFromString(requireView().findViewById<TextInputEditText>(R.id.etcertificatenumber).text.toString())
            // The user id comes from shared preferences and defaults to "" when it was never
            // stored.
            val login_user_id = CommonUtil.createPartFromString( SharedPrefsManager.getInstance().getString("user_id","")!!)


            // When isNcaCheck is 1, ncaCertificateBody is already null, so the two branches send
            // the same values.
            if (isNcaCheck == 0){

                callAddCertificatesEndpoint(certificate_number,login_user_id,passportImageBody,ncaCertificateBody,isNcaCheck)
           }
            else{
                callAddCertificatesEndpoint(certificate_number,login_user_id,passportImageBody,null,isNcaCheck)
            }
        }


        // The certificate pair: flUploadNCA picks from content and flTakeAPicNCA uses the camera.
        // The identity picture pair below follows the same split.
        requireView().findViewById<FrameLayout>(R.id.flUploadNCA).setOnClickListener {

            checkPremissionforImages(mPDF)
        }
        requireView().findViewById<FrameLayout>(R.id.flTakeAPicNCA).setOnClickListener {
            checkPremissionforImages(mNCA_Camera)
        }

        requireView().findViewById<FrameLayout>(R.id.flBrowser).setOnClickListener {
            checkPremissionforImages(mBrowser)
        }



        requireView().findViewById<FrameLayout>(R.id.flTakeAPic).setOnClickListener {
            checkPremissionforImages(mCamera)
        }

        // Clearing the path, not just the preview, is what makes Continue send no picture part.
        requireView().findViewById<ImageView>(R.id.imCross).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.llImageNameContainer).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPassportName).text = ""
            requireView().findViewById<ImageView>(R.id.imPassportBrowser).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.imPassportTakeAPic).visibility = View.INVISIBLE
            currentPhotoPath = ""
        }

        // Clears the certificate path, so isNcaCheck becomes 1 on the next Continue.
        requireView().findViewById<ImageView>(R.id.imCrossNCA).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.llNCAContainer).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNCANumber).text = ""
            requireView().findViewById<ImageView>(R.id.imNCABrowser).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.imTakeAPicNCA).visibility = View.INVISIBLE
            currentPDFPath = ""
        }
    }

    private fun checkPremissionforImages(mSelectionType:String) {
        // Camera and write-storage permissions are requested for every option, including the
        // content pickers. If any permission is denied without being permanently denied, nothing
        // further happens.
        Dexter.withActivity(requireActivity()).withPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    // equals compares the string contents, so each tag chooses exactly one action.
                    if(mSelectionType.equals(mCamera)){
                        capturePhoto(OPERATION_CAPTURE_PHOTO)
                    }else if(mSelectionType.equals(mNCA_Camera)){
                        capturePhoto(OPERATION_CAPTURE_NCA)
                    }else if(mSelectionType.equals(mBrowser)){
                        //check again for permission
                        if (ContextCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // The storage request is made only when both storage permissions are
                            // missing, because the two checks are joined with &&. If either one is
                            // granted, the gallery opens directly. The request goes through the
                            // activity with code 1002.
                            ActivityCompat.requestPermissions(
                                requireActivity(), arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                ), 1002
                            )
                        } else openGallery()
                    }else if(mSelectionType.equals(mPDF)){
                        // The certificate picker offers image content only. Its result comes back
                        // under OPERATION_CHOOSE_PDF.
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "image/*"
                        startActivityForResult(intent, OPERATION_CHOOSE_PDF)
                    }
                }
                // check for permanent denial of any permission
                else if (report.isAnyPermissionPermanentlyDenied) {
                    showSettingsDialog()
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: List<PermissionRequest>,
                token: PermissionToken,
            ) {
                // Continuing the request without a custom rationale lets the system prompt appear
                // again.
                token.continuePermissionRequest()
            }
        }).withErrorListener(null)
            .check()
    }

    /**
     * Order matters here. createFile stores the target path in the field that matches type before
     * the camera starts, because the camera writes into that file and onActivityResult reads the
     * field, not the returned intent.
     */
    fun capturePhoto( type: Int ) {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Create the File where the photo should go.
        if (type == OPERATION_CAPTURE_NCA) previousPDFPath = currentPDFPath
        val photoFile: File? = createFile(type)
        cameraIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            photoFile?.let {
                // The authority must match the FileProvider declared for this package, or
                // getUriForFile throws. If createFile returned null, the extra is put as null.
                FileProvider.getUriForFile(
                    requireContext(), requireActivity().packageName + ".provider", it
                )
            }
        )
        // type also serves as the request code, so the result comes back as a capture code.
        startActivityForResult(cameraIntent, type)
    }

    /**
     * Used for the identity picture. The result comes back under OPERATION_CHOOSE_PHOTO.
     */
    fun openGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, OPERATION_CHOOSE_PHOTO)
    }

    /**
     * Acts only on request code 1. An empty grantResults, which is what a cancelled request
     * returns, or a denied first entry shows a toast. Otherwise the gallery opens. Only the first
     * result is checked.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (grantResults.size == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    requireContext(),
                    "Unfortunately You are Denied Permission to Perform this Operataion.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                openGallery()
            }
        }
    }

    /**
     * Each request code updates one path field and its preview. Every success branch first
     * compresses the file, then decodes the compressed path for display, so the preview and the
     * upload use the same file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == OPERATION_CAPTURE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // The returned path replaces the raw capture path, so Continue uploads the
                // compressed file.
                currentPhotoPath = imageCompression.compressImage(currentPhotoPath)

                // Only the last path segment is shown. For example, /storage/pics/JPEG_a_1.jpg
                // displays as JPEG_a_1.jpg.
                val imageUrl = currentPhotoPath?.split("/")
                requireView().findViewById<LinearLayout>(R.id.llImageNameContainer).visibility = View.VISIBLE
                val myBitmap = BitmapFactory.decodeFile(currentPhotoPath)
                val baos = ByteArrayOutputStream()
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

                // Only one identity picture is kept, so the camera preview is shown and the
                // gallery preview is hidden.
                requireView().findViewById<ImageView>(R.id.imPassportTakeAPic).setImageBitmap(myBitmap)
                requireView().findViewById<ImageView>(R.id.imPassportTakeAPic).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imPassportBrowser).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvPassportName).text = imageUrl?.last()
            } else {
                // A cancelled capture clears the stored path, so Continue then sends no picture
                // part.
                currentPhotoPath = ""

            }

        } else if (requestCode == OPERATION_CHOOSE_PHOTO) {

            if (resultCode == RESULT_OK) {
                // The picked content URI is read from the result intent, unlike a capture, whose
                // file path is already stored.
                photoURI = data!!.data

                // The content URI is turned into a file-system path, because compressImage and
                // File(...) below work on paths. If no path can be resolved, nothing changes.
                currentPhotoPath =
                    RealPathUtil.getRealPathFromURIAPI19(requireContext(), photoURI!!) ?: return

                // Same as for a capture: from here on, the compressed path is the one used for
                // display and upload.
                currentPhotoPath = imageCompression.compressImage(currentPhotoPath)

                val imageUrl = currentPhotoPath?.split("/")
                val ext = imageUrl?.last()?.split(".")


                // photoFile points at the compressed file, not at the original pick.
                photoFile = File(currentPhotoPath)
                val myBitmap = BitmapFactory.decodeFile(currentPhotoPath)

                val baos = ByteArrayOutputStream()
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

                // Gallery preview shown and camera preview hidden, the mirror image of the capture
                // branch.
                requireView().findViewById<ImageView>(R.id.imPassportBrowser).setImageBitmap(myBitmap)
                requireView().findViewById<ImageView>(R.id.imPassportBrowser).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imPassportTakeAPic).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.llImageNameContainer).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPassportName).text = imageUrl?.last()

            } else {
                // A cancelled pick clears the path the same way a cancelled capture does.
                currentPhotoPath = ""

            }


        }

        // This is a separate if rather than an else-if, but the request codes are distinct, so at
        // most one branch runs for a given result.
        if(requestCode == OPERATION_CHOOSE_PDF){
            if(resultCode == RESULT_OK){
                pdfURI = data!!.data
                // If no path can be resolved, the method returns and currentPDFPath keeps its
                // earlier value.
                currentPDFPath = RealPathUtil.getRealPathFromURIAPI19(requireContext(), pdfURI!!) ?: return

                // The certificate pick is compressed like the photos, so the uploaded certificate
                // is the compressed file.
                currentPDFPath = imageCompression.compressImage(currentPDFPath)

                val imageUrl = currentPDFPath?.split("/")


                val myBitmap = BitmapFactory.decodeFile(currentPDFPath)

                val baos = ByteArrayOutputStream()
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

                requireView().findViewById<ImageView>(R.id.imNCABrowser).setImageBitmap(myBitmap)
                requireView().findViewById<ImageView>(R.id.imNCABrowser).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imTakeAPicNCA).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.llNCAContainer).visibility = View.VISIBLE
                // The label shows only the file name, split on "/" as for the identity picture.
                requireView().findViewById<TextView>(R.id.tvNCANumber).text = imageUrl?.last()
            }
        }
        // The capture wrote to the file whose path createFile stored in currentPDFPath, so that
        // path is compressed here and not one read from data. On cancel the path from before the
        // capture is restored, so an earlier certificate path stays.
        if(requestCode == OPERATION_CAPTURE_NCA){
            if (resultCode == RESULT_OK) {
                currentPDFPath = imageCompression.compressImage(currentPDFPath)

                val imageUrl = currentPDFPath?.split("/")


                val myBitmap = BitmapFactory.decodeFile(currentPDFPath)

                val baos = ByteArrayOutputStream()
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                requireView().findViewById<ImageView>(R.id.imTakeAPicNCA).setImageBitmap(myBitmap)
                requireView().findViewById<ImageView>(R.id.imTakeAPicNCA).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imNCABrowser).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.llNCAContainer).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvNCANumber).text = imageUrl?.last()
            } else {
                currentPDFPath = previousPDFPath
            }

        }



    }

    /**
     * Creates a .png file in the shared public Pictures directory and sets photoURI and the
     * matching path field. If createTempFile throws, the exception is printed and image!! then
     * throws NullPointerException.
     */
    private fun createImageFile(type: Int): File{
        // No locale is given, so the device's default locale formats the digits.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        var image:File? = null
        try {
            image = File.createTempFile("clickafix${timeStamp}_", ".png", storageDir)
        }
        catch (e:IOException){
            e.printStackTrace()
        }
        image = image!!
        val path2 = image.getAbsolutePath()
        photoURI = Uri.fromFile(File(path2))
        val currentPath = image.absolutePath
        when (type) {
            OPERATION_CAPTURE_PHOTO -> {
                currentPhotoPath = currentPath
            }
            OPERATION_CAPTURE_NCA->{
                currentPDFPath = currentPath
            }
        }
        return image
    }

    /**
     * Creates an empty .jpg file in this app's external Pictures directory. createTempFile adds
     * random digits after the prefix, so two captures in the same second still get distinct files.
     * Any exception returns null before a path field is touched.
     */
    private fun createFile(type: Int): File? {
        return try {
            // Locale.ENGLISH keeps the timestamp in ASCII digits whatever the device locale is.
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
            val storageDir = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val image: File = File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
            val currentPath = image.absolutePath
            when (type) {
                OPERATION_CAPTURE_PHOTO -> {
                    currentPhotoPath = currentPath
                }
                OPERATION_CAPTURE_NCA->{
                    currentPDFPath = currentPath
                }
            }
            image
        }catch (e:Exception) {
            null
        }
    }


    /**
     * A null path becomes the text "null" through toString, which counts as filled. Only an empty
     * path shows the warning dialog and returns false.
     */
    private fun isValid(): Boolean {
        if (currentPhotoPath.toString().isNullOrEmpty()) {
            val errorMsg = resources.getString(R.string.warn_msg_passport_image)
            openDialog(errorMsg)
            return false
        }
        return true
    }

    /**
     * Shown only after a permanent denial, because the system prompt can no longer be raised from
     * the app.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS",
            DialogInterface.OnClickListener { dialog, which ->
                dialog.cancel()
                // The dialog is cancelled before leaving, so it is not still shown when the user
                // returns.
                openSettings()
            })
        builder.setNegativeButton("Cancel", null)
        builder.show()
    }

    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A package URI opens this app's own details page in system settings.
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        // Code 101 is not matched in onActivityResult, so returning from settings changes nothing
        // here. The user has to tap an option again to re-check permissions.
        startActivityForResult(intent, 101)
    }


    /**
     * Uploads the trade certificates through the view model and observes the result.
     * Shows the network dialog when offline.
     */
    private fun callAddCertificatesEndpoint(certificate_number:RequestBody,login_user_id: RequestBody,@Part passport_picture: MultipartBody.Part?, @Part nca_certificate: MultipartBody.Part?,notmanditory : Int) {
        //region Declaration
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        //endregion
        //region  isOnline
        if (CommonUtil.isOnline(requireContext())) {
            // notmanditory carries isNcaCheck, so the server is told whether a certificate file is
            // attached.
            viewModel.addTradeCertification(
                certificate_number,
                login_user_id,
                passport_picture,
                nca_certificate,
                notmanditory
            )

            //region Observe observableCompleteInfo
            viewModel.observableCompleteInfo.observe(viewLifecycleOwner) { commonResponseModel ->

                //region Progress gone
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                //endregion

                if (commonResponseModel != null) {
                    //region  isSuccessful
                    if (commonResponseModel.success) {
                        // On success the flow moves on to the appointment status, using the stored
                        // user id.
                        callGetUserAppointmentEndpoint(SharedPrefsManager.getInstance().getString("user_id","")!!)
                    }
                    //endregion
                    else {
                        // A server failure shows its own message, and the progress bar is already
                        // hidden.
                        openDialog(commonResponseModel.message)
                    }
                }
                //endregion
                else {
                    // A null response, such as a failed call, gets the generic warning.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
            //endregion
        } else openNetworkCheckDialog()
    }

    //region  callGetUserAppointmentEndpoint() Function
    /**
     * Calling getUserAppointment EndPoint
     */
    private fun callGetUserAppointmentEndpoint(login_user_id: String) {
        // The second link in the chain. Its observer either leaves the flow or calls
        // callProfileStepEndpoint.
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getUserAppointment(
                login_user_id
            )

            //region Observe observableGetUserAppointment
            viewModel.observableGetUserAppointment.observe(viewLifecycleOwner) { appointmentStatusModel ->
                if (appointmentStatusModel != null) {
                    //region  isSuccessful
                    if (appointmentStatusModel.success == true) {
                        //region If Appointment done & verified
                        if (appointmentStatusModel.is_verify == true) {
                            // A verified user goes straight to the main screen as a login.
                            // Finishing the activity means back does not return here.
                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "login")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                            )
                            requireActivity().finish()
                            //endregion
                        }
                        //region Else Appointment Not Done
                        else {
                            //region  callProfileStepEndpoint() Calling
                            callProfileStepEndpoint(SharedPrefsManager.getInstance().getString("user_id")!!, appointmentStatusModel)
                            //endregion
                        }
                        //endregion
                    }
                    //region If Failure
                    else {
                        //region Unauthorized
                        if (appointmentStatusModel.message == "Unauthorized") {
                            // Matching the exact message "Unauthorized" is what triggers the
                            // token-expiry logout. Any other failure text is shown as a dialog.
                            logoutOnTokenExpire()
                        }
                        //endregion
                        //region Other Reason
                        else {
                            // A failure with a null message shows nothing.
                            appointmentStatusModel.message?.let { openDialog(it) }
                        }
                        //endregion
                    }
                    //endregion
                }
                //endregion
                //region isUnSuccessful
                else {
                    // A null status model gets the generic warning.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
                //endregion
            }
            //endregion
        } else openNetworkCheckDialog()
    }
    //endregion

    //region  callProfileStepEndpoint() Function
    /**
     * Calling getUserProfileStep EndPoint
     */
    private fun callProfileStepEndpoint(login_user_id: String, appointmentStatusModel: AppointmentStatusModel) {
        // The branches are checked in order and the first match wins. For example, with step 3,
        // is_personal_verified 1 and is_trade_verified 3, the second branch matches and opens
        // SCREEN_VERIFIED 2, even though step is 3.
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getUserProfileStep(
                login_user_id
            )

            //region Observe observableProfileStep
            viewModel.observableProfileStep.observe(viewLifecycleOwner) { profileStepModel ->
                if (profileStepModel != null) {
                    //region  isSuccessful
                    if (profileStepModel.success) {
                        //region If personal info not verified
                        if (profileStepModel.step >= 1 && profileStepModel.is_personal_verified == 0) {
                            // Each redirect passes a SCREEN_VERIFIED value from 1 to 5, which
                            // tells NavigationActivity which verification screen to open.
                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, 1)
                                    .putExtra(Constant.SCREEN_VERIFIED, 1)
                            )
                            requireActivity().finish()
                            //endregion
                        }
                        //region Else if Trade info not verified
                        else if (profileStepModel.step >= 1 && (profileStepModel.is_trade_verified == 0 || profileStepModel.is_trade_verified == 3)) {
                            // A trade status of 0 or 3 sends the user back to the trade screen.
                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, 1)
                                    .putExtra(Constant.SCREEN_VERIFIED, 2)
                            )
                            requireActivity().finish()
                            //endregion
                        }
                        //region Else if MCQS Pending
                        else if (profileStepModel.step == 2 && profileStepModel.is_mcqs_completed == 0) {
                            // This branch matches only when step is exactly 2. PROFILE_STEP passes
                            // that step value along.
                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, profileStepModel.step)
                                    .putExtra(Constant.SCREEN_VERIFIED, 3)
                            )
                            requireActivity().finish()
                            //endregion
                        }
                        //region Else if Professional Detail Pending
                        else if (profileStepModel.step >= 3 && (profileStepModel.is_qualification_verified == 0 || profileStepModel.is_qualification_verified == 3)) {
                            // A qualification status of 0 or 3 sends the user back to the
                            // professional details screen.
                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, 3)
                                    .putExtra(Constant.SCREEN_VERIFIED, 4)
                            )
                            requireActivity().finish()
                            //endregion
                        }
                        //region Else if Degree / Certificate or Certificates Number Pending
                        else if (profileStepModel.step == 4) {
                            // Step 4 always redirects, whatever the verification flags say.
                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, profileStepModel.step)
                                    .putExtra(Constant.SCREEN_VERIFIED, 5)
                            )
                            requireActivity().finish()
                            //endregion
                        }
                        //region Else if Appointment Pending
                        else if (profileStepModel.step == 5) {
                            //region If is_verify==true so here no need to move appointment
                            if (appointmentStatusModel.is_verify == true) {
                                // When is_verify is true at step 5, the move stays within this
                                // navigation graph, with no new activity.
                                findNavController().navigate(R.id.action_nav_complete_profile_trade_two_to_complete_professional_details)
                            }
                            //endregion
                            //region Else open appointment
                            else {
                                //region Time slot present: open office appointment
                                if (appointmentStatusModel.response?.time_slot?.isEmpty() == false) {
                                    // A non-empty time_slot selects the office flow. If time_slot
                                    // is null, the ?. call yields null, the comparison with false
                                    // fails, and the app flow below is chosen. Each flow
                                    // navigates, then starts a new NavigationActivity that carries
                                    // the appointment model, and finishes this one.
                                    findNavController().navigate(R.id.action_nav_complete_profile_trade_two_to_complete_Office_final)
                                    startActivity(
                                        Intent(requireContext(), NavigationActivity::class.java)
                                            .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM, "office")
                                            .putExtra(
                                                Constant.IS_VERIFIED, appointmentStatusModel.is_verify
                                            )
                                            .putExtra(Constant.PROFILE_STEP, profileStepModel.step)
                                            .putExtra(
                                                Constant.APPONITMENT_STATUS_MODEL, appointmentStatusModel
                                            )
                                    )
                                    requireActivity().finish()
                                }
                                //endregion
                                //region Else open appointment in app
                                else {
                                    findNavController().navigate(R.id.action_nav_complete_profile_trade_two_to_nav_complete_profile_three)
                                    startActivity(
                                        Intent(requireContext(), NavigationActivity::class.java)
                                            .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM, "app")
                                            .putExtra(
                                                Constant.IS_VERIFIED, appointmentStatusModel.is_verify
                                            )
                                            .putExtra(Constant.PROFILE_STEP, profileStepModel.step)
                                            .putExtra(
                                                Constant.APPONITMENT_STATUS_MODEL, appointmentStatusModel
                                            )
                                    )
                                    requireActivity().finish()
                                }
                                //endregion

                            }
                            //endregion
                        }

                        //region Else step 6: open navigation as logged in
                        else if (profileStepModel.step == 6) {
                            // Step 6 opens the main screen as a login. A step value that matches
                            // no branch, such as 0, leaves the user on this screen.
                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "login")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                            )
                            requireActivity().finish()
                        }
                        //endregion

                    }
                    //endregion
                    //region If Fail
                    else {
                        // A failed step lookup shows the server's message.
                        openDialog(profileStepModel.message)
                    }
                    //endregion
                }
                //endregion
                //region isUnSuccessful
                else {
                    // A null step model gets the generic warning.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
                //endregion
            }
            //endregion
        } else openNetworkCheckDialog()
    }
    //endregion
}
