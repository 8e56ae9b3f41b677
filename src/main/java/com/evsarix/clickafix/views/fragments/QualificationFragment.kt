/*
 * Loads the signed-in provider's saved qualification data (batch ID, year, academy and three
 * certificates) into a form, lets the user attach a new image for any of the grade, degree or
 * diploma certificate slots, and submits everything as one multipart request. A field that already
 * has a server value is shown read-only. A certificate marked verified is locked and dimmed.
 * Tapping an upload label stores the slot name in `type`, checks permission, and opens a
 * camera-or-gallery bottom sheet. Both image launchers end in setData, which compresses
 * `currentPhotoPath` and stores the result in the slot's path field. On submit, each non-empty
 * path becomes a file part; success navigates to the profile screen.
 */
package com.evsarix.clickafix.views.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.RealPathUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class QualificationFragment : BaseFragment() {
    /**
     * Created in onCreateView, so it is ready before onViewCreated registers observers on it.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Path of the image most recently captured or picked. For the camera, createImageFile sets it
     * before launch; for the gallery, pickImages sets it from the resolved path. setData then
     * replaces it with the compressed file's path.
     */
    private var currentPhotoPath: String? = ""
    /**
     * Slot the next image fills: "grade", "degree" or "diploma", set by the upload label tapped.
     * setData reads it after the activity result returns. While it is still empty, setData matches
     * no branch and the image is not assigned to any slot.
     */
    private var type=""
    private lateinit var photoURI: Uri
    /**
     * Paths of files to upload per slot; an empty string means no new file, and submit then passes
     * a null part for that slot. Set by setData and cleared by the matching cross icon.
     */
    private var gradePath = ""
    private var diplomaPath = ""
    private var degreePath = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Scoped to this fragment, so the view model and its LiveData live as long as the
        // fragment, not the activity.
        viewModel = ViewModelProvider(this)[ProviderCompleteProfileModel::class.java]
        return inflater.inflate(R.layout.fragment_qualification_detail_layout, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners use requireView(), so they are attached here, after the view exists, rather
        // than in onCreateView.
        clickListener()
        // When offline, no request is made and every field keeps its layout default.
        if (CommonUtil.isOnline(requireContext())) {
            view.findViewById<ProgressBar>(R.id.loadingQualification).visibility = View.VISIBLE
            // Same stored user id that submit sends, read from shared preferences with an empty
            // default.
            val userId = SharedPrefsManager.getInstance().getString("user_id", "")!!
            viewModel.getUserCertificate(userId)
            // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
            viewModel.observableGetCertificate.observe(viewLifecycleOwner) {
                requireView().findViewById<ProgressBar>(R.id.loadingQualification).visibility =
                    View.GONE
                // Only a non-null response with success true fills the form; any other result just
                // hides the spinner.
                if (it != null && it.success == true) {
                    // Each top-level field follows one rule: empty on the server means editable,
                    // otherwise the saved value is shown and the field disabled.
                    if (it.batchID.isNullOrEmpty()) {
                        requireView().findViewById<EditText>(R.id.etBatchId).isEnabled = true
                    } else {
                        requireView().findViewById<EditText>(R.id.etBatchId).isEnabled = false
                        requireView().findViewById<EditText>(R.id.etBatchId).setText(it.batchID)
                    }
                    if (it.batch_year.isNullOrEmpty()) {
                        requireView().findViewById<EditText>(R.id.etYear).isEnabled = true
                    } else {
                        requireView().findViewById<EditText>(R.id.etYear).isEnabled = false
                        requireView().findViewById<EditText>(R.id.etYear).setText(it.batch_year)
                    }
                    if (it.academy_name.isNullOrEmpty()) {
                        requireView().findViewById<EditText>(R.id.etAcademy).isEnabled = true
                    } else {
                        requireView().findViewById<EditText>(R.id.etAcademy).isEnabled = false
                        requireView().findViewById<EditText>(R.id.etAcademy)
                            .setText(it.academy_name)
                    }
                    // Entries are dispatched by name; names other than the three certificate keys
                    // are ignored, and a repeated name overwrites what an earlier entry wrote.
                    it.response.forEach() { responseData ->
                        when (responseData.name) {
                            "grade_certificate" -> {
                                // The description follows the same rule as the top-level fields:
                                // editable only when empty on the server.
                                if (responseData.certificate_description.isNullOrEmpty()) {
                                    requireView().findViewById<EditText>(R.id.etGrade).isEnabled =
                                        true
                                } else {
                                    requireView().findViewById<EditText>(R.id.etGrade).isEnabled =
                                        false
                                    requireView().findViewById<EditText>(R.id.etGrade)
                                        .setText(responseData.certificate_description)
                                }
                                // With no file on record, the upload label is shown. Otherwise,
                                // the label is hidden and Glide loads the stored file reference
                                // into the preview.
                                if (responseData.file.isNullOrEmpty()) {
                                    requireView().findViewById<MaterialTextView>(R.id.tvuploadgrade).visibility =
                                        View.VISIBLE
                                } else {
                                    requireView().findViewById<MaterialTextView>(R.id.tvuploadgrade).visibility =
                                        View.GONE
                                    Glide.with(requireContext()).load(responseData.file)
                                        .into(requireView().findViewById<ImageView>(R.id.imUploadGrade))
                                }
                                // Shows the part after the last '/'. For "docs/cert.png",
                                // lastIndexOf gives 4 and the substring from 5 is "cert.png". A
                                // value with no '/' gives -1 + 1 = 0, so the whole string is
                                // shown.
                                requireView().findViewById<TextView>(R.id.tvGradeName).text =
                                    responseData.file.substring(responseData.file.lastIndexOf('/')+1)
                                // A verified grade certificate is locked: the row, description,
                                // cross icon and name are disabled and dimmed to 60% opacity, and
                                // the verified badge is shown.
                                if(responseData.is_verify==1) {
                                    requireView().findViewById<TextView>(R.id.tvGradeVerified).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<LinearLayout>(R.id.llUploadGrade)
                                        .isEnabled = false
                                    requireView().findViewById<EditText>(R.id.etGrade).isEnabled =
                                        false
                                    requireView().findViewById<ImageView>(R.id.imCross).isEnabled =
                                        false
                                    requireView().findViewById<TextView>(R.id.tvGradeName).isEnabled =
                                        false
                                    requireView().findViewById<EditText>(R.id.etGrade).alpha = .6f
                                    requireView().findViewById<ImageView>(R.id.imCross).alpha = .6f
                                    requireView().findViewById<TextView>(R.id.tvGradeName).alpha =
                                        .6f
                                    requireView().findViewById<LinearLayout>(R.id.llUploadGrade).alpha=.6f
                                }
                            }
                            "degree_certificate" -> {
                                // Same handling as the grade slot, applied to the degree views and
                                // the imCrossDegree icon.
                                if (responseData.certificate_description.isNullOrEmpty()) {
                                    requireView().findViewById<EditText>(R.id.etDegree).isEnabled =
                                        true
                                } else {
                                    requireView().findViewById<EditText>(R.id.etDegree).isEnabled =
                                        false
                                    requireView().findViewById<EditText>(R.id.etDegree)
                                        .setText(responseData.certificate_description)
                                }
                                if (responseData.file.isNullOrEmpty()) {
                                    requireView().findViewById<MaterialTextView>(R.id.tvuploaddregree).visibility =
                                        View.VISIBLE
                                } else {
                                    requireView().findViewById<MaterialTextView>(R.id.tvuploaddregree).visibility =
                                        View.GONE
                                    Glide.with(requireContext()).load(responseData.file)
                                        .into(requireView().findViewById<ImageView>(R.id.imUploadDegree))
                                }
                                requireView().findViewById<TextView>(R.id.tvDegreeName).text =
                                    responseData.file.substring(responseData.file.lastIndexOf('/')+1)
                                // Locks and dims the degree slot the same way when verified.
                                if(responseData.is_verify==1) {
                                    requireView().findViewById<TextView>(R.id.tvDegreeVerified).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<LinearLayout>(R.id.llUploadDegree)
                                        .isEnabled = false
                                    requireView().findViewById<EditText>(R.id.etDegree).isEnabled =
                                        false
                                    requireView().findViewById<ImageView>(R.id.imCrossDegree).isEnabled =
                                        false
                                    requireView().findViewById<TextView>(R.id.tvDegreeName).isEnabled =
                                        false
                                    requireView().findViewById<EditText>(R.id.etDegree).alpha = .6f
                                    requireView().findViewById<ImageView>(R.id.imCrossDegree).alpha =
                                        .6f
                                    requireView().findViewById<TextView>(R.id.tvDegreeName).alpha =
                                        .6f
                                    requireView().findViewById<LinearLayout>(R.id.llUploadDegree).alpha=.6f
                                }
                            }
                            "diploma_certificate" -> {
                                // Same handling as the grade slot, applied to the diploma views.
                                if (responseData.certificate_description.isNullOrEmpty()) {
                                    requireView().findViewById<EditText>(R.id.etDiploma).isEnabled =
                                        true
                                } else {
                                    requireView().findViewById<EditText>(R.id.etDiploma).isEnabled =
                                        false
                                    requireView().findViewById<EditText>(R.id.etDiploma)
                                        .setText(responseData.certificate_description)
                                }
                                if (responseData.file.isNullOrEmpty()) {
                                    requireView().findViewById<MaterialTextView>(R.id.tvuploaddiploma).visibility =
                                        View.VISIBLE
                                } else {
                                    requireView().findViewById<MaterialTextView>(R.id.tvuploaddiploma).visibility =
                                        View.GONE
                                    Glide.with(requireContext()).load(responseData.file)
                                        .into(requireView().findViewById<ImageView>(R.id.imUploadDiploma))
                                }
                                requireView().findViewById<TextView>(R.id.tvDiplomaName).text =
                                    responseData.file.substring(responseData.file.lastIndexOf('/')+1)
                                // Locks and dims the diploma slot the same way when verified.
                                if(responseData.is_verify==1) {
                                    requireView().findViewById<TextView>(R.id.tvDiplomaVerified).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<LinearLayout>(R.id.llUploadDiploma)
                                        .isEnabled = false
                                    requireView().findViewById<EditText>(R.id.etDiploma).isEnabled =
                                        false
                                    requireView().findViewById<ImageView>(R.id.imCrossDiploma).isEnabled =
                                        false
                                    requireView().findViewById<TextView>(R.id.tvDiplomaName).isEnabled =
                                        false
                                    requireView().findViewById<EditText>(R.id.etDiploma).alpha = .6f
                                    requireView().findViewById<ImageView>(R.id.imCrossDiploma).alpha =
                                        .6f
                                    requireView().findViewById<TextView>(R.id.tvDiplomaName).alpha =
                                        .6f
                                    requireView().findViewById<LinearLayout>(R.id.llUploadDiploma).alpha=.6f
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun clickListener() {
        // Each label records its slot in `type` before anything else, because setData only reads
        // `type` after the camera or gallery returns.
        requireView().findViewById<MaterialTextView>(R.id.tvuploadgrade).setOnClickListener() {
            type="grade"
            // The callback gets true when permission is available, which opens the source chooser;
            // false offers a route to app settings instead.
            CommonUtil.checkPermission(requireActivity()) {
                if (it) {
                    showBottomDialog()
                } else {
                    showSettingsDialog()
                }
            }
        }
        requireView().findViewById<MaterialTextView>(R.id.tvuploaddregree).setOnClickListener() {
            type="degree"
            CommonUtil.checkPermission(requireActivity()) {
                if (it) {
                    showBottomDialog()
                } else {
                    showSettingsDialog()
                }
            }
        }
        requireView().findViewById<MaterialTextView>(R.id.tvuploaddiploma).setOnClickListener() {
            type="diploma"
            CommonUtil.checkPermission(requireActivity()) {
                if (it) {
                    showBottomDialog()
                } else {
                    showSettingsDialog()
                }
            }
        }
        // Clearing the path drops this slot's file part from the next submit. The preview becomes
        // INVISIBLE, which keeps its space, while the llGrade row is collapsed with GONE.
        requireView().findViewById<ImageView>(R.id.imCross).setOnClickListener() {
            gradePath = ""
            requireView().findViewById<TextView>(R.id.tvGradeName).text = ""
            requireView().findViewById<ImageView>(R.id.imUploadGrade).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.llGrade).visibility = View.GONE
        }
        // Same clearing for the degree slot.
        requireView().findViewById<ImageView>(R.id.imCrossDegree).setOnClickListener() {
            degreePath = ""
            requireView().findViewById<TextView>(R.id.tvDegreeName).text = ""
            requireView().findViewById<ImageView>(R.id.imUploadDegree).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.llDegree).visibility = View.GONE
        }
        // Same clearing for the diploma slot.
        requireView().findViewById<ImageView>(R.id.imCrossDiploma).setOnClickListener() {
            diplomaPath = ""
            requireView().findViewById<TextView>(R.id.tvDiplomaName).text = ""
            requireView().findViewById<ImageView>(R.id.imUploadDiploma).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.llDiploma).visibility = View.GONE
        }
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener() {
            // Offline taps do nothing, with no spinner and no message.
            if (CommonUtil.isOnline(requireContext())) {
                requireView().findViewById<ProgressBar>(R.id.loadingQualification).visibility =
                    View.VISIBLE
                var gradeExtraPart: MultipartBody.Part? = null

                if (gradePath != "") {
                    val imageFile = File(gradePath)
                    val imageRequestBody = imageFile.asRequestBody("image/*".toMediaTypeOrNull())

                    gradeExtraPart = MultipartBody.Part.createFormData(
                        "grade_certificate", imageFile.name,
                        imageRequestBody
                    )
                }
                var diplomaExtraPart: MultipartBody.Part? = null

                // Same part building under "diploma_certificate".
                if (diplomaPath != "") {
                    val imageFile = File(diplomaPath)
                    val imageRequestBody = imageFile.asRequestBody("image/*".toMediaTypeOrNull())

                    diplomaExtraPart =
                        MultipartBody.Part.createFormData("diploma_certificate", imageFile.name,
                            imageRequestBody)
                }
                var degreeExtraPart: MultipartBody.Part? = null

                // Same part building under "degree_certificate".
                if (degreePath != "") {
                    val imageFile = File(degreePath)
                    val imageRequestBody = imageFile.asRequestBody("image/*".toMediaTypeOrNull())

                    degreeExtraPart =
                        MultipartBody.Part.createFormData("degree_certificate", imageFile.name,
                            imageRequestBody)
                }
                val userId = SharedPrefsManager.getInstance().getString("user_id", "")!!
                // Argument order is user id, then file parts in grade, diploma, degree order, then
                // texts for grade, degree, diploma, academy, batch ID and year. Note that the file
                // order and the text order differ, so any change must keep each position matched
                // to addQualification's parameters.
                viewModel.addQualification(CommonUtil.createPartFromString(userId),
                    gradeExtraPart,
                    diplomaExtraPart, degreeExtraPart,
                    CommonUtil.createPartFromString(requireView().findViewById<EditText>(R.id.etGrade).text.toString()),
                    CommonUtil.createPartFromString(requireView().findViewById<EditText>(R.id.etDegree).text.toString()),
                    CommonUtil.createPartFromString(requireView().findViewById<EditText>(R.id.etDiploma).text.toString()),
                    CommonUtil.createPartFromString(requireView().findViewById<EditText>(R.id.etAcademy).text.toString()),
                    CommonUtil.createPartFromString(requireView().findViewById<EditText>(R.id.etBatchId).text.toString()),
                    CommonUtil.createPartFromString(requireView().findViewById<EditText>(R.id.etYear).text.toString()))
                // Each request gives a new LiveData (see the view model), so this observer gets only
                // this request's answer.
                viewModel.observableQualification.observe(viewLifecycleOwner) {
                    // Hidden for every outcome before the result is inspected.
                    requireView().findViewById<ProgressBar>(R.id.loadingQualification).visibility =
                        View.GONE
                    if (it != null) {
                        // Success navigates to the profile screen; a false flag shows the server's
                        // message; a null response shows the generic warning string.
                        if (it.success!!) {
                            findNavController().navigate(R.id.action_qualificationFragment_to_profile)
                        } else {
                            openDialog(it.message!!)
                        }
                    } else
                        openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        }
    }

    /**
     * TakePicture writes the photo to the URI passed to launch and reports true only when an image
     * was saved. `currentPhotoPath` was already set by createImageFile, so setData can read it
     * directly.
     */
    private val takePicture =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { response ->
            if (response)
                setData()
        }
    /**
     * GetContent returns the chosen content Uri, or null when the user backs out, in which case
     * nothing changes.
     */
    private val pickImages =
        registerForActivityResult(ActivityResultContracts.GetContent()) { response ->
            if (response != null) {
                // Resolves the content Uri to a file path with RealPathUtil; a null result leaves
                // `currentPhotoPath` untouched.
                val file =
                    RealPathUtil.getRealPathFromURIAPI19(requireContext(), response)
                // The picked content URI is turned into a file path because setData and the upload
                // both work on File paths; nothing is done if no path could be resolved.
                currentPhotoPath = file ?: return@registerForActivityResult
                setData()
            }
        }

    /**
     * Opens the camera onto a freshly created file. createImageFile sets `currentPhotoPath` as a
     * side effect, which the takePicture callback relies on.
     */
    private fun capturePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Create the File where the photo should go
        val photoFile: File? =
            createImageFile()
        // Continue only if the File was successfully created
        photoFile?.also {
            // The authority must be the package name plus ".provider" and match a FileProvider
            // declared for this app, or getUriForFile throws.
            val photoURI: Uri = FileProvider.getUriForFile(
                requireContext(),
                requireActivity().packageName + ".provider",
                it
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            takePicture.launch(photoURI)
        }

    }

    private fun createImageFile(): File? {
        // Timestamp in year-month-day_hour-minute-second form, so file names sort by capture time.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss")
            .format(Date())
        // Files go to the shared public Pictures directory rather than app-private storage.
        val storageDir: File? =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return try {
            // createTempFile adds its own unique digits between the "clickafix<timestamp>_" prefix
            // and the ".png" suffix, so two captures in the same second still get different files.
            File.createTempFile(
                "clickafix${timeStamp}_", /* prefix */
                ".png", /* suffix */
                storageDir /* directory */
            ).apply {
                // Both fields are set before the camera launches, so the result callback can find
                // the file.
                photoURI = Uri.fromFile(File(absolutePath))
                currentPhotoPath = absolutePath
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Shows the camera/gallery chooser for the slot already stored in `type`. Each choice
     * dismisses the sheet before launching.
     */
    fun showBottomDialog() {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)
        // Tapping the sheet's content outside the two options also closes it.
        view.setOnClickListener {
            dialog.dismiss()
        }
        // Assumes bottom_sheet_layout contains both ids; a missing one throws here.
        val camera: MaterialTextView = dialog.findViewById(R.id.tvCamera)!!
        val gallery: MaterialTextView = dialog.findViewById(R.id.tvGallery)!!
        camera.setOnClickListener {
            dialog.dismiss()
            capturePhoto()
        }
        gallery.setOnClickListener {
            dialog.dismiss()
            // Restricts the picker to image MIME types.
            pickImages.launch("image/*")
        }

        dialog.show()
    }

    /**
     * Shown when permission is refused. The positive button leads to this app's settings page;
     * Cancel only closes the dialog.
     */
    fun showSettingsDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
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
        // A "package:" URI makes the settings screen open on this app's details page.
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        startSetting.launch(intent)
    }

    /**
     * The result is ignored, so after returning from settings the user must tap an upload label
     * again to recheck permission.
     */
    private val startSetting =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    /**
     * Compresses the current image and shows it in the slot chosen by `type`.
     */
    private fun setData() {
        // The compressor from getImageCompression returns the compressed file's path, which
        // replaces `currentPhotoPath` and is the file later uploaded.
        currentPhotoPath=getImageCompression().compressImage(currentPhotoPath)
        // Splitting on '/' gives the name shown in the label. For example,
        // "/storage/Pictures/x.png" gives the last segment "x.png".
        val result = currentPhotoPath?.split("/")
        when (type) {
            "grade" -> {
                // The compressed path becomes the grade upload, and the decoded bitmap is shown in
                // the grade preview.
                gradePath = currentPhotoPath!!
                requireView().findViewById<TextView>(R.id.tvGradeName).text = result?.last()
                val bitmap = BitmapFactory.decodeFile(gradePath)
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                requireView().findViewById<ImageView>(R.id.imUploadGrade)
                    .setImageBitmap(bitmap)
                requireView().findViewById<ImageView>(R.id.imUploadGrade).visibility =
                    View.VISIBLE
            }
            "degree" -> {
                // Same assignment and preview for the degree slot.
                degreePath = currentPhotoPath!!
                requireView().findViewById<TextView>(R.id.tvDegreeName).text = result?.last()
                val bitmap = BitmapFactory.decodeFile(degreePath)

                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                requireView().findViewById<ImageView>(R.id.imUploadDegree)
                    .setImageBitmap(bitmap)
                requireView().findViewById<ImageView>(R.id.imUploadDegree).visibility =
                    View.VISIBLE
            }
            "diploma" -> {
                // Same assignment and preview for the diploma slot.
                diplomaPath = currentPhotoPath!!
                requireView().findViewById<TextView>(R.id.tvDiplomaName).text = result?.last()
                val bitmap = BitmapFactory.decodeFile(diplomaPath)
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                requireView().findViewById<ImageView>(R.id.imUploadDiploma)
                    .setImageBitmap(bitmap)
                requireView().findViewById<ImageView>(R.id.imUploadDiploma).visibility =
                    View.VISIBLE
            }
        }
    }
}
