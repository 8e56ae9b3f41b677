/*
 * Collects a provider's qualification details during sign-up: up to three certificate images
 * (grade, diploma, degree) from the camera or gallery, plus six text fields, all sent as one
 * multipart request through the view model. The shared `type` field is set by whichever upload row
 * was tapped, and tells setData which of gradePath, diplomaPath or degreePath receives the image
 * and which preview row to show. currentPhotoPath carries the file path from the camera or gallery
 * callback into setData. After a successful submit, callGetUserAppointmentEndpoint runs first; for
 * unverified users it hands its result to callProfileStepEndpoint, whose step and verification
 * flags pick the next screen. Analytics events are tracked on a successful submit and whenever the
 * fragment is destroyed.
 */
package com.evsarix.clickafix.views.fragments

import android.annotation.SuppressLint
import android.content.Intent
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.RealPathUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.activities.NavigationActivity
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class QualificationFragmentSignUp : BaseFragment() {
    /**
     * Assigned in onCreateView. clickListener runs later from onViewCreated, so every listener and
     * observer below sees it set.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Registered as a property initializer so the launcher exists before the fragment is created.
     * TakePicture only reports a Boolean, so setData relies on currentPhotoPath, which
     * createImageFile already set to the file the camera wrote into. A cancelled capture (false)
     * leaves every stored path unchanged.
     */
    private val takePicture =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isTaken ->
            if (isTaken) {
                setData()
            }
        }
    /**
     * GetContent yields a content URI, or null when the user backs out. It is turned into a
     * filesystem path because setData decodes by path and submit builds File objects from it.
     */
    private val pickImages = registerForActivityResult(ActivityResultContracts.GetContent()) {
        if (it != null) {
            val realPath = RealPathUtil.getRealPathFromURIAPI19(requireContext(), it)
            // A URI the path helper cannot resolve changes nothing.
            currentPhotoPath = realPath ?: return@registerForActivityResult
            setData()
        }
    }

    /**
     * The result callback is empty, so returning from the settings screen does nothing by itself.
     * The user must tap an upload row again, which re-runs the permission check.
     */
    private val startSetting =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    /**
     * Path of the latest captured or picked image. setData overwrites it with the compressed
     * file's path before copying it into one of the three certificate paths.
     */
    private var currentPhotoPath: String? = ""
    /**
     * One of "grade", "degree" or "diploma". It is set by the tapped row before the permission
     * check. Any other value makes setData store nothing, though it still compresses the image.
     */
    private var type: String = ""
    /**
     * For each certificate path, the empty string means no file chosen. Submit checks for exactly
     * "" to leave that file part null, and each cross button resets its path to "".
     */
    private var gradePath: String = ""
    private var diplomaPath: String = ""
    private var degreePath: String = ""
    private var photoURI: Uri? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ViewModelProvider(this) scopes the model to this fragment rather than the activity, so
        // its LiveData are not shared with other sign-up screens.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(R.layout.fragment_qualification_detail_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here, not in onCreateView, because clickListener calls
        // requireView(), which throws until onCreateView has returned the view.
        clickListener()
    }

    /**
     * Wires the three upload rows, the three cross buttons and submit. Each upload row sets `type`
     * before the permission check, since the image result arrives asynchronously and setData reads
     * `type` only then.
     */
    private fun clickListener() {
        requireView().findViewById<LinearLayout>(R.id.llUploadGrade).setOnClickListener {
            type = "grade"
            // The callback's flag chooses between the camera/gallery sheet and the prompt that
            // leads to app settings.
            CommonUtil.checkPermission(requireActivity()) { permissionGranted ->
                if (permissionGranted) {
                    showBottomDialog()
                } else {
                    showSettingsDialog()
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llUploadDegree).setOnClickListener {
            type = "degree"
            CommonUtil.checkPermission(requireActivity()) { permissionGranted ->
                if (permissionGranted) {
                    showBottomDialog()
                } else {
                    showSettingsDialog()
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llUploadDiploma).setOnClickListener {
            type = "diploma"
            CommonUtil.checkPermission(requireActivity()) { permissionGranted ->
                if (permissionGranted) {
                    showBottomDialog()
                } else {
                    showSettingsDialog()
                }
            }
        }

        // Clearing gradePath to "" makes the next submit omit the grade file part. The preview
        // image goes INVISIBLE and its enclosing row GONE, the reverse of what setData shows.
        requireView().findViewById<ImageView>(R.id.imCross).setOnClickListener {
            gradePath = ""
            requireView().findViewById<TextView>(R.id.tvGradeName).text = ""
            requireView().findViewById<ImageView>(R.id.imUploadGrade).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.llGrade).visibility = View.GONE
        }
        // Same reset as the grade cross, for the degree image and its row.
        requireView().findViewById<ImageView>(R.id.imCrossDegree).setOnClickListener {
            degreePath = ""
            requireView().findViewById<TextView>(R.id.tvDegreeName).text = ""
            requireView().findViewById<ImageView>(R.id.imUploadDegree).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.llDegree).visibility = View.GONE
        }
        // Same reset as the grade cross, for the diploma image and its row.
        requireView().findViewById<ImageView>(R.id.imCrossDiploma).setOnClickListener {
            diplomaPath = ""
            requireView().findViewById<TextView>(R.id.tvDiplomaName).text = ""
            requireView().findViewById<ImageView>(R.id.imUploadDiploma).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.llDiploma).visibility = View.GONE
        }
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            // When offline, a tap does nothing at all: no spinner, no dialog.
            if (CommonUtil.isOnline(requireContext())) {
                requireView().findViewById<ProgressBar>(R.id.loadingQualification).visibility =
                    View.VISIBLE
                // Each file part stays null unless its path is non-empty, and addQualification
                // receives that null as is.
                var filePartGrade: MultipartBody.Part? = null
                var filePartDiploma: MultipartBody.Part? = null
                var filePartDegree: MultipartBody.Part? = null
                if (gradePath != "") {
                    val file = File(gradePath)
                    val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())

                    filePartGrade =
                        MultipartBody.Part.createFormData(
                            "grade_certificate",
                            file.name,
                            requestBody
                        )// Field name
                }
                if (diplomaPath != "") {
                    val file = File(diplomaPath)
                    val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())

                    filePartDiploma =
                        MultipartBody.Part.createFormData(
                            "diploma_certificate",
                            file.name,
                            requestBody
                        )// Field name
                }
                if (degreePath != "") {
                    val file = File(degreePath)
                    val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())

                    filePartDegree =
                        MultipartBody.Part.createFormData(
                            "degree_certificate",
                            file.name,
                            requestBody
                        )// Field name
                }
                // The same stored user id is sent with the request and, on success, passed to the
                // appointment lookup.
                val login_user_id =
                    CommonUtil.createPartFromString(
                        SharedPrefsManager.getInstance().getString("user_id", "")!!
                    )

                // Text fields are sent exactly as typed, empty strings included; nothing here
                // validates them.
                val grade_number = CommonUtil.createPartFromString(
                    requireView().findViewById<EditText>(R.id.etGrade).text.toString()
                )
                val diploma_details = CommonUtil.createPartFromString(
                    requireView().findViewById<EditText>(R.id.etDiploma).text.toString()
                )
                val degree_details = CommonUtil.createPartFromString(
                    requireView().findViewById<EditText>(R.id.etDegree).text.toString()
                )
                val academy_name = CommonUtil.createPartFromString(
                    requireView().findViewById<EditText>(R.id.etAcademy).text.toString()
                )
                val batch_id = CommonUtil.createPartFromString(
                    requireView().findViewById<EditText>(R.id.etBatchId).text.toString()
                )
                val passing_year = CommonUtil.createPartFromString(
                    requireView().findViewById<EditText>(R.id.etYear).text.toString()
                )

                // Text arguments follow the order grade, degree, diploma, academy, batch, year,
                // while file parts follow grade, diploma, degree. Match each against the view
                // model's parameter list when editing.
                viewModel.addQualification(
                    login_user_id, filePartGrade, filePartDiploma, filePartDegree,
                    grade_number, degree_details, diploma_details, academy_name, batch_id,
                    passing_year
                )

                // Each request gives a new LiveData (see the view model), so this observer gets only
                // this request's answer.
                viewModel.observableQualification.observe(viewLifecycleOwner) { it_data ->

                    requireView().findViewById<ProgressBar>(R.id.loadingQualification).visibility =
                        View.GONE
                    // A null result shows the generic warning. Only a non-null result is checked
                    // for success.
                    if (it_data != null) {

                        if (it_data.success!!) {

                            // Field values are read again from the views when the response
                            // arrives, so edits made while the request ran are what gets tracked.
                            SegmentCompleteQualificationRegistrationEvent(
                                requireView().findViewById<EditText>(R.id.etGrade).text.toString(),
                                requireView().findViewById<EditText>(R.id.etDiploma).text.toString(),
                                requireView().findViewById<EditText>(R.id.etDegree).text.toString(),
                                requireView().findViewById<EditText>(R.id.etAcademy).text.toString(),
                                requireView().findViewById<EditText>(R.id.etBatchId).text.toString(),
                                requireView().findViewById<EditText>(R.id.etYear).text.toString(),
                                SharedPrefsManager.getInstance().getString("user_id", "")!!,
                                SharedPrefsManager.getInstance().getString("user_id", "")!!,
                                SharedPrefsManager.getInstance().getString("user_id", "")!!
                            )

                            // Routing continues only after a successful save, starting with the
                            // appointment lookup.
                            callGetUserAppointmentEndpoint(SharedPrefsManager.getInstance().getString("user_id", "")!!)

                        } else {
                            openDialog(it_data.message!!)
                        }
                    } else {
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                }
            }
        }
    }

    /**
     * Creates the target file first, then exposes it through FileProvider as a content URI so the
     * camera app can write into it. The TakePicture launcher receives that URI and reports back to
     * takePicture.
     */
    private fun capturePhoto() {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // The authority "<package>.provider" must equal a provider declared for this package, or
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "${requireActivity().packageName}.provider", createImageFile()!!
        )

        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // The launch returns immediately; the result comes back later in the takePicture callback.
        takePicture.launch(uri)
    }

    /**
     * Builds a uniquely named empty PNG file in the shared Pictures directory. The name is
     * "clickafix", a yyyyMMdd_HHmmss timestamp, "_", random digits added by createTempFile, then
     * ".png".
     */
    private fun createImageFile(): File? {
        val fileName = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDirectory =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        var file: File?
        try {
            // createTempFile creates the file on disk at once, so every capture attempt leaves a
            // file, even when the camera is cancelled.
            file = File.createTempFile(
                "clickafix${fileName}_",
                ".png",
                storageDirectory
            )
        } catch (e: IOException) {
            e.printStackTrace()
            file = null
        }

        val path = file!!.absolutePath
        photoURI = Uri.fromFile(File(path))
        // This must be set before the camera launches, because the TakePicture result carries no
        // path and setData takes the file from this field.
        currentPhotoPath = file.absolutePath
        return file
    }

    @SuppressLint("InflateParams")
    fun showBottomDialog() {
        val dialog = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val dialog1 = BottomSheetDialog(requireContext())
        dialog1.setContentView(dialog)
        dialog.setOnClickListener {
            dialog1.dismiss()
        }
        // Views are looked up on the dialog after setContentView, because the sheet's content is
        // only attached then.
        val tvCamera = dialog1.findViewById<MaterialTextView>(R.id.tvCamera)
        val tvGallery = dialog1.findViewById<MaterialTextView>(R.id.tvGallery)
        tvCamera!!.setOnClickListener {
            dialog1.dismiss()
            capturePhoto()
        }
        tvGallery!!.setOnClickListener {
            dialog1.dismiss()
            pickImages.launch("image/*")
        }
        dialog1.show()
    }

    /**
     * Shown when the permission check fails. The positive button opens this app's settings page;
     * Cancel only closes the dialog, leaving `type` set but unused until the next tap.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(requireActivity())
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
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package:" URI with this app's package name selects its own details page.
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        startSetting.launch(intent)
    }

    /**
     * Compresses the image first and swaps currentPhotoPath to the result, so the stored path, the
     * displayed name and the preview all refer to the compressed file. The label is the last
     * "/"-separated segment: a path ending in /Pictures/scan.png shows scan.png.
     */
    private fun setData() {
        currentPhotoPath =
            getImageCompression().compressImage(currentPhotoPath)
        val temp = currentPhotoPath?.split("/")
        // Only the branch matching `type` changes state, so an image always lands in the slot
        // whose row was last tapped, replacing any earlier one.
        when (type) {
            "diploma" -> {
                diplomaPath = currentPhotoPath!!
                requireView().findViewById<TextView>(R.id.tvDiplomaName).text = temp?.last()
                // The preview is decoded from the compressed file at its stored size.
                val bitmap = BitmapFactory.decodeFile(diplomaPath)
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                // Showing the image and its row reverses what the diploma cross button hid.
                requireView().findViewById<ImageView>(R.id.imUploadDiploma).setImageBitmap(bitmap)
                requireView().findViewById<ImageView>(R.id.imUploadDiploma).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llDiploma).visibility = View.VISIBLE
            }

            "grade" -> {
                gradePath = currentPhotoPath!!
                requireView().findViewById<TextView>(R.id.tvGradeName).text = temp?.last()
                val bitmap = BitmapFactory.decodeFile(gradePath)
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                // Same preview steps as the diploma branch, for the grade slot.
                requireView().findViewById<ImageView>(R.id.imUploadGrade).setImageBitmap(bitmap)
                requireView().findViewById<ImageView>(R.id.imUploadGrade).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llGrade).visibility = View.VISIBLE
            }

            "degree" -> {
                degreePath = currentPhotoPath!!
                requireView().findViewById<TextView>(R.id.tvDegreeName).text = temp?.last()
                val bitmap = BitmapFactory.decodeFile(degreePath)
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                // Same preview steps as the diploma branch, for the degree slot.
                requireView().findViewById<ImageView>(R.id.imUploadDegree).setImageBitmap(bitmap)
                requireView().findViewById<ImageView>(R.id.imUploadDegree).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llDegree).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Looks up the appointment status. A verified user goes straight to NavigationActivity as a
     * login. An unverified user continues to the profile-step check with this result. An
     * "Unauthorized" message triggers logout, and any other failure shows its message when
     * present. Offline shows the network dialog instead of calling.
     */
    private fun callGetUserAppointmentEndpoint(login_user_id: String) {
        if (CommonUtil.isOnline(requireContext())) {

            viewModel.getUserAppointment(login_user_id)
            // The observer is bound to viewLifecycleOwner, so it stops delivering once this
            // fragment's view is destroyed.
            viewModel.observableGetUserAppointment.observe(viewLifecycleOwner) { it_data ->

                if (it_data != null) {
                    // success is compared with true, so a null success is treated as a failure and
                    // falls through to the message checks.
                    if (it_data.success == true) {

                        if (it_data.is_verify == true) {
                            startActivity(Intent(requireContext(), NavigationActivity::class.java)
                                .putExtra(Constant.LOGGED_IN_FROM, "login")
                                .putExtra(Constant.VERIFIED_FROM, "app")
                                .putExtra(Constant.IS_VERIFIED, true))
                            // Finishing the current activity keeps Back from returning to this
                            // sign-up screen.
                            requireActivity().finish()

                        } else {
                            // The id is re-read from shared preferences rather than taken from the
                            // parameter.
                            val id = SharedPrefsManager.getInstance().getString("user_id")!!
                            callProfileStepEndpoint(id, it_data)
                        }
                    } else if (it_data.message == "Unauthorized") {
                        logoutOnTokenExpire()
                    } else {
                        it_data.message?.let { it1 -> openDialog(it1) }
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
     * Picks the next sign-up screen from the profile step and verification flags. The first
     * matching branch wins, so order matters. Example: step 3 with is_personal_verified 1,
     * is_trade_verified 1 and is_qualification_verified 0 skips the first three branches and opens
     * SCREEN_VERIFIED 4 with PROFILE_STEP 3. If no branch matches (e.g. step 2 with MCQs completed
     * and the other flags verified), nothing happens and this screen stays.
     */
    private fun callProfileStepEndpoint(
        login_user_id: String,
        appntmentModel: AppointmentStatusModel
    ) {
        if (CommonUtil.isOnline(requireContext())) {

            viewModel.getUserProfileStep(login_user_id)
            viewModel.observableProfileStep.observe(viewLifecycleOwner) { it_data ->
                if (it_data != null) {
                    if (it_data.success) {

                        // Personal verification is checked before trade for any step of 1 or more,
                        // so an unverified personal record always wins, whatever the later steps
                        // show.
                        if(it_data.step >=1 && it_data.is_personal_verified==0){
                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM,"app")
                                    .putExtra(Constant.IS_VERIFIED,true)
                                    .putExtra(Constant.PROFILE_STEP,1)
                                    .putExtra(Constant.SCREEN_VERIFIED,1)
                            )
                            requireActivity().finish()
                        }
                        else if (it_data.step >= 1 && (it_data.is_trade_verified == 0 || it_data.is_trade_verified==3)) {

                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM,"app")
                                    .putExtra(Constant.IS_VERIFIED,true)
                                    .putExtra(Constant.PROFILE_STEP,1)
                                    .putExtra(Constant.SCREEN_VERIFIED,2)
                            )
                            requireActivity().finish()
                        } else if (it_data.step == 2 && it_data.is_mcqs_completed == 0) {

                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM,"app")
                                    .putExtra(Constant.IS_VERIFIED,true)
                                    .putExtra(Constant.PROFILE_STEP,it_data.step)
                                    .putExtra(Constant.SCREEN_VERIFIED,3)
                            )
                            requireActivity().finish()

                        } else if (it_data.step >= 3 && (it_data.is_qualification_verified == 0 || it_data.is_qualification_verified==3)) {

                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM,"app")
                                    .putExtra(Constant.IS_VERIFIED,true)
                                    .putExtra(Constant.PROFILE_STEP,3)
                                    .putExtra(Constant.SCREEN_VERIFIED,4)
                            )
                            requireActivity().finish()
                        } else if (it_data.step == 4) {
                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM,"app")
                                    .putExtra(Constant.IS_VERIFIED,true)
                                    .putExtra(Constant.PROFILE_STEP,it_data.step)
                                    .putExtra(Constant.SCREEN_VERIFIED,5)
                            )
                            requireActivity().finish()

                        } else if (it_data.step == 5) {

                            if(appntmentModel.is_verify==true){
                                findNavController().navigate(R.id.action_qualificationFragmentSignUP_to_complete_professional_details)
                            }
                            else{

                                // A null or empty time_slot chooses the app path; any text chooses
                                // the office path, which also sets VERIFIED_FROM to "office". Both
                                // paths pass the appointment model as an extra.
                                val response_string = appntmentModel?.response?.time_slot
                                if (response_string == null || response_string.isEmpty()) {
                                    // The in-graph navigation and the activity start both run;
                                    // finish then closes the current activity.
                                    findNavController().navigate(R.id.action_qualificationFragmentSignUP_to_nav_complete_profile_three)
                                    startActivity(
                                        Intent(requireContext(), NavigationActivity::class.java)
                                            .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM,"app")
                                            .putExtra(Constant.IS_VERIFIED,appntmentModel.is_verify)
                                            .putExtra(Constant.PROFILE_STEP,it_data.step)
                                            .putExtra(Constant.APPONITMENT_STATUS_MODEL,appntmentModel)
                                    )
                                    requireActivity().finish()
                                } else {
                                    findNavController().navigate(R.id.action_qualificationFragmentSignUP_to_complete_Office_final)
                                    startActivity(
                                        Intent(requireContext(), NavigationActivity::class.java)
                                            .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM,"office")
                                            .putExtra(Constant.IS_VERIFIED,appntmentModel.is_verify)
                                            .putExtra(Constant.PROFILE_STEP,it_data.step)
                                            .putExtra(Constant.APPONITMENT_STATUS_MODEL,appntmentModel)
                                    )
                                    requireActivity().finish()
                                }
                            }

                        } else if (it_data.step == 6) {
                            // Step 6 enters NavigationActivity as a login, without a profile step.
                            startActivity(
                                Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "login")
                                    .putExtra(Constant.VERIFIED_FROM,"app")
                                    .putExtra(Constant.IS_VERIFIED,true)
                            )
                            requireActivity().finish()

                        }
                    } else {
                        // The server message is passed on as is.
                        openDialog(it_data.message)
                    }
                } else {
                    // A null response shows the generic warning string.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            // When offline, the profile-step request is not made.
            openNetworkCheckDialog()
        }

    }

    /**
     * Shows the shared alert layout with the given message. The isDialogShow/setDialogShow flag
     * keeps one such dialog up at a time: when it is already set, the dialog is built but not
     * shown. Dismissing clears the flag, and OK also navigates to nav_complete_profile_two.
     */
    fun opendirectionDialog(message: String) {
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.alert_common, null)
        val builder =
            AlertDialog.Builder(requireContext())
                .setView(dialogView)
        dialogView.findViewById<TextView>(R.id.dialogMessage).text = message

        val mAlertDialog = if (!isDialogShow()) builder.show() else builder.create()
        mAlertDialog.setCanceledOnTouchOutside(false)
        setDialogShow(true)
        mAlertDialog.setOnDismissListener { setDialogShow(false) }

        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        mAlertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val btOkay: MaterialButton = dialogView.findViewById(R.id.dialOkayBtn)
        btOkay.setOnClickListener {
            setDialogShow(false)
            mAlertDialog.dismiss()
            findNavController().navigate(R.id.nav_complete_profile_two)
        }
    }

    /**
     * Tracks an incomplete-registration event with the given reason. City and zone use toString()
     * on a nullable String, so a missing preference is sent as the text "null" rather than
     * omitted.
     */
    fun SegmentNotQualificationRegisterEvent(Reason: String) {
        Analytics.with(context).track("Incomplete Technical Registration", Properties().putValue("Android Version", "1.40")
            .putValue("City", SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString())
            .putValue("Zone", SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString())
            .putValue("Technical Verification Error", Reason)
            .putValue("User Id",SharedPrefsManager.getInstance().getString("user_id")))
    }

    /**
     * Tracks a completed technical registration from the entered field values. The key "Batch Id "
     * includes a trailing space, so any query on the analytics side must match it exactly. "User
     * Id" is read from shared preferences, not taken from a parameter.
     */
    fun SegmentCompleteQualificationRegistrationEvent(
        GradeNumber : String,DiplomaNumber : String,DegreeNumber : String,
        AcadmicName : String,BatchId :String,YearPassing : String,login_user_id: String,UserName : String,MobileNumber : String
    ) {
        Analytics.with(context).track("Complete Technical Registration", Properties().putValue("Android Version", "1.40")
            .putValue("City", SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString())
            .putValue("Zone", SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString())
            .putValue("Grade Description", GradeNumber).putValue("Diploma Description", DiplomaNumber)
            .putValue("Degree Description", DegreeNumber).putValue("Academy Name", AcadmicName).putValue("Batch Id ", BatchId)
            .putValue("Passing Year", YearPassing)
            .putValue("Name", UserName).putValue("Mobile Number", MobileNumber)
            .putValue("User Id",SharedPrefsManager.getInstance().getString("user_id")))
    }

    /**
     * Fires on every fragment destruction: after a successful submit when the activity finishes,
     * when the user leaves, and on configuration-change recreation. The event is sent before
     * super.onDestroy.
     */
    override fun onDestroy(){
        SegmentNotQualificationRegisterEvent("Drop Technical Process")
        super.onDestroy()
    }

}
