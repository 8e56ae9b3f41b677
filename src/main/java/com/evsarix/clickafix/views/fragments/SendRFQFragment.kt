/*
 * Lets a provider answer a booking with a quote: it reads the booking from the arguments under
 * "booking_info", fills the start and end date labels from the booking or from today, and lets the
 * user change them only when the booking's flexible-dates flag is 1. For each date, the picker
 * listeners keep three things in step: the label text, a yyyy-MM-dd string and a Calendar. On
 * submit, isValid checks the input, then callSubmitBookingRFQEndpoint sends it through the view
 * model and observes the result to navigate, log out or show a dialog.
 */
package com.evsarix.clickafix.views.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import java.text.SimpleDateFormat
import java.util.Calendar

class SendRFQFragment : BaseFragment()
{
    /**
     * Set in onViewCreated from the arguments. initListeners reads it straight after, so it must
     * be set before that call.
     */
    private lateinit var mBookingInfo: GetBookingModel.Response

    /**
     * These yyyy-MM-dd strings are what gets sent. Every place that sets one also sets the
     * matching label and Calendar.
     */
    private var startselectedDate = ""
    private var endselectedDate = ""

    /**
     * isValid compares these to keep the end from falling before the start. initListeners sets
     * both before the submit button gets its listener.
     */
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar

    /**
     * Built in onCreateView with this fragment as owner, so it lasts as long as the fragment.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewModel =
            ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(R.layout.fragment_send_rfq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            if (arguments != null) {
                // A missing parcel makes the !! throw NullPointerException, which the catch below
                // only prints.
                mBookingInfo = requireArguments().getParcelable("booking_info")!!
                // Any value other than 1 disables both date labels and dims them to half opacity,
                // so the booking's own dates are sent unchanged.
                if(mBookingInfo.is_rfq_dates_flexible() == 1) {
                    requireView().findViewById<TextView>(R.id.tvStartDate).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tvEndDate).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tvStartDate).alpha = 1f
                    requireView().findViewById<TextView>(R.id.tvEndDate).alpha = 1f
                }
                else
                {
                    requireView().findViewById<TextView>(R.id.tvStartDate).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tvEndDate).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tvStartDate).alpha = .5f
                    requireView().findViewById<TextView>(R.id.tvEndDate).alpha = .5f
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs outside the try and reads mBookingInfo at once.
        initListeners()
    }

    private fun initListeners() {

        // Both dates have a default, so the validation checks for empty text never fire unless
        // the layout text is cleared elsewhere.
        val startDateCalendar = Calendar.getInstance()
        // Day and month are not zero-padded. For example, 9 March 2024 shows "9/3/2024", while a
        // value parsed from service_datetime shows "09/03/2024".
        requireView().findViewById<TextView>(R.id.tvStartDate).text = startDateCalendar.get(Calendar.DAY_OF_MONTH).toString() + "/" + (startDateCalendar.get(Calendar.MONTH)+1).toString()+"/"+startDateCalendar.get(Calendar.YEAR).toString()
        startselectedDate = SimpleDateFormat("yyyy-MM-dd").format(startDateCalendar.time);
        startDate = startDateCalendar
        // service_datetime is expected as "yyyy-MM-dd" before an optional "T" time part, e.g.
        // "2024-03-09T10:00" shows "09/03/2024" and sends "2024-03-09". A null value is skipped,
        // and a non-numeric part throws NumberFormatException.
        if(mBookingInfo.service_datetime?.isNotEmpty() == true)
        {
            var dateTimeSplit = mBookingInfo.service_datetime!!.split("T") as List<String>;
            var dateStr = dateTimeSplit[0];
            var dateSplit = dateStr.split("-");
            val calendar = Calendar.getInstance()
            // Only year, month and day are set, so this calendar keeps the current time of day.
            calendar.set(Calendar.YEAR, dateSplit[0].toInt())
            // Calendar months are zero-based
            calendar.set(Calendar.MONTH, dateSplit[1].toInt() - 1)
            calendar.set(Calendar.DAY_OF_MONTH, dateSplit[2].toInt())
            requireView().findViewById<TextView>(R.id.tvStartDate).text = dateSplit[2]+"/"+dateSplit[1]+"/"+dateSplit[0]
            startselectedDate = SimpleDateFormat("yyyy-MM-dd").format(calendar.time);
            startDate = calendar
        }
        // The picker always opens on today rather than on the shown date, and setMinDate stops the
        // user from choosing a day before today.
        requireView().findViewById<TextView>(R.id.tvStartDate).setOnClickListener {
            val dateTime = Calendar.getInstance()
            val year = dateTime[Calendar.YEAR]
            val month = dateTime[Calendar.MONTH]
            val day = dateTime[Calendar.DAY_OF_MONTH]
            var dialog = DatePickerDialog(
                requireContext(), startdatePickerListener, year, month, day
            )
            dialog.getDatePicker().setMinDate(System.currentTimeMillis()); //set mindate to current date
            dialog.show()
        }

        // A clone, so later changes to endDate leave startDate untouched. It copies the start
        // after any service_datetime override has been applied.
        val endDateCalendar = startDate.clone() as Calendar
        requireView().findViewById<TextView>(R.id.tvEndDate).text = endDateCalendar.get(Calendar.DAY_OF_MONTH).toString() + "/" + (endDateCalendar.get(Calendar.MONTH)+1).toString()+"/"+endDateCalendar.get(Calendar.YEAR).toString()
        // The end date defaults to the start date.
        endselectedDate = SimpleDateFormat("yyyy-MM-dd").format(endDateCalendar.time);
        endDate = endDateCalendar
        // Same parsing and limits as the start date.
        if(mBookingInfo.service_enddate?.isNotEmpty() == true)
        {
            var dateTimeSplit = mBookingInfo.service_enddate!!.split("T") as List<String>;
            var dateStr = dateTimeSplit[0];
            var dateSplit = dateStr.split("-");
            val calendar = Calendar.getInstance()

            calendar.set(Calendar.YEAR, dateSplit[0].toInt())
            // Calendar months are zero-based
            calendar.set(Calendar.MONTH, dateSplit[1].toInt() - 1)
            // A service_enddate earlier than the start is still accepted here. isValid rejects it
            // only on submit.
            calendar.set(Calendar.DAY_OF_MONTH, dateSplit[2].toInt())
            requireView().findViewById<TextView>(R.id.tvEndDate).text = dateSplit[2]+"/"+dateSplit[1]+"/"+dateSplit[0]
            endselectedDate = SimpleDateFormat("yyyy-MM-dd").format(calendar.time);
            endDate = calendar
        }
        // Same picker setup as the start date, but its result goes to enddatePickerListener.
        requireView().findViewById<TextView>(R.id.tvEndDate).setOnClickListener {
            val dateTime = Calendar.getInstance()
            val year = dateTime[Calendar.YEAR]
            val month = dateTime[Calendar.MONTH]
            val day = dateTime[Calendar.DAY_OF_MONTH]
            var dialog = DatePickerDialog(
                requireContext(), enddatePickerListener, year, month, day
            )
            dialog.getDatePicker().setMinDate(System.currentTimeMillis()); //set mindate to current date
            dialog.show()
        }

        // Nothing is sent unless isValid passes. The user id must be in shared preferences, or the
        // !! throws.
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {

            if (isValid()) {
                val login_user_id =
                    SharedPrefsManager.getInstance().getString("user_id")!!

                // The description may be empty, and the cost is sent as raw text without being
                // parsed.
                callSubmitBookingRFQEndpoint(
                    login_user_id,
                    mBookingInfo._id.toString(),
                    requireView().findViewById<EditText>(R.id.etDescription).text.toString(),
                    requireView().findViewById<TextInputEditText>(R.id.etCost).text.toString(),
                    startselectedDate,
                    endselectedDate
                )
            }//isvalid
        }
    }

    /**
     * Picker month is zero-based, so it gets +1 for display and is passed straight to Calendar.
     * The start calendar is set to the start of the day, so an end date on the same day never
     * compares as before it.
     */
    private val startdatePickerListener: DatePickerDialog.OnDateSetListener =
        DatePickerDialog.OnDateSetListener { picker, i, i1, i2 ->
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, i)
            calendar.set(Calendar.MONTH, i1)
            calendar.set(Calendar.DAY_OF_MONTH, i2)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            requireView().findViewById<TextView>(R.id.tvStartDate).text = i2.toString() + "/" + (i1+1).toString()+"/"+i.toString()
            startselectedDate = SimpleDateFormat("yyyy-MM-dd").format(calendar.time);
            startDate = calendar
        }

    /**
     * Unlike the start listener, this one keeps the current time of day. For a same-day pick the
     * end therefore lands after a zeroed start: start 9 March 00:00 and end 9 March picked at
     * 14:30 pass isValid.
     */
    private val enddatePickerListener: DatePickerDialog.OnDateSetListener =
        DatePickerDialog.OnDateSetListener { picker, i, i1, i2 ->
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, i)
            calendar.set(Calendar.MONTH, i1)
            calendar.set(Calendar.DAY_OF_MONTH, i2)
            requireView().findViewById<TextView>(R.id.tvEndDate).text = i2.toString() + "/" + (i1+1).toString()+"/"+i.toString()
            endselectedDate = SimpleDateFormat("yyyy-MM-dd").format(calendar.time);
            endDate = calendar
        }

    /**
     * Shows the message of the first failing check and returns false, in this order: cost text,
     * start label, end label, then date order. The date check uses before, which is strict, so
     * equal instants pass.
     */
    private fun isValid(): Boolean {
        if (requireView().findViewById<TextInputEditText>(R.id.etCost).text.toString().isEmpty()) {
            openDialog(resources.getString(R.string.warn_msg_cost))
            return false
        }
        else if (requireView().findViewById<TextView>(R.id.tvStartDate).text.toString().isEmpty()) {
            openDialog(resources.getString(R.string.warn_msg_startdate))
            return false
        }
        else if (requireView().findViewById<TextView>(R.id.tvEndDate).text.toString().isEmpty()) {
            openDialog(resources.getString(R.string.warn_msg_enddate))
            return false
        }
        else if(endDate.time.before(startDate.time))
        {
            openDialog(resources.getString(R.string.warn_msg_enddate_not_less_than_startdate))
            return false
        }
        return true
    }

    /**
     * When offline it shows the network dialog and sends nothing. When online the progress bar is
     * shown before the call, and the observer hides it on any answer, whether success, failure or
     * null.
     */
    private fun callSubmitBookingRFQEndpoint(
        login_user_id: String,
        booking_id: String,
        description: String,
        price: String,
        service_startdate: String,
        service_enddate: String) {

        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                View.VISIBLE
            // The result is not returned here. It is read from observableSubmitRFQ below, observed
            // with the view's lifecycle so the observer stops when the view is destroyed.
            viewModel.submitBookingRequestByProvider(
                login_user_id,
                booking_id,
                description,
                price,
                service_startdate,
                service_enddate
            )

            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableSubmitRFQ.observe(viewLifecycleOwner,
                Observer<CommonResponseModel?> { serviceListModel ->
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                        View.INVISIBLE
                    // A null response counts as a failure and shows the generic warning.
                    if (serviceListModel != null) {
                        if (serviceListModel.success) {
                            // On success the user leaves this screen through the nav action to the
                            // RFQ successful destination.
                            findNavController().navigate(R.id.action_navigation_send_rfq_to_navigation_rfq_successful)
                        } else if (serviceListModel.message == "Unauthorized"){
                            // Only the exact, case-sensitive message "Unauthorized" goes to
                            // logoutOnTokenExpire instead of a dialog.
                            logoutOnTokenExpire()
                        } else {
                            // A failure whose message is null shows nothing, so the user only sees
                            // the progress bar disappear.
                            serviceListModel.message?.let { openDialog(it) }
                        }
                    } else {
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                })

        } else {
            openNetworkCheckDialog()
        }


    }

}
