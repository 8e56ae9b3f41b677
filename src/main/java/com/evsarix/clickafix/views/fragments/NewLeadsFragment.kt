/*
 * Shows a provider's pending bookings as a paged list, lets them filter by package, hourly and RFQ
 * types, accept a lead or open its details, and switches their availability on and off. Each
 * request goes through the fragment-scoped BookingViewModel: a call method checks connectivity,
 * starts the view-model request and observes the matching LiveData. That observer then updates the
 * views, opens an error dialog or calls logoutOnTokenExpire on an "Unauthorized" message. Loaded
 * rows build up in list, while page, mScrollLoading and the three filter flags carry state between
 * the scroll listener, the filter dialog and the booking response handler. The earnings response
 * sets the availability state: it updates both switches, stores the toggle in preferences, starts
 * or stops the Location_Tracker service and sends a Segment event.
 */
package com.evsarix.clickafix.views.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.service.Location_Tracker
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BookingViewModel
import com.evsarix.clickafix.views.activities.NavigationActivity
import com.evsarix.clickafix.views.adapters.NewLeadsAdapter
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

/**
 * Must be hosted by NavigationActivity, since the earnings handler casts activity to it to reach
 * the drawer's switch.
 */
class NewLeadsFragment : BaseFragment() {
    private lateinit var viewModel: BookingViewModel
    /**
     * True when the scroll listener may request the next page; false while a scroll-triggered page
     * request is outstanding or after an empty page came back.
     */
    var mScrollLoading: Boolean = true
    /**
     * Filter flags sent with every booking request, as 1 to include that type or 0; they persist
     * across dialog openings and only the checkboxes change them.
     */
    var isPackage: Int = 0
    var isHourly: Int = 0
    var isRFQ: Int = 0
    /**
     * Zero-based index of the last page requested; the scroll listener increments it before
     * requesting, and rearmPaging steps it back when that request fails.
     */
    var page = 0
    /**
     * Every booking loaded so far across pages; each non-empty response is appended, and the
     * adapter is rebuilt from the whole list.
     */
    var list: MutableList<GetBookingModel.Response> = mutableListOf()
    /**
     * Request code passed with the location permission request in onStart.
     */
    private val REQUEST_CODE_LOCATION_PERMISSION = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so one view model and its LiveData fields serve every call
        // method below.
        viewModel = ViewModelProvider(this)[BookingViewModel::class.java]
        return inflater.inflate(R.layout.fragment_new_leads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset here so that a recreated view starts again from page 0 with an empty list instead
        // of appending to rows from the previous view.
        list = mutableListOf()
        page = 0

        // The filter icon and the earnings total are shown only when the stored flag is exactly
        // the string "true"; any other value, or none, hides them.
        if (SharedPrefsManager.getInstance().getString(Constant.USER_NEED_PRICE_UPDATE) == "true"){
            requireView().findViewById<View>(R.id.viewFilterBg).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTotalEarning).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTotalAmount).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imFliter).visibility = View.VISIBLE
        }else{
            requireView().findViewById<View>(R.id.viewFilterBg).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTotalEarning).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTotalAmount).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imFliter).visibility = View.GONE
        }

        initListener(view)
        // The first request always asks for pending bookings on page 0 with the current filter
        // flags.
        val user_id: String = SharedPrefsManager.getInstance().getString("user_id", "")!!
        callGetBookingEndpoint(user_id, "pending", page, isPackage, isHourly, isRFQ)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener(view: View) {
        // The count shows 0 until the first response arrives.
        requireView().findViewById<TextView>(R.id.tvNoOfJobs)
            .setText(getString(R.string.number_jobs, 0))
        requireView().findViewById<RecyclerView>(R.id.recyclerviewNewLeads).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        // Must come after the layout manager is set, because the scroll listener casts it to
        // LinearLayoutManager.
        paginationScroll()

        // Stored in the companion field, so the switch can be reached without a fragment instance;
        // each new view overwrites it.
        mSwitchAvailibility = view.findViewById(R.id.switchAvailibility)
        // A tap does not set the new state locally: it calls the availability endpoint, and on
        // success the earnings request sets the switch from the server's is_available value.
        mSwitchAvailibility.setOnClickListener(View.OnClickListener {
            val login_user_id: String =
                SharedPrefsManager.getInstance().getString("user_id", "")!!
            callSetProviderAvailableEndpoint(login_user_id)
        })

        requireView().findViewById<ImageView>(R.id.imFliter).setOnClickListener {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.alert_filter, null)
            val alertDialog: androidx.appcompat.app.AlertDialog.Builder =
                androidx.appcompat.app.AlertDialog.Builder(requireContext()).setView(
                    view
                )
            val b = alertDialog.show()

            // Sizes the dialog to 80% of the screen width and 50% of its height, e.g. 1080 x 2340
            // px gives 864 x 1170. The window exists only after show(), and its attributes are
            // copied first so that its other settings are kept.
            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            val wmlp = WindowManager.LayoutParams()
            wmlp.copyFrom(b.window!!.attributes)
            wmlp.width = (width * 0.8f).toInt()
            wmlp.height = (height * 0.5f).toInt()
            b.window!!.attributes = wmlp
            b.window!!.setGravity(Gravity.CENTER)
            setDialogShow(true)
            b.window!!.setBackgroundDrawableResource(android.R.color.transparent)

            // Also runs when the dialog is cancelled by back or by a tap outside it, so any close
            // refetches page 0 with the current flags, even if no box changed.
            b.setOnDismissListener {
                setDialogShow(false)
                page = 0
                list = mutableListOf()
                (requireView().findViewById<RecyclerView>(R.id.recyclerviewNewLeads).adapter)?.notifyDataSetChanged()
                val user_id: String =
                    SharedPrefsManager.getInstance().getString("user_id", "")!!
                callGetBookingEndpoint(user_id, "pending", page, isPackage, isHourly, isRFQ)
            }

            view.findViewById<MaterialTextView>(R.id.tvOK).setOnClickListener {
                page = 0
                list = mutableListOf()
                (requireView().findViewById<RecyclerView>(R.id.recyclerviewNewLeads).adapter)?.notifyDataSetChanged()
                val user_id: String =
                    SharedPrefsManager.getInstance().getString("user_id", "")!!
                callGetBookingEndpoint(user_id, "pending", page, isPackage, isHourly, isRFQ)
                b.dismiss()
            }

            // Restores the checkbox states from the flags, because the dialog layout is inflated
            // fresh each time it opens.
            if (isPackage == 1) {
                view.findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked = true
            }
            if (isHourly == 1) {
                view.findViewById<MaterialCheckBox>(R.id.cbHourly).isChecked = true
            }
            if (isRFQ == 1) {
                view.findViewById<MaterialCheckBox>(R.id.cbRFQ).isChecked = true
            }

            // This replaces the OK listener set above, because a view keeps only one click
            // listener. OK only closes the dialog; the dismiss listener resets page and list and
            // requests once.
            view.findViewById<MaterialTextView>(R.id.tvOK).setOnClickListener {
                b.dismiss()
            }
            // Each checkbox writes its flag at once; the request itself waits until the dialog
            // closes.
            view.findViewById<MaterialCheckBox>(R.id.cbPackage).setOnClickListener {
                setDialogShow(false)
                isPackage =
                    if (view.findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked) 1 else 0
            }

            view.findViewById<MaterialCheckBox>(R.id.cbHourly).setOnClickListener {
                setDialogShow(false)
                isHourly =
                    if (view.findViewById<MaterialCheckBox>(R.id.cbHourly).isChecked) 1 else 0
            }

            view.findViewById<MaterialCheckBox>(R.id.cbRFQ).setOnClickListener {
                setDialogShow(false)
                isRFQ = if (view.findViewById<MaterialCheckBox>(R.id.cbRFQ).isChecked) 1 else 0
            }
        }
    }

    private fun paginationScroll() {
        requireView().findViewById<RecyclerView>(R.id.recyclerviewNewLeads).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can load more; upward scrolls and layout passes with dy 0
                // are ignored.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val visibleItemCount = requireView().findViewById<RecyclerView>(R.id.recyclerviewNewLeads).layoutManager?.childCount ?: 0
                    val totalItemCount = requireView().findViewById<RecyclerView>(R.id.recyclerviewNewLeads).layoutManager?.itemCount ?: 0
                    val pastVisiblesItems = layoutManager!!.findFirstVisibleItemPosition()
                    // This blocks repeat requests while one is in flight. It is set back to true
                    // when a page comes back non-empty or the request fails, so an empty page ends
                    // paging for this list.
                    if (mScrollLoading) {
                        // Fires when the last item is in view: e.g. 10 items, the first visible at
                        // position 6 and 4 on screen gives 6 + 4 >= 10, so page goes from 0 to 1
                        // and that page is requested.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            mScrollLoading = false
                            page++
                            val user_id: String =
                                SharedPrefsManager.getInstance().getString("user_id", "")!!
                            callGetBookingEndpoint(
                                user_id,
                                "pending",
                                page,
                                isPackage,
                                isHourly,
                                isRFQ
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Undoes the page increment of a scroll-triggered request that failed, so the next trigger
     * asks for the same page again; e.g. page 3 fails and drops back to 2, and the next scroll
     * requests 3. The page > 0 guard keeps page from going negative, and the mScrollLoading check
     * leaves page alone when no scroll request was pending.
     */
    private fun rearmPaging() {
        if (!mScrollLoading && page > 0) page -= 1
        mScrollLoading = true
    }

    /**
     * Requests one page of bookings of the given type and handles the reply. The page parameter
     * shadows the field, so this method never changes the page field itself. It calls rearmPaging
     * when offline or on any failed or null response.
     */
    fun callGetBookingEndpoint(
        login_user_id: String,
        type: String,
        page: Int,
        is_package: Int,
        is_hourly: Int,
        is_rfq: Int
    ) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.getBookings(login_user_id, type, page, is_package, is_hourly, is_rfq)
            // The observer is tied to viewLifecycleOwner, so it stops receiving updates once this
            // view is destroyed.
            viewModel.observableGetBooking.observe(viewLifecycleOwner) { response ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                if (response != null) {
                    if (response.getSuccess() == true) {
                        // A null or empty response list reaches the else branch.
                        if (response.getResponse()?.isNotEmpty() == true) {
                            Log.e("TAG", "callGetBookingEndpoint: " + response.getResponse())
                            val res = response.getResponse() as MutableList<GetBookingModel.Response>
                            // Appends the new rows rather than replacing the list, so the count
                            // below is the total across all pages loaded.
                            list.addAll(res)
                            requireView().findViewById<TextView>(R.id.tvNoOfJobs)
                                .setText(getString(R.string.number_jobs, list.size))
                            loadRecyclerview(list)
                            // A new adapter is set on each load, so this scroll brings the first
                            // new row into view; e.g. 20 old rows plus 10 new ones gives position
                            // 30 - 10 = 20.
                            requireView().findViewById<RecyclerView>(R.id.recyclerviewNewLeads)
                                .scrollToPosition(list.size - res.size)
                            mScrollLoading = true
                        } else {
                            // For an empty page, the count and adapter are refreshed from the rows
                            // already held; e.g. after a filter reset that returns nothing, this
                            // shows 0 jobs.
                            requireView().findViewById<TextView>(R.id.tvNoOfJobs)
                                .setText(getString(R.string.number_jobs, list.size))
                            loadRecyclerview(list)
                        }
                    } else {
                        rearmPaging()
                        // Only this exact message text leads to logoutOnTokenExpire; any other
                        // message is shown in a dialog, and a null message shows nothing.
                        if (response.getMessage() == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            response.getMessage()?.let { openDialog(it) }
                        }
                    }
                } else {
                    // A null response is handled as a generic failure with the standard warning
                    // text.
                    rearmPaging()
                    val msg: String = getString(R.string.Warning_something_went_wrong)
                    openDialog(msg)
                }
            }
        } else {
            // When offline, no request is made and paging is re-armed so a later scroll can retry.
            rearmPaging()
            openNetworkCheckDialog()
        }
    }

    /**
     * Builds a new NewLeadsAdapter over the given list and handles its callbacks: status picks
     * accept or open, bookingDetails is the tapped row, and isViewTap says whether opening should
     * also be recorded on the server.
     */
    private fun loadRecyclerview(list: List<GetBookingModel.Response>) {
        requireView().findViewById<RecyclerView>(R.id.recyclerviewNewLeads)
            .adapter = NewLeadsAdapter(
            list
        ) { status, bookingDetails, isViewTap ->
            if (status == "task_accepted") {
                val user_id: String =
                    SharedPrefsManager.getInstance().getString("user_id", "")!!
                // Accepting sends status "confirmed" with an empty OTP and empty arrival fields;
                // the empty strings also pass the non-null assertions in
                // callUpdateBookingStatusEndpoint.
                callUpdateBookingStatusEndpoint(
                    bookingDetails.get_id().toString(),
                    user_id,
                    "confirmed",
                    "",
                    "",
                    "",
                    "",
                    bookingDetails
                )
            } else if (status == "task_leads") {
                // Rows whose is_rfq() is 1 open the RFQ details screen; any other value opens the
                // package details screen, with the same arguments in both cases.
                if (bookingDetails.is_rfq() != 1) {
                    val args = bundleOf(
                        "job_status" to "task_leads",
                        "booking_info" to bookingDetails
                    )
                    findNavController().navigate(R.id.navigation_package_details, args)
                } else {
                    val args = bundleOf(
                        "job_status" to "task_leads",
                        "booking_info" to bookingDetails
                    )
                    findNavController().navigate(R.id.navigation_rfq_details, args)
                }
                // The view is recorded only for taps the adapter flags, and only after the
                // navigation call.
                if (isViewTap) {
                    val user_id: String =
                        SharedPrefsManager.getInstance().getString("user_id", "")!!
                    callViewBookingByUserEndpoint(
                        bookingDetails.get_id().toString(),
                        user_id,
                        bookingDetails
                    )
                }
            }
        }
    }

    /**
     * Marks the booking as viewed by this user and, on success, sends the View Booking event;
     * unlike the other calls, it shows no progress bar.
     */
    private fun callViewBookingByUserEndpoint(
        booking_id: String,
        login_user_id: String,
        bookingDetails: GetBookingModel.Response
    ) {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.viewBookingByUser(booking_id, login_user_id)
            viewModel.observableViewBookingByUser.observe(viewLifecycleOwner) { response ->
                if (response != null) {
                    if (response.getSuccess() == true) {
                        SegmentViewBooking(bookingDetails)
                    } else {
                        if (response.getMessage() == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            response.getMessage()?.let { openDialog(it) }
                        }
                    }
                } else {
                    val msg: String = getString(R.string.Warning_something_went_wrong)
                    openDialog(msg)
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * Changes a booking's status and, on success, sends the Job Accepted event and goes to the
     * dashboard. Every nullable string argument is asserted non-null, so a null booking id, user
     * id or arrival field throws before any request is made.
     */
    private fun callUpdateBookingStatusEndpoint(
        booking_id: String?,
        login_user_id: String?,
        status: String,
        otp: String,
        arriving_hours: String?,
        arriving_kilometres: String?,
        arriving_time: String?,
        bookingDetails: GetBookingModel.Response
    ) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.updateBookingStatus(
                booking_id!!,
                login_user_id!!,
                status,
                otp,
                arriving_hours!!,
                arriving_kilometres!!,
                arriving_time!!,
                ""
            )
            viewModel.getObservableUpdateBookingStatus().observe(viewLifecycleOwner) { response ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                if (response != null) {
                    if (response.getSuccess() == true) {
                        SegmentJobAcceptEvent(
                            bookingDetails.is_package().toString(),
                            bookingDetails.getName(),
                            bookingDetails.getMobile_number(),
                            bookingDetails.getTitle(),
                            bookingDetails.getPackage_name(),
                            bookingDetails.getTotal_price(),
                            bookingDetails.getQuantity(),
                            bookingDetails
                        )
                        findNavController().navigate(R.id.navigation_dashboard)
                    } else {
                        // Failure messages are shown as they are; this handler has no separate
                        // Unauthorized path.
                        openDialog(response.getMessage())
                    }
                } else {
                    val msg: String = getString(R.string.Warning_something_went_wrong)
                    openDialog(msg)
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * Called from the switch tap. Success does not read availability from this response; it chains
     * into the earnings request, which carries is_available.
     */
    private fun callSetProviderAvailableEndpoint(login_user_id: String) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.setProviderAvailable(login_user_id)
            viewModel.observableProviderAvailable.observe(viewLifecycleOwner) { response ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                if (response != null) {
                    if (response.getSuccess() == true) {
                        val user_id: String =
                            SharedPrefsManager.getInstance().getString("user_id", "")!!
                        callGetUserTotalEarningEndpoint(user_id)
                    } else {
                        openDialog(response.getMessage())
                    }
                } else {
                    val msg: String = getString(R.string.Warning_something_went_wrong)
                    openDialog(msg)
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * Fetches availability and earnings together. It is called from onStart when location
     * permission is held, and after each availability change.
     */
    private fun callGetUserTotalEarningEndpoint(login_user_id: String) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.getUserTotalEarning(login_user_id)
            viewModel.observableUserTotalEarning.observe(viewLifecycleOwner) { response ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                if (response != null) {
                    // success, is_available, total_balance and total_recieved are all asserted
                    // non-null, so a successful response must carry each of them.
                    if (response.success!!) {
                        requireView().findViewById<SwitchCompat>(R.id.switchAvailibility)
                            .setChecked(response.is_available()!!)
                        SegmentTrackONOFfEvent(response.is_available()!!)
                        (activity as NavigationActivity).findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<SwitchCompat>(R.id.switchNavAvailibility).isChecked =
                            response.is_available()!!
                        val freelancer_total_balance: Float = response.total_balance!!
                        val freelancer_total_recieved: Float = response.total_recieved!!
                        // The total shown is balance plus received, e.g. 120.5 + 79.25 = 199.75
                        // with two decimals. String.format without a Locale uses the device
                        // default, so the decimal separator follows it.
                        val amount: Float = freelancer_total_balance + freelancer_total_recieved
                        requireView().findViewById<TextView>(R.id.tvTotalAmount)
                            .setText(getString(R.string.currency_amount_value,String.format("%.2f", amount)))
                        // toggle_status is stored as the string "true" or "false"; the location
                        // service is started when the provider is available and stopped otherwise.
                        if (response.is_available() == true) {
                            SharedPrefsManager.getInstance()
                                .setString("toggle_status", response.is_available().toString())
                            // Any exception from starting or stopping the service is caught and
                            // dropped, which leaves the service as it was.
                            try {
                                startlocationservice()
                            } catch (ignored: Exception) {
                            }
                        } else {
                            SharedPrefsManager.getInstance()
                                .setString("toggle_status", response.is_available().toString())
                            try {
                                stoplocationservice()
                            } catch (ignored: Exception) {
                            }
                        }
                    } else {
                        if (response.getMessage() == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            response.getMessage()?.let { openDialog(it) }
                        }
                    }
                } else {
                    val msg: String = getString(R.string.Warning_something_went_wrong)
                    openDialog(msg)
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * Sends the Segment Job Accepted event with the booking's details: a Package set of properties
     * when is_package is "1", and an Hourly set otherwise.
     */
    fun SegmentJobAcceptEvent(
        is_package: String?,
        name: String?,
        mobileNumber: String?,
        title: String,
        packageName: String?,
        totalPrice: Double,
        quantity: Int,
        bookingDetails: GetBookingModel.Response
    ) {
        // Joins the non-empty address parts in a fixed order, each followed by ", ", so the result
        // keeps a trailing separator. E.g. house "12", an empty apartment and area "Block A" give
        // "12, Block A, "; if every part is missing, the result is empty.
        var addressName = ""
        addressName += if (bookingDetails.getAddress_name() != null && bookingDetails.getAddress_name()!!.isNotEmpty()) bookingDetails.getAddress_name() + ", " else ""
        addressName += if (bookingDetails.getHouse_no() != null && bookingDetails.getHouse_no()!!.isNotEmpty()) bookingDetails.getHouse_no() + ", " else ""
        addressName += if (bookingDetails.getApartment() != null && bookingDetails.getApartment()!!.isNotEmpty()) bookingDetails.getApartment() + ", " else ""
        addressName += if (bookingDetails.getLandmark() != null && bookingDetails.getLandmark()!!.isNotEmpty()) bookingDetails.getLandmark() + ", " else ""
        addressName += if (bookingDetails.getArea() != null && bookingDetails.getArea()!!.isNotEmpty()) bookingDetails.getArea() + ", " else ""
        //Segment
        System.out.println("sadsdsad=" + "Job Accepted")
        // is_package is the string form of the booking's is_package(), so only a value that prints
        // as "1" selects the package branch.
        if (is_package == "1") {
            Analytics.with(context).track(
                "Job Accepted",
                Properties()
                    .putValue("Android Version", "1.40")
                    .putValue(
                        "City",
                        SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString()
                    )
                    .putValue(
                        "Zone",
                        SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString()
                    )
                    .putValue(
                        "User Id", SharedPrefsManager.getInstance().getString("user_id")
                    )
                    .putValue(
                        "Mobile Number",
                        SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER).toString()
                    )
                    .putValue(
                        "Name",
                        SharedPrefsManager.getInstance().getString("user_name").toString()
                    )
                    .putValue(
                        "Service Category",
                        SharedPrefsManager.getInstance().getString("category_name")
                    )
                    .putValue("Service Type", "Package")
                    .putValue("Provider Name", bookingDetails.getName())
                    .putValue("Package Name", packageName)
                    .putValue("Extra Qty", bookingDetails.getExtra_amount())
                    .putValue("Quantity", bookingDetails.getQuantity())
                    .putValue("Booking Date", bookingDetails.getService_datetime())
                    .putValue("Address", addressName)
                    .putValue("Price", bookingDetails.getTotal_price())
                    .putValue("Payment Method", "Paystack")
                    .putValue("Ref Id", bookingDetails.getReference_no())
            )
        } else {
            Analytics.with(context).track(
                "Job Accepted",
                Properties()
                    .putValue("Android Version", "1.40")
                    .putValue(
                        "City",
                        SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString()
                    )
                    .putValue(
                        "Zone",
                        SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString()
                    )
                    .putValue(
                        "User Id", SharedPrefsManager.getInstance().getString("user_id")
                    )
                    .putValue(
                        "Mobile Number",
                        SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER).toString()
                    )
                    .putValue(
                        "Name",
                        SharedPrefsManager.getInstance().getString("user_name").toString()
                    )
                    .putValue(
                        "Service Category",
                        SharedPrefsManager.getInstance().getString("category_name")
                    )
                    .putValue("Service Type", "Hourly")
                    .putValue("Provider Name", bookingDetails.getName())
                    .putValue("Booking Description", bookingDetails.getDescription())
                    .putValue("Booking Title", packageName)
                    .putValue("Hours", bookingDetails.getHours())
                    .putValue("Booking Date", bookingDetails.getService_datetime())
                    .putValue("Address", addressName)
                    .putValue("Price", bookingDetails.getTotal_price())
                    .putValue("Payment Method", "Paystack")
                    .putValue("Ref Id", bookingDetails.getReference_no())
            )
        }
    }

    /**
     * Sends the Segment View Booking event for the tapped booking, together with the current
     * user's stored details.
     */
    fun SegmentViewBooking(bookingDetails: GetBookingModel.Response) {
        // Uses the same address joining as SegmentJobAcceptEvent, trailing separator included.
        var addressName = ""
        addressName += if (bookingDetails.getAddress_name() != null && bookingDetails.getAddress_name()!!.isNotEmpty()) bookingDetails.getAddress_name() + ", " else ""
        addressName += if (bookingDetails.getHouse_no() != null && bookingDetails.getHouse_no()!!.isNotEmpty()) bookingDetails.getHouse_no() + ", " else ""
        addressName += if (bookingDetails.getApartment() != null && bookingDetails.getApartment()!!.isNotEmpty()) bookingDetails.getApartment() + ", " else ""
        addressName += if (bookingDetails.getLandmark() != null && bookingDetails.getLandmark()!!.isNotEmpty()) bookingDetails.getLandmark() + ", " else ""
        addressName += if (bookingDetails.getArea() != null && bookingDetails.getArea()!!.isNotEmpty()) bookingDetails.getArea() + ", " else ""
        //Segment
        Analytics.with(context).track(
            "View Booking",
            Properties()
                .putValue("Android Version", "1.40")
                .putValue(
                    "City",
                    SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString()
                )
                .putValue(
                    "Zone",
                    SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString()
                )
                .putValue("Booking Username", bookingDetails.getName())
                .putValue("Booking Mobile Number", bookingDetails.getMobile_number())
                .putValue("Booking Title", bookingDetails.getTitle())
                .putValue("Package Name", bookingDetails.getPackage_name())
                .putValue("Price", bookingDetails.getTotal_price())
                .putValue("Quantity", bookingDetails.getQuantity())
                .putValue("Address", addressName)
                .putValue("Name", SharedPrefsManager.getInstance().getString("user_name", "").toString())
                .putValue("User Id", SharedPrefsManager.getInstance().getString("user_id"))
                .putValue(
                    "Mobile Number",
                    SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "")
                        .toString()
                )
        )
    }

    /**
     * Sends Provider Online when modified is true and Provider Offline otherwise; both events
     * carry the same user properties.
     */
    fun SegmentTrackONOFfEvent(modified: Boolean) {
        if (modified) {
            Analytics.with(context).track(
                "Provider Online",
                Properties()
                    .putValue("Android Version", "1.40")
                    .putValue(
                        "City",
                        SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString()
                    )
                    .putValue(
                        "Zone",
                        SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString()
                    )
                    .putValue(
                        "User Id",
                        SharedPrefsManager.getInstance().getString("user_id", "")
                    )
                    .putValue(
                        "Name", SharedPrefsManager.getInstance().getString("user_name", "")
                    )
                    .putValue(
                        "Mobile Number",
                        SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "")
                    )
            )
        } else {
            Analytics.with(context).track(
                "Provider Offline",
                Properties()
                    .putValue("Android Version", "1.40")
                    .putValue(
                        "City",
                        SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString()
                    )
                    .putValue(
                        "Zone",
                        SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString()
                    )
                    .putValue(
                        "User Id",
                        SharedPrefsManager.getInstance().getString("user_id", "")
                    )
                    .putValue(
                        "Name", SharedPrefsManager.getInstance().getString("user_name", "")
                    )
                    .putValue(
                        "Mobile Number",
                        SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "")
                    )
            )
        }
    }

    /**
     * Returns true only if Location_Tracker is running as a foreground service; a started instance
     * that is not in the foreground counts as not running. Since Android 8.0, getRunningServices
     * lists only the caller's own services, and that includes this app's Location_Tracker.
     */
    private fun isLocalServiceRunning(): Boolean {
        val manager = requireActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (Location_Tracker::class.java.getName() == service.service.className) {
                if (service.foreground) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Runs on every start. Without fine location permission, only the permission request is made
     * and availability is not refreshed; with it, the earnings request refreshes availability and
     * the location service state.
     */
    override fun onStart() {
        super.onStart()
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_CODE_LOCATION_PERMISSION
            )
        } else {
            val user_id: String = SharedPrefsManager.getInstance().getString("user_id", "")!!
            callGetUserTotalEarningEndpoint(user_id)
        }
    }

    /**
     * Sends the start action only when no foreground instance is found, so repeated availability
     * refreshes do not start it again.
     */
    private fun startlocationservice() {
        if (!isLocalServiceRunning()) {
            Log.e("TAG", "stoplocationservice: start")
            val intent = Intent(requireActivity(), Location_Tracker::class.java)
            intent.setAction("startlocationservice")
            requireContext().startService(intent)
        }
    }

    /**
     * stopService finds the service by its component, so the action set here is not delivered to
     * it; the stop runs only when a foreground instance is found.
     */
    private fun stoplocationservice() {
        if (isLocalServiceRunning()) {
            Log.e("TAG", "stoplocationservice: stopservice")
            val intent = Intent(requireActivity(), Location_Tracker::class.java)
            intent.setAction("stoplocationservice")
            requireContext().stopService(intent)
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var mSwitchAvailibility: SwitchCompat

        /**
         * Tells callers whether mSwitchAvailibility has been assigned, which happens once
         * initListener has run; reading the field before that throws
         * UninitializedPropertyAccessException.
         */
        fun initializeSwitch(): Boolean {
            return this::mSwitchAvailibility.isInitialized
        }
    }
}
