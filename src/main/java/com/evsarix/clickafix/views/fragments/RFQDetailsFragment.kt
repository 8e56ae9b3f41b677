/*
 * Shows one booking passed in through the fragment arguments and lets the provider act on it.
 * onViewCreated reads the "job_status" string and the parcelable "booking_info", then fills in the
 * status, price, quote dates, profile picture and service date. It then asks BookingViewModel for
 * the booking's images and fills a horizontal list when they arrive. After that, initListener
 * wires the dial, begin-task, send-quote and reject buttons. Each of those handlers reads
 * mBookingInfo, which is set only when arguments are present. Every navigation target receives the
 * same booking under the "booking_info" key.
 */
package com.evsarix.clickafix.views.fragments

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingImagesModel
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.viewmodels.BookingViewModel
import com.evsarix.clickafix.views.adapters.BookingImagesAdapter
import java.text.SimpleDateFormat

/**
 * Relies on BaseFragment for setDialogShow, openDialog, openNetworkCheckDialog and
 * logoutOnTokenExpire, which are called below.
 */
class RFQDetailsFragment : BaseFragment() {

    /**
     * Obtained with this fragment as owner, so its lifetime follows this fragment rather than the
     * activity.
     */
    private lateinit var viewModel: BookingViewModel
    /**
     * Starts as an empty string and is replaced by the "job_status" argument, which may be null.
     * Only "task_accepted" and "task_completed" reveal the status label and phone icon.
     */
    private var mJobStatus: String? = ""
    /**
     * Assigned only from the "booking_info" argument. Because it is lateinit, reading it before
     * that assignment throws UninitializedPropertyAccessException, and every click handler reads
     * it.
     */
    private lateinit var mBookingInfo: GetBookingModel.Response

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Created before inflation so that callGetBookingImagesEndpoint, reached from
        // onViewCreated, already has it.
        viewModel = ViewModelProvider(this).get(BookingViewModel::class.java)

        return inflater.inflate(R.layout.fragment_rfq_details, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any exception while binding is printed, and the remaining binding is skipped. Examples
        // are a missing parcelable hitting the !! or a date string that does not parse. Execution
        // still continues to initListener.
        try {
            if (arguments != null) {
                mJobStatus = requireArguments().getString("job_status")
                mBookingInfo = requireArguments().getParcelable("booking_info")!!
                // SimpleDateFormat without an explicit locale uses the device default, so month
                // and weekday names come out in the device language.
                val sdfInput = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                // Produces four space-separated words: day of month, short month, year and
                // weekday. The splits below index these as 0 to 3.
                val sdfDate = SimpleDateFormat("dd MMM yyyy EEEE")
                // Gives 12-hour time with an AM/PM marker; for example, 14:30 becomes 02:30 PM.
                val sdfTime = SimpleDateFormat("hh:mm aa")
                // A null or unknown status falls to else, which hides both the status label and
                // the phone icon.
                when (mJobStatus) {
                    "task_accepted" -> {
                        requireView().findViewById<TextView>(R.id.tvJobStatus).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imPhone).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvJobStatus).text = getString(R.string.accepted)
                        // The begin-task button is shown only for an accepted task that is already
                        // quoted. Otherwise it keeps whatever visibility the layout gives it.
                        if (mBookingInfo.is_quoted() == 1)
                            requireView().findViewById<MaterialButton>(R.id.btnBeginTask).visibility = View.VISIBLE
                    }
                    "task_completed" -> {
                        requireView().findViewById<TextView>(R.id.tvJobStatus).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imPhone).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvJobStatus).text = getString(R.string.tab_completed)
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tvJobStatus).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.imPhone).visibility = View.GONE
                    }
                }

                requireView().findViewById<TextView>(R.id.tvTitle).text = mBookingInfo.title
                requireView().findViewById<TextView>(R.id.tvReferenceNo).text =
                        "Reference No: " + mBookingInfo.reference_no
                requireView().findViewById<TextView>(R.id.tvRequirementDetailsDescription).text =
                        mBookingInfo.description
                // is_rfq() is checked for null before comparing. An RFQ shows rfq_budget as the
                // price and, once quoted, total_price as the quote. A non-RFQ booking shows
                // total_price as the price.
                if (mBookingInfo.is_rfq() != null && mBookingInfo.is_rfq() == 1) {
                    requireView().findViewById<TextView>(R.id.tvPrice).text =
                            resources.getString(R.string.currency_amount_value, "" + mBookingInfo.rfq_budget)


                    if (mBookingInfo.is_quoted() == 1) {
                        requireView().findViewById<TextView>(R.id.tvQuote).text =
                                resources.getString(R.string.currency_amount_value, "" + mBookingInfo.total_price)
                        requireView().findViewById<TextView>(R.id.tvQuoteStartDate).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvQuoteEndDate).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvQuotePrice).visibility = View.VISIBLE
                        // An empty start date leaves the start-date views at their layout
                        // visibility, while the quote labels above are still shown.
                        if (mBookingInfo.quote_service_datetime.isNotEmpty()) {
                            val date = sdfInput.parse(mBookingInfo.quote_service_datetime)
                            val strTime = sdfTime.format(date)
                            // For example, the four words split into day, month, year and weekday;
                            // month and year are joined back with a space for one view.
                            val strDate = sdfDate.format(date).split(" ").toTypedArray()
                            requireView().findViewById<TextView>(R.id.tvStartDate).text = strDate[0]
                            requireView().findViewById<TextView>(R.id.tvStartDateMonthYear).text = strDate[1] + " " + strDate[2]
                            requireView().findViewById<TextView>(R.id.tvStartDay).text = strDate[3]
                            requireView().findViewById<TextView>(R.id.tvStartDate).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvStartDateMonthYear).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvStartDay).visibility = View.VISIBLE
                        }

                        // The end date follows the same parse, split and show steps as the start
                        // date, using the end-date views.
                        if (mBookingInfo.quote_service_enddate.isNotEmpty()) {
                            val date = sdfInput.parse(mBookingInfo.quote_service_enddate)
                            val strTime = sdfTime.format(date)
                            val strDate = sdfDate.format(date).split(" ").toTypedArray()
                            requireView().findViewById<TextView>(R.id.tvEndDate).text = strDate[0]
                            requireView().findViewById<TextView>(R.id.tvEndDateMonthYear).text = strDate[1] + " " + strDate[2]
                            requireView().findViewById<TextView>(R.id.tvEndDay).text = strDate[3]
                            requireView().findViewById<TextView>(R.id.tvEndDate).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvEndDateMonthYear).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvEndDay).visibility = View.VISIBLE
                        }
                    } else {
                        // When an RFQ is not quoted, every quote label and date view is hidden, so
                        // none of the quote area is visible.
                        requireView().findViewById<TextView>(R.id.tvStartDate).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvStartDateMonthYear).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvStartDay).visibility = View.GONE

                        requireView().findViewById<TextView>(R.id.tvEndDate).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvEndDateMonthYear).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvEndDay).visibility = View.GONE

                        requireView().findViewById<TextView>(R.id.tvQuote).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvQuoteStartDate).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvQuoteEndDate).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvQuotePrice).visibility = View.GONE
                    }

                } else {
                    requireView().findViewById<TextView>(R.id.tvPrice).text =
                            resources.getString(R.string.currency_amount_value, "" + mBookingInfo.total_price)
                }

                // The reject/send-quote row is visible only while the booking is not quoted,
                // whatever is_rfq() returns.
                if (mBookingInfo.is_quoted() == 1) {
                    requireView().findViewById<LinearLayout>(R.id.llRejectSendQuoteContainer).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llRejectSendQuoteContainer).visibility = View.VISIBLE
                }


                // profile_picture is nullable, so null and empty both skip loading and leave the
                // layout's image. A Glide failure is printed rather than stopping the binding.
                if (mBookingInfo.profile_picture?.isNotEmpty() == true) {
                    try {
                        Glide.with(requireContext()).load(mBookingInfo.profile_picture)
                                .placeholder(R.drawable.ic_profile).into(requireView().findViewById<ShapeableImageView>(R.id.imUser))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Shows the count followed by " days"; for example, 3 becomes "3 days".
                requireView().findViewById<TextView>(R.id.tvOpenDays).text = "" + mBookingInfo.enquiry_open_days + " days"

                // Formatted date parts: day of month, month, year, weekday
                val date = sdfInput.parse(mBookingInfo.service_datetime)
                // Unlike the quote dates, service_datetime is parsed without an emptiness check.
                // An empty or malformed value throws here, and the outer catch then skips the
                // image request.
                val strTime = sdfTime.format(date)
                val strDate = sdfDate.format(date).split(" ").toTypedArray()
                requireView().findViewById<TextView>(R.id.tvDate).text = strDate[0]
                requireView().findViewById<TextView>(R.id.tvMonthYear).text = strDate[1] + " " + strDate[2]
                requireView().findViewById<TextView>(R.id.tvDay).text = strDate[3]
                requireView().findViewById<TextView>(R.id.tvTime).text = strTime

                // The booking id becomes a string by concatenation. Images are requested only
                // after all fields are bound, and only when arguments were present.
                callGetBookingImagesEndpoint("" + mBookingInfo.get_id())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Placed outside both the try and the arguments check, so the listeners are attached even
        // when binding failed.
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.imPhone).setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // A missing dialer app or a security refusal shows a generic toast instead.
            val uri = Uri.parse("tel:" + mBookingInfo.mobile_number)
            val it = Intent(Intent.ACTION_DIAL, uri)
            try {
                startActivity(it)
            } catch (se: SecurityException) {
                Toast.makeText(context, "An error occurred", Toast.LENGTH_LONG).show()
            } catch (ae: ActivityNotFoundException) {
                Toast.makeText(context, "An error occurred", Toast.LENGTH_LONG).show()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btnBeginTask).setOnClickListener {
            // Reuses the alert_logout layout and replaces its message with start_task_alert.
            val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.alert_logout, null)
            val builder = AlertDialog.Builder(requireContext()).setView(dialogView)

            dialogView.findViewById<TextView>(R.id.tvLogoutMsg).text = resources.getString(R.string.start_task_alert)

            val alertDialog = builder.show()
            // Touching outside does not close the dialog; only its buttons or the back key do.
            alertDialog.setCanceledOnTouchOutside(false)
            // This flag is set to true when the dialog opens and reset to false when it is
            // dismissed, by a button or the back key.
            setDialogShow(true)
            alertDialog.setOnDismissListener { setDialogShow(false) }
            // A transparent window background makes only the inflated layout's own background
            // visible.
            alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

            dialogView.findViewById<MaterialButton>(R.id.btnYes).setOnClickListener {
                // Yes forwards the same booking to the map arriving screen before closing the
                // dialog.
                val bundle = bundleOf("booking_info" to mBookingInfo)
                findNavController().navigate(R.id.navigation_map_arriving, bundle)
                setDialogShow(false)
                alertDialog.dismiss()
            }

            dialogView.findViewById<MaterialButton>(R.id.btnNo).setOnClickListener {
                setDialogShow(false)
                alertDialog.dismiss()
            }
        }

        // Opens the send-quote screen with the current booking.
        requireView().findViewById<MaterialButton>(R.id.btnSendRFQ).setOnClickListener {
            val bundle = bundleOf("booking_info" to mBookingInfo)
            findNavController().navigate(R.id.navigation_send_rfq, bundle)
        }

        // Opens the reject screen with the current booking.
        requireView().findViewById<MaterialButton>(R.id.btnReject).setOnClickListener {
            val bundle = bundleOf("booking_info" to mBookingInfo)
            findNavController().navigate(R.id.navigation_reject_package, bundle)
        }
    }

    /**
     * Checks connectivity with CommonUtil.isOnline first; when offline, it shows the network
     * dialog and sends no request. When online, it shows the spinner, starts the request and
     * observes the result with the view lifecycle owner, so updates stop once the view is
     * destroyed.
     */
    private fun callGetBookingImagesEndpoint(booking_id: String) {
        val mContext: Context = requireContext()

        if (CommonUtil.isOnline(mContext)) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

            viewModel.getBookingImages(booking_id)
            viewModel.observableBookingImages.observe(viewLifecycleOwner) { responses ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                // The outcome branches three ways. A null response shows the generic warning. A
                // failed response whose message is "Unauthorized" logs the user out. Any other
                // failure shows its message in a dialog, and a null message shows nothing.
                if (responses != null) {
                    if (responses.success!!) {
                        val list: MutableList<GetBookingImagesModel.BookingImages> = ArrayList()

                        // A horizontal layout manager makes the pictures scroll sideways in a
                        // single row.
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewPictures).layoutManager =
                                LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
                        // The response list is cast to a MutableList to match
                        // BookingImagesAdapter's constructor parameter.
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewPictures).adapter =
                                BookingImagesAdapter(responses.response as MutableList<GetBookingImagesModel.BookingImages>)
                    } else {
                        if (responses.message.equals("Unauthorized")) {
                            logoutOnTokenExpire()

                        } else {
                            responses.message?.let { openDialog(it) }
                        }
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }
}
