/*
 * Lets the user enter an OTP to start a booked job and reports the start to the server and to
 * Segment analytics. The booking, a GetBookingModel.Response parcelable stored under
 * "booking_info", is read in onViewCreated and reused by the verify button, the success observer
 * and both analytics methods. Pressing verify sends status "inprogress" with the OTP and the
 * current time through BookingViewModel.updateBookingStatus, then observes the result on the view
 * lifecycle. Success logs "Job Arrived" and navigates to the dashboard with tab index 1; back
 * press also goes to the dashboard, and onDestroy always logs "Start OTP Not Put".
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BookingViewModel
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import `in`.aabhasjindal.otptextview.OtpTextView
import java.text.SimpleDateFormat
import java.util.Calendar

class OTPStartTaskFragment : BaseFragment() {

    /**
     * Created in onCreateView, before initListener attaches the click handler that uses it.
     */
    private lateinit var viewModel: BookingViewModel
    /**
     * Assigned only when arguments exist; every later use (verify, the success event, onDestroy)
     * needs it assigned, or lateinit throws.
     */
    private lateinit var mBookingInfo: GetBookingModel.Response

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(BookingViewModel::class.java)
        return inflater.inflate(R.layout.fragment_otp_start_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any failure here, including a missing parcelable hitting !!, is only printed, which
        // leaves mBookingInfo unassigned.
        try {
            if (arguments != null) {
                mBookingInfo = requireArguments().getParcelable("booking_info")!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        initListener()
    }


    private fun initListener() {
        requireView().findViewById<MaterialButton>(R.id.btnVerifyOtp).setOnClickListener{
            //Validate Fields
            val otp = requireView().findViewById<OtpTextView>(R.id.otp_view).otp

            // A null OTP makes !! throw; an empty one shows the warn_enter_otp dialog. Length is
            // not checked, so any non-empty entry is sent.
            if (otp?.isNotEmpty()!!) {

                val c = Calendar.getInstance()
                // Uses the default locale and time zone; the formatted current time is sent as
                // service_start_time.
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val formattedDate = df.format(c.time)

                //Start the task with the entered OTP
                val booking_id: String = mBookingInfo._id.toString()
                val login_user_id: String? = SharedPrefsManager.getInstance().getString("user_id", "")
                // The three arriving fields are sent as empty strings; only status, OTP and start
                // time carry values for this step.
                val status = "inprogress"
                val otp = requireView().findViewById<OtpTextView>(R.id.otp_view).otp.toString()
                val arriving_hours=""
                val arriving_kilometres=""
                val arriving_time=""
                val service_start_time=formattedDate
                callUpdateBookingStatusEndpoint(booking_id, login_user_id!!, status, otp, arriving_hours, arriving_kilometres, arriving_time, service_start_time)
            } else {
                val warning: String = getString(R.string.warn_enter_otp)
                openDialog(warning)
            }
        }


        //Handle back press
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                // Goes to the dashboard without the tab bundle that the success path passes.
                findNavController().navigate(R.id.action_navigation_otp_start_task_to_navigation_dashboard)
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

    }



    private fun callUpdateBookingStatusEndpoint(
        booking_id: String,
        login_user_id: String,
        status: String,
        otp: String,
        arriving_hours: String,
        arriving_kilometres: String,
        arriving_time: String,
        service_start_time: String
    ) {

        if (CommonUtil.isOnline(requireContext())) {
            // Made visible before the request and hidden at the start of every observer call, null
            // or not.
            requireView().findViewById<ProgressBar>(R.id.loading).setVisibility(View.VISIBLE)
            //Call Common Endpoint
            viewModel.updateBookingStatus(booking_id, login_user_id, status, otp, arriving_hours, arriving_kilometres, arriving_time, service_start_time)

            // Attached after the request starts; LiveData still hands over the value when it is
            // set while the view is active.
            viewModel.observableUpdateBookingStatus.observe(viewLifecycleOwner,
                object : Observer<CommonResponseModel?> {
                    override fun onChanged(basicResponseModel: CommonResponseModel?) {
                        requireView().findViewById<ProgressBar>(R.id.loading)
                            .setVisibility(View.INVISIBLE)
                        if (basicResponseModel != null) {
                            // The analytics event is sent before navigating away, using the
                            // booking read from the arguments.
                            if (basicResponseModel.success) {
                                //Segmentation
                                SegmentJobArrivedEvent(mBookingInfo)
                                val b = Bundle()
                                // Tab index 1 is passed so the dashboard opens on that tab after
                                // the task starts.
                                b.putInt(Constant.SHOW_SELECTED_TAB, 1)
                                findNavController().navigate(
                                    R.id.action_navigation_otp_start_task_to_navigation_dashboard, b
                                )
                            } else {
                                //Open Dialog
                                openDialog(basicResponseModel.message)
                            }
                        } else {
                            val warning: String = getString(R.string.Warning_something_went_wrong)
                            openDialog(warning)
                        }
                    }
                })
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * Builds an address from the non-empty booking fields in a fixed order (address_name,
     * house_no, apartment, landmark, area), each followed by ", ", then sends it with booking and
     * user details as a "Job Arrived" Segment event. Example: address_name "Home", house_no "12"
     * and the rest empty give "Home, 12, ", keeping the trailing separator.
     */
    fun SegmentJobArrivedEvent(bookingDetails: GetBookingModel.Response) {

        //Address
        var address = ""
        // Both null and "" skip a field; a value of only spaces is still appended.
        address =
            if (bookingDetails.address_name != null && !bookingDetails.address_name.equals("")) address + bookingDetails.address_name + ", " else address
        address =
            if (bookingDetails.house_no != null && !bookingDetails.house_no.equals("")) address + bookingDetails.house_no + ", " else address
        address =
            if (bookingDetails.apartment != null && !bookingDetails.apartment.equals("")) address + bookingDetails.apartment + ", " else address
        address =
            if (bookingDetails.landmark != null && !bookingDetails.landmark.equals("")) address + bookingDetails.landmark + ", " else address
        address =
            if (bookingDetails.area != null && !bookingDetails.area.equals("")) address + bookingDetails.area + ", " else address

        //Track Status
        Analytics.with(context).track(
            "Job Arrived",
            Properties()
                .putValue("Android Version", "1.40")
                .putValue("City", SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString())
                .putValue("Zone", SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString())
                .putValue("Booking Username", bookingDetails.name)
                .putValue("Booking Mobile Number", bookingDetails.mobile_number)
                .putValue("Booking Title", bookingDetails.title)
                .putValue("Package Name", bookingDetails.package_name)
                .putValue("Price", bookingDetails.total_price)
                .putValue("Quantity", bookingDetails.quantity)
                .putValue("Address", address)
                .putValue("Name", SharedPrefsManager.getInstance().getString("user_name", "").toString())
                .putValue(
                    "User Id",
                    SharedPrefsManager.getInstance().getString("user_id")
                )
                .putValue(
                    "Mobile Number",
                    SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "").toString()
                )
        )

    }


    /**
     * Builds the same address and mostly the same properties as SegmentJobArrivedEvent, but under
     * the event name "Start OTP Not Put"; here the user id is read with an empty default and
     * converted with toString.
     */
    fun SegmentOTPNOTPUTEvent(bookingDetails: GetBookingModel.Response) {

        //Address
        var address = ""
        address =
            if (bookingDetails.address_name != null && !bookingDetails.address_name.equals("")) address + bookingDetails.address_name + ", " else address
        address =
            if (bookingDetails.house_no != null && !bookingDetails.house_no.equals("")) address + bookingDetails.house_no + ", " else address
        address =
            if (bookingDetails.apartment != null && !bookingDetails.apartment.equals("")) address + bookingDetails.apartment + ", " else address
        address =
            if (bookingDetails.landmark != null && !bookingDetails.landmark.equals("")) address + bookingDetails.landmark + ", " else address
        address =
            if (bookingDetails.area != null && !bookingDetails.area.equals("")) address + bookingDetails.area + ", " else address

        //Track Status
        Analytics.with(context).track(
            "Start OTP Not Put",
            Properties()
                .putValue("Android Version", "1.40")
                .putValue("City", SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString())
                .putValue("Zone", SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString())
                .putValue("Booking Username", bookingDetails.name)
                .putValue("Booking Mobile Number", bookingDetails.mobile_number)
                .putValue("Booking Title", bookingDetails.title)
                .putValue("Package Name", bookingDetails.package_name)
                .putValue("Price", bookingDetails.total_price)
                .putValue("Quantity", bookingDetails.quantity)
                .putValue("Address", address)
                .putValue("User Id", SharedPrefsManager.getInstance().getString("user_id","").toString())
                .putValue("Name", SharedPrefsManager.getInstance().getString("user_name", "").toString())
                .putValue(
                    "Mobile Number",
                    SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "").toString()
                )

        )

    }



    /**
     * Sends the "Start OTP Not Put" event on every destroy, whether or not an OTP was verified,
     * before super.onDestroy runs.
     */
    override fun onDestroy() {
        SegmentOTPNOTPUTEvent(mBookingInfo)
        super.onDestroy()
    }
}
