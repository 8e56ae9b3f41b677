/*
 * Runs the first profile-completion step, in which the user picks an ID document type from a
 * server list, enters the ID number (plus a date of birth for driving licences) and proves
 * identity in one of two ways. On the manual path, Continue runs isValid, uploads the photo path
 * held in currentPhotoPath with the ID number, and then routes by appointment and profile-step
 * state. On the selfie path, SmartSelfieManager captures a face and calls onComplete(Bitmap),
 * which submits an enrollment through SIDNetworkRequest. onEnrolled then posts the job id to the
 * backend and opens a timer dialog, and a local broadcast on Constant.STR_PUSH resumes routing.
 * The spinner fills documentype and documentname, the camera and gallery results fill
 * currentPhotoPath, and every callback reads those fields. initListener must run after the view
 * exists, and the push receiver it builds is registered only between onResume and onPause.
 */
package com.evsarix.clickafix.views.fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.DocumentModel
import com.evsarix.clickafix.model.ProfileStepModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.RealPathUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.activities.NavigationActivity
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.melvadex.libsmileid.core.CameraSourcePreview
import com.melvadex.libsmileid.core.RetryOnFailurePolicy
import com.melvadex.libsmileid.core.SIDConfig
import com.melvadex.libsmileid.core.SIDNetworkRequest
import com.melvadex.libsmileid.core.SIDResponse
import com.melvadex.libsmileid.core.SelfieCaptureConfig
import com.melvadex.libsmileid.core.SmartSelfieManager
import com.melvadex.libsmileid.core.captureCallback.FaceState
import com.melvadex.libsmileid.core.captureCallback.OnFaceStateChangeListener
import com.melvadex.libsmileid.exception.SIDException
import com.melvadex.libsmileid.model.SIDMetadata
import com.melvadex.libsmileid.model.SIDNetData
import com.melvadex.libsmileid.utils.SIDError
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Listens to both the selfie capture (completion and face-state hints) and the network request
 * (completion, error, enrollment), so capture and submission results all come back to this one
 * instance.
 */
class CompleteProfileOneFragment : BaseFragment(), SIDNetworkRequest.OnEnrolledListener,
    SmartSelfieManager.OnCompleteListener, SIDNetworkRequest.OnCompleteListener,
    SIDNetworkRequest.OnErrorListener, OnFaceStateChangeListener {

    /**
     * Calendar behind the date-of-birth field, created in initListener. The picker opens on its
     * current values, so the first open shows today and later opens show the last picked date.
     */
    var cal_dob: Calendar? = null
    /**
     * Assigned in initListener after the field's click listener is set. Clicks can only happen
     * later, so the picker always receives the non-null listener.
     */
    var date_dob: DatePickerDialog.OnDateSetListener? = null
    /**
     * Enrollment job id, set only when onEnrolled succeeds. Until then it is empty, and the manual
     * path sends it to analytics as it stands.
     */
    private var jobId: String = ""

    /**
     * Server _id of the chosen document type, sent to the backend. It stays empty until a row
     * other than the placeholder is picked, and isValid rejects an empty value.
     */
    private var documentype = ""
    /**
     * Title of the chosen document type. It selects the validation pattern in isValid and is
     * passed as the ID type in the selfie metadata.
     */
    private var documentname = ""

    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Created in initListener and shown while an upload or enrollment is running. Each result path
     * dismisses it.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Assigned only in openTimerDialog, so it is still uninitialized if the push broadcast arrives
     * before any timer dialog was opened.
     */
    lateinit var mTimeAlertDialog: AlertDialog
    /**
     * Built in initListener. onResume and onPause dereference it with !!, which relies on
     * onViewCreated having run first.
     */
    private var countbroadcastreciver: BroadcastReceiver? = null


    private var photoURI: Uri? = null
    var AUTH_URL: String? = null
    var PARTNER_PORT: String? = null
    var SID_PORT: String? = null
    var SID_ADDRESS: String? = null
    var PARTNER_URL: String? = null
    var LAMBDA_URL: String? = null
    var mSINetworkrequest: SIDNetworkRequest? = null
    var smartSelfieManager: SmartSelfieManager? = null
    var mConfig: SIDConfig? = null
    /**
     * Passed to SIDNetData in onComplete as the address that receives the job result.
     */
    var CALLBACK_URL = ""
    /**
     * Millisecond timestamp set once per initListener call. It tags both the selfie capture and
     * the built SIDConfig, so a submission refers to the same tag the capture used.
     */
    var mTag: String? = null
    /**
     * Last face-state message. States without a mapping leave it unchanged, so their toast repeats
     * the previous text, or shows an empty string on the first callback.
     */
    var text = ""
    var drawable = 0
    /**
     * Path of the photo to upload; empty means no photo. Continue refuses to submit while it is
     * empty, and a cancelled camera or gallery result resets it to empty.
     */
    private var currentPhotoPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    /**
     * The view model is scoped to this fragment and created before inflation, so every later
     * endpoint call and observer in this class shares the same instance.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,

        ): View? {
        viewModel =
            ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(R.layout.fragment_complete_profile_one, container, false)
    }

    /**
     * Listener setup is done here rather than in onCreateView because initListener calls
     * requireView(), which only works once the view has been returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }


    /**
     * Builds the progress dialog, date state and push receiver, wires the Continue, date and photo
     * clicks, starts the document-type request and asks for camera permission. It must run once
     * per view, because each call replaces the receiver and the tag.
     */
    private fun initListener() {
        progressDialog = ProgressDialog(requireContext())
        progressDialog.setTitle("Uploading data")
        progressDialog.setMessage("Please wait while your data is being uploaded")
        progressDialog.setCanceledOnTouchOutside(false)
        cal_dob = Calendar.getInstance()
        mTag = System.currentTimeMillis().toString()
        AUTH_URL = "api/v2/#/auth_smile/"
        PARTNER_PORT = "8080"
        SID_PORT = "8443"
        SID_ADDRESS = "melvadex"
        CALLBACK_URL = "https://callback.example:3000/admin/cron/getMelvaDexJobStatus"
        PARTNER_URL = "https://prod.melvadex.com/"
        LAMBDA_URL = "https://api.melvadex.com/v1/"

        // Validation runs before the photo check, so a missing document or bad number is reported
        // first. Only the manual upload path starts here; the selfie path starts from the capture
        // callback.
        requireView().findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {

            if (isValid()) {
                if(currentPhotoPath.isEmpty()){
                    Toast.makeText(
                        requireContext(),
                        "please click image first then submit the job",
                        Toast.LENGTH_SHORT).show()
                }else{
                    val passport_numberText =
                        requireView().findViewById<TextInputEditText>(R.id.etPassport).text.toString()
                    // getString is given an empty default, so the !! fails only if the preferences
                    // wrapper itself returns null.
                    val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                    callManualAddCertificatesEndpoint(passport_numberText, documentype, login_user_id, currentPhotoPath)
                    // The global document type is written only after the upload has been started,
                    // and only on this manual path.
                    Constant.DOCUMENTTYPE = documentname
                }

            }
        }
        // The spinner is filled only when this request answers, so documentype stays empty until
        // the user picks from the loaded list.
        callGetDocumenttypeEndpoint()
        // Capture starts once the camera is granted; without it the settings dialog is offered.
        Constant.checkPermission(requireActivity()) { granted -> if (granted) initSmartSelfie() else showSettingsDialog() }

        // The push broadcast marks server-side verification. It clears the dialog flag, closes the
        // timer dialog and re-checks appointment status, which then decides where the user goes
        // next.
        countbroadcastreciver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                if (intent.action == Constant.STR_PUSH) {
                    setDialogShow(false)
                    try {
                        // The try covers a lateinit dialog that was never assigned, which happens
                        // when no timer dialog was opened before the broadcast arrived.
                        mTimeAlertDialog.dismiss()
                    } catch (e: Exception) {
                    }
                    val login_user_id =
                        SharedPrefsManager.getInstance().getString("user_id", "")
                    callGetUserAppointmentEndpoint(login_user_id!!)
                }
            }
        }



        requireView().findViewById<TextInputEditText>(R.id.etdob).setOnClickListener {
            DatePickerDialog(
                requireActivity(), date_dob, cal_dob!!.get(Calendar.YEAR),
                cal_dob!!.get(Calendar.MONTH),
                cal_dob!!.get(Calendar.DAY_OF_MONTH)).show()
        }
        // The picker and Calendar both use zero-based months, so the value is stored unchanged.
        // For example, picking 5 March 1990 gives monthOfYear 2, and the field then reads
        // 1990-03-05. Locale.US keeps the digits ASCII in the text sent with the ID.
        date_dob =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal_dob!!.set(Calendar.YEAR, year)
                cal_dob!!.set(Calendar.MONTH, monthOfYear)
                cal_dob!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val myFormat =
                    "yyyy-MM-dd"
                val sdf = SimpleDateFormat(myFormat, Locale.US)
                val dob = requireView().findViewById<TextInputEditText>(R.id.etdob)
                dob.setText(sdf.format(cal_dob!!.getTime()))


            }

        // Tapping the profile image asks for permission first and opens the camera/gallery sheet
        // only when it is granted.
        requireView().findViewById<ShapeableImageView>(R.id.improfileuser).setOnClickListener {
            Constant.checkPermission(
                requireActivity()
            ) { granted ->
                if (granted) {
                    showBottomDialog()
                } else {
                    showSettingsDialog()
                }
            }
        }

    }

    /**
     * Every branch checks in the same order: a document is chosen, the number is not empty, and
     * the number matches the pattern for that document. The first failure shows a dialog and
     * returns false. The title picks the pattern, and any unmatched title, including an empty one,
     * falls through to the BVN pattern. For example, title "NIN" with an empty number shows
     * warn_msg_passport. The number is not trimmed here, so a trailing space fails unless the
     * pattern allows it.
     */
    private fun isValid(): Boolean {
        val passport_numberText =
            requireView().findViewById<TextInputEditText>(R.id.etPassport).text.toString()
        if (documentname == "DRIVERS_LICENSE") {
            if (documentype.isEmpty()) {
                openDialog(getString(R.string.document_type))
                return false
            } else if (passport_numberText.isEmpty()) {
                openDialog(getString(R.string.warn_msg_passport))
                return false
            } else if (!isDRIVINGLICESENSValid(passport_numberText)) {
                openDialog("Please enter valid driving License")
                return false
            }
        } else if (documentname == "NIN_SLIP") {
            if (documentype.isEmpty()) {

                openDialog(getString(R.string.document_type))
                return false
            } else if (passport_numberText.isEmpty()) {
                openDialog(getString(R.string.warn_msg_passport))
                return false
            } else if (!isNINSLIPValid(passport_numberText)) {
                openDialog("Please enter valid Nin slip number")
                return false
            }
        } else if (documentname == "VOTER_ID") {
            if (documentype.isEmpty()) {

                openDialog(getString(R.string.document_type))
                return false
            } else if (passport_numberText.isEmpty()) {
                openDialog(getString(R.string.warn_msg_passport))
                return false
            } else if (!isVOTERIDValid(passport_numberText)) {
                openDialog("Please enter valid voter id number")
                return false
            }
        } else if (documentname == "NIN") {
            if (documentype.isEmpty()) {

                openDialog(getString(R.string.document_type))
                return false
            } else if (passport_numberText.isEmpty()) {
                openDialog(getString(R.string.warn_msg_passport))
                return false
            } else if (!isNINValid(passport_numberText)) {
                openDialog("Please enter valid NIN number")
                return false
            }
        } else {
            if (documentype.isEmpty()) {

                openDialog(getString(R.string.document_type))
                return false
            } else if (passport_numberText.isEmpty()) {
                openDialog(getString(R.string.warn_msg_passport))
                return false
            } else if (!isBVNValid(passport_numberText)) {
                openDialog("Please enter valid BVN number")
                return false
            }
        }
        return true
    }

    /**
     * Used only by the selfie path after a successful enrollment, sending the enrollment job id.
     * Success opens the timer dialog and waits for the push broadcast rather than routing right
     * away. A failure opens the dialog whose OK button leads to step two.
     */
    private fun callAddCertificatesEndpoint(
        passport_number: String,
        documentype: String,
        login_user_id: String,
        smileJobId: String
    ) {
        if (CommonUtil.isOnline(requireContext())) {

            viewModel.addSmileCertification(passport_number, documentype, login_user_id, smileJobId)
            // The observer is attached after the request is started, and it hides the inline
            // loading bar on every answer, success or not.
            viewModel.observableCompleteInfo?.observe(viewLifecycleOwner,
                Observer<CommonResponseModel?> { responseModel ->
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                        View.INVISIBLE
                    if (responseModel != null) {

                        if (responseModel.success) {
                            openTimerDialog("Please wait as your details are being verified")
                        } else {
                            opendirectionDialog(responseModel.message)
                        }
                    } else {
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                })
        } else {
            openNetworkCheckDialog()
        }
    }


    /**
     * Loads the document types. A successful non-empty answer is copied into a mutable list for
     * the spinner, and a successful empty answer leaves the spinner untouched. An "Unauthorized"
     * message logs the user out, and any other failure message is shown as a dialog.
     */
    private fun callGetDocumenttypeEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {

            viewModel.apiDocument()
            viewModel.observableDocument?.observe(viewLifecycleOwner,
                Observer<DocumentModel?> { model ->

                    if (model != null) {
                        if (model.success == true) {
                            if (model.response?.isNotEmpty() == true) {
                                val list: MutableList<DocumentModel.DocumentResponse> =
                                    ArrayList()
                                model.response?.let {
                                    for (item in it) {
                                        list.add(item)
                                    }
                                }
                                setDocumentData(list)
                            }
                        } else {
                            // equals on a nullable message returns false for null, so a null
                            // message skips logout and then shows nothing, because the let below
                            // does not run.
                            if (model.message.equals("Unauthorized")) {
                                logoutOnTokenExpire()
                            } else {
                                model.message?.let {
                                    openDialog(it)
                                }
                            }
                        }
                    } else {
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                })
        } else {
            openNetworkCheckDialog()
        }
    }


    /**
     * Puts a placeholder at index 0 so that position 0 means "nothing chosen", and onItemSelected
     * ignores it. Every real entry therefore sits one position later than in the server list.
     */
    private fun setDocumentData(list: MutableList<DocumentModel.DocumentResponse>) {

        val model = DocumentModel.DocumentResponse()
        model.title = "Choose a Document Type"
        list.add(0, model)
        // Spinner adapter that shows each document's title
        val adapter = object : ArrayAdapter<DocumentModel.DocumentResponse>(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item
        ) {
            // The adapter is built without its own backing data, so count and item both read from
            // the closure list, which includes the placeholder.
            override fun getCount(): Int = list.size

            override fun getItem(position: Int): DocumentModel.DocumentResponse = list[position]

            // Reuses convertView when given. The cast holds because the platform's simple spinner
            // layouts have a TextView as their root.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView
                    ?: layoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false)
                (view as TextView).text = list[position].title
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView
                    ?: layoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
                (view as TextView).text = list[position].title
                return view
            }
        }
        requireView().findViewById<Spinner>(R.id.spidtype).adapter = adapter
        // Restores an earlier choice by matching each _id against the application-wide
        // DOCUMENT_ID. If several entries match, the last one wins because each match calls
        // setSelection again.
        var i = 0
        for (item in list) {
            // _id is compared as a string, so a null _id compares as the text "null".
            if (item._id.toString() == (requireActivity().application as AppController).DOCUMENT_ID) {
                println("the element at $i is $item")
                requireView().findViewById<Spinner>(R.id.spidtype).setSelection(i)
            }
            i++


        }
        requireView().findViewById<Spinner>(R.id.spidtype)?.onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Choosing the placeholder again leaves the previous documentype and
                    // documentname in place, so the last real choice still passes validation.
                    if (position != 0) {
                        // Storing the id in the application object lets setDocumentData reselect
                        // this entry the next time the list loads.
                        documentype = list[position]._id.toString()
                        documentname = list[position].title.toString()
                        (requireActivity().application as AppController).DOCUMENT_ID =
                            list[position]._id.toString()
                    }

                }


            }

    }


    /**
     * Called by SmartSelfieManager once the selfie is taken. It stops capture, builds the user's
     * ID details from the form, and submits an enrollment whose result arrives in onEnrolled,
     * onComplete() or onError.
     */
    override fun onComplete(bitmap: Bitmap?) {
        smartSelfieManager?.stop()


        // Targets the PROD environment, and the callback URL receives the job result outside the
        // app.
        val data = SIDNetData(requireContext(), SIDNetData.Environment.PROD)
        data.setCallBackUrl(CALLBACK_URL)

        val metaData = SIDMetadata()

        val idInfo = metaData.sidUserIdInfo

        idInfo.setFirstName(requireView().findViewById<TextInputEditText>(R.id.etfirstname).text.toString())
        idInfo.setLastName(requireView().findViewById<TextInputEditText>(R.id.etlastname).text.toString())
        // The country is fixed, so the document titles are expected to be types valid for that
        // country.
        idInfo.setCountry("Nigeria")
        idInfo.setIdNumber(
            requireView().findViewById<TextInputEditText>(R.id.etPassport).text.toString().trim())
        // The ID type sent is the spinner title itself, for example "NIN", and the ID number is
        // trimmed, unlike in isValid.
        idInfo.setIdType(documentname)
        // Only a driving licence carries the date of birth, taken as the yyyy-MM-dd text set by
        // the date picker.
        if (documentname == "DRIVERS_LICENSE") {
            idInfo.additionalValue("dob",requireView().findViewById<TextInputEditText>(R.id.etdob).text.toString())
        }

        // Uses enroll mode with the retry policy below, skips ID-info validation at submission,
        // and builds under mTag so it matches the capture tag.
        mConfig =
            SIDConfig.Builder(requireContext())
                .setRetryOnfailurePolicy(getRetryOnFailurePolicy())
                .setMode(SIDConfig.Mode.ENROLL)
                .setLanreNixNetData(data)
                .setSIDMetadata(metaData)
                .setValidateIdInfo(false)
                .setJobType(1)
                .build(mTag)
        // The dialog stays up until onComplete(), onError or onEnrolled dismisses it.
        progressDialog.show()
        // This callback comes only from a manager built by initSmartSelfie, which also builds the
        // request, so the request is present here.
        mSINetworkrequest?.submit(mConfig!!)

    }

    /**
     * This handles network-request failures. A fresh SmartSelfieManager is created and resumed so
     * the user can take another selfie right away, except without the camera (error 51), where
     * a restart would fail the same way.
     */
    override fun onError(e: Throwable?) {
        progressDialog.dismiss()
        // A safe cast yields a null errorCode for anything other than SIDException, and null never
        // equals the camera error, so those failures also restart capture.
        if ((e as? SIDException)?.errorCode != SIDError.CAMERA_PERMISSION_ERROR) {
            initSmartSelfie()
            smartSelfieManager?.resume()
        }
        Toast.makeText(requireContext(), e?.message.toString(), Toast.LENGTH_SHORT).show()


    }

    /**
     * Creates a new capture manager and network request on each call and wires this fragment as
     * their listeners, replacing any earlier pair. It then raises brightness and starts capture
     * under mTag. It runs on permission grant and after failed attempts, and it needs the view
     * because the preview is looked up from it.
     */
    internal fun initSmartSelfie() {
        smartSelfieManager = SmartSelfieManager(getCaptureConfig()).apply {
            setOnCompleteListener(this@CompleteProfileOneFragment)
            setOnFaceStateChangeListener(this@CompleteProfileOneFragment)
        }
        mSINetworkrequest = SIDNetworkRequest(requireContext()).apply {
            setOnCompleteListener(this@CompleteProfileOneFragment)
        }
        mSINetworkrequest!!.set0nErrorListener(this)
        mSINetworkrequest!!.setOnEnrolledListener(this)
        setBrightnessToMax(requireActivity())
        smartSelfieManager!!.captureSelfie(mTag)


    }

    /**
     * Sets the activity window to full brightness and keeps the screen on. Nothing in this class
     * resets either setting, so both stay on the activity window after this fragment leaves.
     */
    private fun setBrightnessToMax(activity: Activity) {
        val lp = activity.window.attributes
        lp.screenBrightness = 1.0f
        activity.window.attributes = lp
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Ends the progress dialog when the network request reports completion; the outcome itself is
     * handled in onEnrolled.
     */
    override fun onComplete() {
        progressDialog.dismiss()
    }

    /**
     * An error with a message is logged and shown, and capture is not resumed. An error without a
     * message is logged as "null" or empty, capture resumes, and a generic validation-failed toast
     * is shown.
     */
    override fun onError(p0: SIDException?) {

        if (p0 != null && !TextUtils.isEmpty(p0.message)) {
            progressDialog.dismiss()
            SegmentNotRegisterEvent(p0.message.toString())
            Toast.makeText(requireContext(), p0.message.toString(), Toast.LENGTH_SHORT).show()
        } else {
            progressDialog.dismiss()
            SegmentNotRegisterEvent(p0?.message.toString())
            smartSelfieManager?.resume()
            Toast.makeText(requireContext(),
                "ID info validation failed please try again",
                Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * A successful enrollment keeps the job id, sends the completion analytics event and posts the
     * job to the backend. Any other result, including a null response, builds a new capture
     * session and shows the result text; a null text prints as "null".
     */
    override fun onEnrolled(sidResponse: SIDResponse?) {
        progressDialog.dismiss()
        Log.e("TAG", "onEnrolled: ${sidResponse?.isSuccess}")

        if (sidResponse != null && sidResponse.isSuccess) {
            // toString on a null job id gives the text "null", and that text is what gets stored
            // and sent on.
            jobId = sidResponse.statusResponse?.result?.smileJobID.toString()
            Log.e("TAG", "onEnrolled: ${sidResponse.statusResponse?.result?.smileJobID}")
            Log.e("TAG", "onEnrolled: ${sidResponse.statusResponse?.result?.resultType}")
            Log.e("TAG", "onEnrolled: ${sidResponse.statusResponse?.result?.confidenceValue}")
            Log.e("TAG", "onEnrolled: ${sidResponse.statusResponse?.result?.isFinalResult}")
            Log.e("TAG", "onEnrolled: ${sidResponse.statusResponse?.result?.isMachineResult}")
            Log.e("TAG", "onEnrolled: ${sidResponse.statusResponse?.result?.jsonVersion}")
            Log.e("TAG", "onEnrolled: ${sidResponse.statusResponse?.result?.partnerParams}")
            Log.e("TAG", "onEnrolled: ${sidResponse.statusResponse?.result?.resultText}")
            SegmentCompleteRegistrationEvent(requireView().findViewById<TextInputEditText>(R.id.etPassport).text.toString(),
                documentype,
                SharedPrefsManager.getInstance().getString("user_id", "")!!,
                jobId,
                SharedPrefsManager.getInstance().getString("user_name", "")!!,
                SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "")!!)
            callAddCertificatesEndpoint(requireView().findViewById<TextInputEditText>(R.id.etPassport).text.toString(),
                documentype,
                SharedPrefsManager.getInstance().getString("user_id", "")!!,
                jobId)
        } else {
            initSmartSelfie()
            smartSelfieManager?.resume()
            SegmentNotRegisterEvent(sidResponse?.statusResponse?.result?.resultText.toString())
            Toast.makeText(requireContext(),
                "" + sidResponse?.statusResponse?.result?.resultText,
                Toast.LENGTH_SHORT).show()
        }
    }

    // policy for requesting retry
    private fun getRetryOnFailurePolicy(): RetryOnFailurePolicy {
        // Ten retries with a 15-second timeout each: TimeUnit turns 15 seconds into 15000
        // milliseconds.
        val retryOnFailurePolicy =
            RetryOnFailurePolicy()
        retryOnFailurePolicy.setRetryCount(10)
        retryOnFailurePolicy.setRetryTimeout(
            TimeUnit.SECONDS.toMillis(15))  //Milliseconds
        return retryOnFailurePolicy
    }


    /**
     * Front camera shown in the imUser preview, with automatic capture once the smile prompt is
     * met and a screen flash on the shutter.
     */
    private fun getCaptureConfig(): SelfieCaptureConfig {
        return SelfieCaptureConfig.Builder(
            activity
        )
            .setCameraType(SelfieCaptureConfig.FRONT_CAMERA)
            .setPreview(requireView().findViewById<CameraSourcePreview>(R.id.imUser))
            .setManualSelfieCapture(false)
            .setFlashScreenOnShutter(true)
            .setProminentSmileText("Smile!")
            .build()
    }


    /**
     * The receiver is unregistered before super, so pushes sent while paused are not received.
     * Capture is paused with a null-safe call because the manager exists only after permission is
     * granted.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(countbroadcastreciver!!)
        smartSelfieManager?.pause()
        super.onPause()
    }

    /**
     * Registering here, filtered to Constant.STR_PUSH, means verification pushes are handled only
     * while this fragment is resumed.
     */
    override fun onResume() {

        smartSelfieManager?.resume()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(countbroadcastreciver!!, IntentFilter(Constant.STR_PUSH))
        super.onResume()
    }

    override fun onStop() {
        super.onStop()

        // Stops the capture session whenever the fragment leaves the screen; onComplete also stops
        // it before submitting.
        smartSelfieManager?.stop()
    }

    /**
     * Checks whether the user's appointment is already verified. If it is, NavigationActivity
     * opens as a logged-in, verified user and this activity finishes. If not, the answer is passed
     * on to the profile-step lookup, which decides the screen.
     */
    private fun callGetUserAppointmentEndpoint(
        login_user_id: String,
    ) {
        if (CommonUtil.isOnline(requireContext())) {

            viewModel.getUserAppointment(login_user_id)
            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableGetUserAppointment.observe(viewLifecycleOwner,
                Observer<AppointmentStatusModel?> { responseModel ->
                    if (responseModel != null) {
                        if (responseModel.success == true) {
                            if (responseModel.is_verify == true) {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        NavigationActivity::class.java
                                    ).putExtra(Constant.LOGGED_IN_FROM, "login")
                                        .putExtra(Constant.VERIFIED_FROM, "app")
                                        .putExtra(Constant.IS_VERIFIED, true)
                                )
                                requireActivity().finish()
                            } else {
                                val login_user_id =
                                    SharedPrefsManager.getInstance()
                                        .getString("user_id")
                                callProfileStepEndpoint(login_user_id!!, responseModel)
                            }
                        } else {
                            if (responseModel.message.equals("Unauthorized")) {
                                logoutOnTokenExpire()
                            } else {
                                responseModel.message?.let {
                                    openDialog(it)
                                }
                            }
                        }
                    } else {
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                })
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * Routes by profile step and verification flags, testing the branches in order so the first
     * match wins. For example, step 3 with is_personal_verified 0 matches the first branch and
     * opens screen 1. Step 2 with personal 1, trade 1 and is_mcqs_completed 0 reaches the third
     * branch and opens screen 3. Steps that match no branch, such as 0, do nothing.
     */
    private fun callProfileStepEndpoint(
        login_user_id: String,
        appointmentStatusModel: AppointmentStatusModel
    ) {
        if (CommonUtil.isOnline(requireContext())) {

            viewModel.getUserProfileStep(login_user_id)
            viewModel.observableProfileStep?.observe(viewLifecycleOwner,
                Observer<ProfileStepModel?> { responseModel ->
                    if (responseModel != null) {
                        if (responseModel.success == true) {

                            // The step >= 1 branches come first, so a step 4 user with
                            // is_trade_verified 0 goes to screen 2, not screen 5.
                            if (responseModel.step >= 1 && responseModel.is_personal_verified == 0) {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        NavigationActivity::class.java
                                    ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                        .putExtra(Constant.VERIFIED_FROM, "app")
                                        .putExtra(Constant.IS_VERIFIED, true)
                                        .putExtra(Constant.PROFILE_STEP, 1)
                                        .putExtra(Constant.SCREEN_VERIFIED, 1)
                                )
                                requireActivity().finish()
                            } else if (responseModel.step >= 1 && (responseModel.is_trade_verified == 0 || responseModel.is_trade_verified == 3)) {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        NavigationActivity::class.java
                                    ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                        .putExtra(Constant.VERIFIED_FROM, "app")
                                        .putExtra(Constant.IS_VERIFIED, true)
                                        .putExtra(Constant.PROFILE_STEP, 1)
                                        .putExtra(Constant.SCREEN_VERIFIED, 2)
                                )
                                requireActivity().finish()

                            } else if (responseModel.step == 2 && (responseModel.is_mcqs_completed == 0)) {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        NavigationActivity::class.java
                                    ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                        .putExtra(Constant.VERIFIED_FROM, "app")
                                        .putExtra(Constant.IS_VERIFIED, true)
                                        .putExtra(Constant.PROFILE_STEP, responseModel.step)
                                        .putExtra(Constant.SCREEN_VERIFIED, 3)
                                )
                                requireActivity().finish()

                            } else if (responseModel.step >= 3 && (responseModel.is_qualification_verified == 0 || responseModel.is_qualification_verified == 3)) {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        NavigationActivity::class.java
                                    ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                        .putExtra(Constant.VERIFIED_FROM, "app")
                                        .putExtra(Constant.IS_VERIFIED, true)
                                        .putExtra(Constant.PROFILE_STEP, 3)
                                        .putExtra(Constant.SCREEN_VERIFIED, 4)
                                )
                                requireActivity().finish()

                            } else if (responseModel.step == 4) {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        NavigationActivity::class.java
                                    ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                        .putExtra(Constant.VERIFIED_FROM, "app")
                                        .putExtra(Constant.IS_VERIFIED, true)
                                        .putExtra(Constant.PROFILE_STEP, responseModel.step)
                                        .putExtra(Constant.SCREEN_VERIFIED, 5)
                                )
                                requireActivity().finish()

                            } else if (responseModel.step == 5) {
                                // At step 5, a verified appointment moves on inside the nav graph
                                // without finishing. Otherwise the app navigates, then restarts
                                // NavigationActivity and finishes, with VERIFIED_FROM set to
                                // "office" when a time slot is booked and to "app" when none is.
                                if (appointmentStatusModel.is_verify == true) {
                                    findNavController().navigate(R.id.action_nav_complete_profile_one_to_complete_professional_details)
                                } else {
                                    val timeSlot = appointmentStatusModel.response?.time_slot
                                    if (!timeSlot.isNullOrEmpty()) {
                                        findNavController().navigate(R.id.action_nav_complete_profile_one_to_complete_Office_final)
                                        startActivity(
                                            Intent(
                                                requireActivity(),
                                                NavigationActivity::class.java
                                            ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                                .putExtra(Constant.VERIFIED_FROM, "office")
                                                .putExtra(Constant.IS_VERIFIED,
                                                    appointmentStatusModel.is_verify)
                                                .putExtra(Constant.PROFILE_STEP, responseModel.step)
                                                .putExtra(Constant.APPONITMENT_STATUS_MODEL,
                                                    appointmentStatusModel)
                                        )
                                        requireActivity().finish()
                                    } else {
                                        findNavController().navigate(R.id.action_nav_complete_profile_one_to_nav_complete_profile_three)
                                        startActivity(
                                            Intent(
                                                requireActivity(),
                                                NavigationActivity::class.java
                                            ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                                .putExtra(Constant.VERIFIED_FROM, "app")
                                                .putExtra(Constant.IS_VERIFIED,
                                                    appointmentStatusModel.is_verify)
                                                .putExtra(Constant.PROFILE_STEP, responseModel.step)
                                                .putExtra(Constant.APPONITMENT_STATUS_MODEL,
                                                    appointmentStatusModel)
                                        )
                                        requireActivity().finish()
                                    }
                                }

                            } else if (responseModel.step == 6) {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        NavigationActivity::class.java
                                    ).putExtra(Constant.LOGGED_IN_FROM, "login")
                                        .putExtra(Constant.VERIFIED_FROM, "app")
                                        .putExtra(Constant.IS_VERIFIED, true)
                                )
                                requireActivity().finish()
                            }
                        } else {
                            openDialog(responseModel.message)
                        }
                    } else {
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                })
        } else {
            openNetworkCheckDialog()
        }
    }


    /**
     * Shows the waiting dialog after a selfie job is posted; the push receiver normally closes it.
     * If isDialogShow() is already true, the dialog is created but not shown, though
     * mTimeAlertDialog is still assigned so the receiver can dismiss it.
     */
    fun openTimerDialog(message: String) {
        val mDialogView: View =
            LayoutInflater.from(requireContext()).inflate(R.layout.alert_timer, null)
        val mBuilder = AlertDialog.Builder(requireContext()).setView(mDialogView)
        mDialogView.findViewById<TextView>(R.id.dialogMessage)?.text = message
        // Closes the verification dialog once the countdown runs out
        val mTimerCountdown = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (mDialogView.isShown) {
                    setDialogShow(false)
                    mTimeAlertDialog.dismiss()
                }
            }
        }
        mTimerCountdown.start();
        mTimeAlertDialog = mBuilder.create()
        if (!isDialogShow()) {
            mTimeAlertDialog = mBuilder.show()
        }
        mTimeAlertDialog.setCanceledOnTouchOutside(false)
        setDialogShow(true)
        // Any dismissal, by timer, push or system, clears the shared dialog flag so later dialogs
        // can show.
        mTimeAlertDialog.setOnDismissListener { setDialogShow(false) }
        mTimeAlertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }


    /**
     * Shows a failure message whose OK button closes the dialog and moves to step two of the
     * profile. The same flag gating as the timer dialog applies, so it is only created, not shown,
     * while another dialog is flagged.
     */
    fun opendirectionDialog(message: String) {
        val mDialogView: View =
            LayoutInflater.from(requireContext()).inflate(R.layout.alert_common, null)
        val mBuilder = AlertDialog.Builder(requireContext()).setView(mDialogView)
        mDialogView.findViewById<TextView>(R.id.dialogMessage)?.text = message
        var mAlertDialog = mBuilder.create()
        if (!isDialogShow()) {
            mAlertDialog = mBuilder.show()
        }
        mAlertDialog.setCanceledOnTouchOutside(false)
        setDialogShow(true)
        mAlertDialog.setOnDismissListener { setDialogShow(false) }
        mAlertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        mDialogView.findViewById<MaterialButton>(R.id.dialOkayBtn)?.setOnClickListener {
            setDialogShow(false)
            mAlertDialog.dismiss()
            findNavController().navigate(R.id.nav_complete_profile_two)
        }
    }

    /**
     * Sends the "Incomplete Personal Registration" analytics event with the reason, plus city,
     * zone and user id from preferences. toString turns a missing city or zone into the text
     * "null".
     */
    fun SegmentNotRegisterEvent(
        Reason: String,
    ) {
        Analytics.with(context).track("Incomplete Personal Registration",
            Properties().putValue("Personal Verification Error", Reason)
                .putValue("Android Version", "1.40")
                .putValue("City",
                    SharedPrefsManager.getInstance()
                        .getString(Constant.CITYNAME).toString()
                )
                .putValue("Zone",
                    SharedPrefsManager.getInstance()
                        .getString(Constant.ZONENAME).toString()
                )
                .putValue("User Id",
                    SharedPrefsManager.getInstance().getString("user_id"))
        )
    }


    /**
     * Sends the "Complete Personal Registration" analytics event with the ID details and contact
     * data passed in, and reads city, zone and user id again from preferences.
     */
    fun SegmentCompleteRegistrationEvent(
        passport_number: String,
        documentype: String,
        login_user_id: String,
        Smile_job_id: String,
        UserName: String,
        MobileNumber: String,
    ) {
        Analytics.with(context).track("Complete Personal Registration",
            Properties().putValue("ID Number", passport_number)
                .putValue("Document Type", documentype)
                .putValue("UserId", login_user_id)
                .putValue("Name", UserName)
                .putValue("Android Version", "1.40")
                .putValue("City",
                    SharedPrefsManager.getInstance()
                        .getString(Constant.CITYNAME).toString()
                )
                .putValue("Zone",
                    SharedPrefsManager.getInstance()
                        .getString(Constant.ZONENAME).toString())
                .putValue("Mobile Number", MobileNumber)
                .putValue("User Id",
                    SharedPrefsManager.getInstance().getString("user_id"))
        )
    }


    /**
     * Tracks the drop event whenever the fragment is destroyed, including after a successful step
     * when the activity finishes.
     */
    override fun onDestroy() {
        SegmentNotRegisterEvent("Drop Personal process")
        super.onDestroy()
    }


    /**
     * Each validator compiles the pattern from Constant and uses Regex.matches, which requires the
     * whole string to match, not just a part of it.
     */
    fun isBVNValid(idnumber: String): Boolean {
        // Regular Expression
        val regex = Constant.BVN_REGEX
        val p = Regex(regex)
        return p.matches(idnumber)
    }

    fun isNINValid(idnumber: String): Boolean {
        // Regular Expression
        val regex = Constant.NIN_REGEX
        val p = Regex(regex)
        return p.matches(idnumber)
    }

    fun isNINSLIPValid(idnumber: String): Boolean {
        // Regular Expression
        val regex = Constant.NIN_SLIP_REGEX
        val p = Regex(regex)
        return p.matches(idnumber)
    }

    fun isVOTERIDValid(idnumber: String): Boolean {
        // Regular Expression
        val regex = Constant.VOTER_ID_REGEX
        val p = Regex(regex)
        return p.matches(idnumber)
    }

    fun isDRIVINGLICESENSValid(idnumber: String): Boolean {
        // Regular Expression
        val regex = Constant.DRIVERS_LICENSE_REGEX
        val p = Regex(regex)
        return p.matches(idnumber)
    }

    /**
     * Maps each face state to a prompt and shows it as a toast on every callback. A null or
     * unmapped state keeps the previous text.
     */
    override fun onFaceStateChange(state: FaceState?) {
        when(state ) {
            FaceState.CAPTURING -> {
                text = getString(R.string.lbl_selfie_capturing)
                drawable = R.drawable.ic_capture
            }
            FaceState.DO_SMILE -> {
                text = getString(R.string.default_toast_smile)
                drawable = R.drawable.ic_smile
            }
            FaceState.DO_SMILE_MORE -> {
                text = getString(R.string.default_toast_smile_more)
                drawable = R.drawable.ic_smile
            }
            FaceState.NO_FACE_FOUND -> {
                text = getString(R.string.lbl_selfie_reposition)
                drawable = R.drawable.ic_reposition
            }
            FaceState.DO_MOVE_CLOSER -> {
                text = getString(R.string.default_toast_text_move_closer)
                drawable = R.drawable.ic_reposition
            }
            else -> {}
        }
        Toast.makeText(requireContext(), "" + text, Toast.LENGTH_SHORT).show()

    }


    //add images
    internal fun showBottomDialog() {
        // The sheet offers a camera or gallery source for the profile photo. Tapping its content
        // view dismisses it without a choice.
        val view = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)
        view.setOnClickListener { dialog.dismiss() }
        // The camera path creates the target file first, so currentPhotoPath is already set before
        // the camera app opens.
        dialog.findViewById<MaterialTextView>(R.id.tvCamera)!!.setOnClickListener {
            dialog.dismiss()
            capturePhoto()
        }
        dialog.findViewById<MaterialTextView>(R.id.tvGallery)!!.setOnClickListener {
            dialog.dismiss()
            // GET_CONTENT limited to images; the result comes back under OPERATION_CHOOSE_PHOTO.
            val getIntent = Intent(Intent.ACTION_GET_CONTENT)
            getIntent.type = "image/*"
            startActivityForResult(getIntent,
                OPERATION_CHOOSE_PHOTO)
        }

        dialog.show()
    }


    private fun capturePhoto() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The FileProvider authority is the package name plus ".provider", which has to match the
        // provider declared for the app, or getUriForFile throws.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(requireContext(),
                requireActivity().packageName + ".provider",
                createImageFile()))
        startActivityForResult(cameraIntent, OPERATION_CAPTURE_PHOTO)
    }


    /**
     * Makes an empty .png file in the public Pictures directory, named "profile", then a
     * yyyyMMdd_HHmmss stamp, an underscore and random digits added by createTempFile. It also
     * records the path as the upload target.
     */
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // An IOException is printed and leaves photoFile null, and the !! below then throws a
        // NullPointerException.
        val photoFile: File? = try {
            File.createTempFile(
                "profile" + timeStamp + "_",
                ".png",
                storageDir
            )
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

        photoURI = Uri.fromFile(File(photoFile!!.absolutePath))
        currentPhotoPath = photoFile.absolutePath
        return photoFile
    }


    /**
     * Routes camera and gallery results by request code. A successful result ends in setData, and
     * a cancelled one clears currentPhotoPath so Continue refuses to submit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)



        when (requestCode) {

            OPERATION_CAPTURE_PHOTO -> {

                // For the camera, the image is written to the file made in createImageFile, so
                // setData works from currentPhotoPath rather than from the returned intent.
                if (resultCode == Activity.RESULT_OK) {
                    photoURI = data?.data
                    val bmp =
                        BitmapFactory.decodeStream(photoURI?.let {
                            activity?.contentResolver?.openInputStream(
                                it
                            )
                        })
                    setData()
                } else {
                    currentPhotoPath = ""
                }
            }
            OPERATION_CHOOSE_PHOTO -> {

                if (resultCode == Activity.RESULT_OK) {
                    photoURI = data?.data

                    photoURI?.let {
                        // The upload takes a file path, not a content URI, so the gallery URI is
                        // resolved to a path. If the resolver returns null, nothing is done.
                        currentPhotoPath = RealPathUtil.getRealPathFromURIAPI19(requireContext(),
                            it) ?: return@let
                        setData()
                    }
                } else {
                    currentPhotoPath = ""
                }
            }

        }

    }


    /**
     * Replaces the path with the one returned by imageCompression, then decodes that file and
     * shows it. The later upload uses the same replaced path, so the upload and the preview come
     * from one file.
     */
    private fun setData() {
        currentPhotoPath = imageCompression.compressImage(currentPhotoPath)
        val myBitmap = BitmapFactory.decodeFile(currentPhotoPath)
        val bos = ByteArrayOutputStream()
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val mFileName = currentPhotoPath.split("/").last().split(".")
        requireView().findViewById<ShapeableImageView>(R.id.improfileuser).setImageBitmap(myBitmap)
    }


    /**
     * The positive button cancels the dialog and opens this app's settings page; Cancel only
     * closes it.
     */
    internal fun showSettingsDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog: DialogInterface, which: Int ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel", null)
        builder.show()
    }


    private fun openSettings() {
        // A "package" URI built from this app's package name makes the settings screen open on
        // this app's details.
        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", requireActivity().getPackageName(), null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Manual upload of the ID number, document id, user id and photo path. The progress dialog is
     * shown before the online check, and every branch dismisses it. Success goes straight to the
     * appointment check with no timer or push wait and records completion with jobId, which is
     * empty unless an enrollment ran. Failure logs the message and offers the step-two dialog.
     */
    private fun callManualAddCertificatesEndpoint(
        passport_number: String,
        documentype: String,
        login_user_id: String,
        profile_picture: String
    ) {
        progressDialog.show()
        if (CommonUtil.isOnline(requireContext())) {

            viewModel.addManualSmileCertification(passport_number, documentype, login_user_id, profile_picture)
            viewModel.observableCompleteInfo?.observe(viewLifecycleOwner,
                Observer<CommonResponseModel?> { responseModel ->
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                        View.INVISIBLE
                    if (responseModel != null) {

                        if (responseModel.success) {
                            progressDialog.dismiss()
                            val login_user_id =
                                SharedPrefsManager.getInstance().getString("user_id", "")
                            callGetUserAppointmentEndpoint(login_user_id!!)

                            SegmentCompleteRegistrationEvent(requireView().findViewById<TextInputEditText>(R.id.etPassport).text.toString(),
                                documentype,
                                SharedPrefsManager.getInstance().getString("user_id", "")!!,
                                jobId,
                                SharedPrefsManager.getInstance().getString("user_name", "")!!,
                                SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "")!!)
                        } else {
                            progressDialog.dismiss()
                            SegmentNotRegisterEvent(responseModel.message)
                            opendirectionDialog(responseModel.message)
                        }
                    } else {
                        progressDialog.dismiss()
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                })
        } else {
            progressDialog.dismiss()
            openNetworkCheckDialog()
        }
    }

    companion object {
        /**
         * Request codes passed to startActivityForResult. onActivityResult matches them to tell
         * camera results from gallery results.
         */
        private const val OPERATION_CAPTURE_PHOTO = 1001
        private const val OPERATION_CHOOSE_PHOTO = 1002
        private const val OPERATION_CHOOSE_PDF = 1003
        private const val OPERATION_CAPTURE_NCA = 1004

    }
}
