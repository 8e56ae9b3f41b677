/*
 * Shows the signed-in user's upcoming bookings as a paged list, narrowed by three on/off filters,
 * and lets the user start a job or open its details. Setup reads the filters into fields and
 * requests page 0. Each answer is appended to list, and the adapter is rebuilt over it. A scroll
 * listener asks for the next page while mScrollLoading is set, and rearmPaging rolls the counter
 * back when a request fails. Any filter change resets page and list and requests again. The
 * filters are kept both in fields and in AppController, and they must match, because each request
 * is built from the fields.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.model.GetBookingModel.Response
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BookingViewModel
import com.evsarix.clickafix.views.adapters.UpcomingJobsAdapter
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import kotlinx.android.synthetic.main.fragment_upcoming_jobs.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The fields page, list and mScrollLoading are shared by the scroll listener, the filter handlers
 * and the booking observer, so every reset must clear all three in step.
 */
class UpcomingJobsFragment : BaseFragment() {

    /**
     * It is assigned in onCreateView, so nothing that uses it may run earlier.
     */
    private lateinit var viewModel: BookingViewModel
    /**
     * This is the page index passed to getBookings, counted from zero. The scroll listener raises
     * it, each filter change sets it back to 0, and rearmPaging lowers it after a failed request.
     */
    private var page = 0
    /**
     * Each filter is 0 or 1, and a nonzero value shows the matching chip. The same value is
     * written to AppController whenever it changes here.
     */
    private var isPackage = 0
    private var isHourly = 0
    private var isRFQ = 0
    /**
     * It holds the rows of every page loaded since the last reset. A reset replaces it with a new
     * ArrayList, and the adapter only sees the new list once loadRecyclerView runs again.
     */
    var list: MutableList<Response> = ArrayList()
    /**
     * This gate is cleared when a scroll starts a request, so repeated scroll events cannot ask
     * for the same page twice. It is set again when a page with rows arrives or when rearmPaging
     * runs.
     */
    var mScrollLoading = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is scoped to this fragment, so it outlives a rebuilt view, together with
        // the LiveData it holds.
        viewModel = ViewModelProvider(this).get(BookingViewModel::class.java)
        return inflater.inflate(R.layout.fragment_upcoming_jobs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initListener must run first, because it copies the filter flags from AppController into
        // the fields that the first request reads.
        initListener()
        // The fragment instance can keep its old rows when only its view is rebuilt. Without this
        // reset, page 0 would be appended on top of them.
        list = ArrayList()
        page = 0
        val user_id = SharedPrefsManager.getInstance()
            .getString("user_id", "")!!
        callGetBookingEndpoint(user_id, "upcoming", page, isPackage, isHourly, isRFQ)
    }

    private fun initListener() {
        // The scroll listener casts this layout manager to LinearLayoutManager, so it must be set
        // before paginationScroll runs.
        recyclerview.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        paginationScroll()

        // The flags come from the application object, so a filter chosen earlier in the process is
        // still applied when this fragment is rebuilt.
        isPackage = (requireActivity().application as AppController).IS_FILTER_PACKAGE
        isHourly = (requireActivity().application as AppController).IS_FILTER_HOURLY
        isRFQ = (requireActivity().application as AppController).IS_FILTER_RFQ

        if (isPackage != 0) {
            chipPackages.visibility = View.VISIBLE
            // This first close handler hides the chip, clears the shared flag and the local field,
            // and reloads from page 0 without that filter.
            chipPackages.setOnCloseIconClickListener {
                chipPackages.visibility = View.GONE
                (requireActivity().application as AppController).IS_FILTER_PACKAGE = 0
                isPackage = 0
                page = 0
                list = ArrayList()
                recyclerview.adapter?.notifyDataSetChanged()
                val user_id = SharedPrefsManager.getInstance()
                    .getString("user_id", "")!!
                callGetBookingEndpoint(user_id, "upcoming", page, isPackage, isHourly, isRFQ)
            }
        }
        // This follows the same pattern as the package chip: closing it clears the hourly flag in
        // both places and reloads from page 0.
        if (isHourly != 0) {
            chipHourly.visibility = View.VISIBLE
            chipHourly.setOnCloseIconClickListener {
                chipHourly.visibility = View.GONE
                (requireActivity().application as AppController).IS_FILTER_HOURLY = 0
                isHourly = 0
                page = 0
                list = ArrayList()
                recyclerview.adapter?.notifyDataSetChanged()
                val user_id = SharedPrefsManager.getInstance()
                    .getString("user_id", "")!!
                callGetBookingEndpoint(user_id, "upcoming", page, isPackage, isHourly, isRFQ)
            }
        }
        // This is the RFQ variant of the same close-and-reload handler.
        if (isRFQ != 0) {
            chipRFQ.visibility = View.VISIBLE
            chipRFQ.setOnCloseIconClickListener {
                chipRFQ.visibility = View.GONE
                (requireActivity().application as AppController).IS_FILTER_RFQ = 0
                isRFQ = 0
                page = 0
                list = ArrayList()
                recyclerview.adapter?.notifyDataSetChanged()
                val user_id = SharedPrefsManager.getInstance()
                    .getString("user_id", "")!!
                callGetBookingEndpoint(user_id, "upcoming", page, isPackage, isHourly, isRFQ)
            }
        }

        // Opens the filter dialog. Ticking a checkbox changes the flags at once. Pressing OK and
        // closing the dialog in any other way both end in the dismiss listener, which rebuilds the
        // chips and requests page 0 with the current flags.
        tvFilter.setOnClickListener {

            val view = LayoutInflater.from(requireContext()).inflate(R.layout.alert_filter, null)
            val builder = AlertDialog.Builder(requireContext())
                .setView(view)
            val alertDialog: AlertDialog = builder.show()
            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            var lp = WindowManager.LayoutParams()
            lp.copyFrom(alertDialog.window!!.attributes)
            // The dialog takes 80% of the screen width and 50% of its height; for example, a
            // 1080×2340 screen gives a 864×1170 dialog.
            lp.width = (width * 0.8f).toInt()
            lp.height = (height * 0.5f).toInt()
            alertDialog.window!!.attributes = lp
            alertDialog.window!!.setGravity(Gravity.CENTER)
            setDialogShow(true)
            alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            alertDialog.setOnDismissListener {
                setDialogShow(false)

                // Any dismissal starts a fresh load. The counter and rows are cleared before the
                // chips are rebuilt, and the request is sent last.
                page = 0
                list = ArrayList()
                recyclerview.adapter?.notifyDataSetChanged()

                // The chips are drawn from the fields as the checkboxes left them. Each visible
                // chip gets a new close handler, which replaces the one set in initListener.
                if (isPackage != 0) {
                    chipPackages.visibility = View.VISIBLE
                    chipPackages.setOnCloseIconClickListener {

                        page = 0
                        list = ArrayList()
                        recyclerview.adapter?.notifyDataSetChanged()
                        chipPackages.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_PACKAGE = 0
                        // Reading the flag back right after writing 0 leaves the field and
                        // AppController both at 0.
                        isPackage = (requireActivity().application as AppController).IS_FILTER_PACKAGE
                        val user_id = SharedPrefsManager.getInstance()
                            .getString("user_id", "")!!
                        callGetBookingEndpoint(
                            user_id,
                            "upcoming",
                            page,
                            isPackage,
                            isHourly,
                            isRFQ
                        )
                    }
                } else
                    chipPackages.visibility = View.GONE
                if (isHourly != 0) {
                    chipHourly.visibility = View.VISIBLE
                    chipHourly.setOnCloseIconClickListener {

                        page = 0
                        list = ArrayList()
                        recyclerview.adapter?.notifyDataSetChanged()
                        chipHourly.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_HOURLY = 0
                        isHourly = (requireActivity().application as AppController).IS_FILTER_HOURLY

                        val user_id = SharedPrefsManager.getInstance()
                            .getString("user_id", "")!!
                        callGetBookingEndpoint(
                            user_id,
                            "upcoming",
                            page,
                            isPackage,
                            isHourly,
                            isRFQ
                        )
                    }
                } else
                    chipHourly.visibility = View.GONE
                if (isRFQ != 0) {
                    chipRFQ.visibility = View.VISIBLE
                    chipRFQ.setOnCloseIconClickListener {

                        page = 0
                        list = ArrayList()
                        recyclerview.adapter?.notifyDataSetChanged()
                        chipRFQ.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_RFQ = 0
                        isRFQ = (requireActivity().application as AppController).IS_FILTER_RFQ

                        val user_id = SharedPrefsManager.getInstance()
                            .getString("user_id", "")!!
                        callGetBookingEndpoint(
                            user_id,
                            "upcoming",
                            page,
                            isPackage,
                            isHourly,
                            isRFQ
                        )
                    }
                } else
                    chipRFQ.visibility = View.GONE

                // This is the request for each dismissal, including one caused by tvOK, because
                // tvOK ends by calling dismiss.
                page = 0
                list = ArrayList()
                recyclerview.adapter?.notifyDataSetChanged()
                val user_id = SharedPrefsManager.getInstance()
                    .getString("user_id", "")!!
                callGetBookingEndpoint(user_id, "upcoming", page, isPackage, isHourly, isRFQ)
            }
            // OK resets the list and redraws the chips but sends no request itself. The request
            // comes from the dismiss listener that alertDialog.dismiss() triggers.
            view.findViewById<MaterialTextView>(R.id.tvOK).setOnClickListener {

                page = 0
                list = ArrayList()
                recyclerview.adapter?.notifyDataSetChanged()

                if (isPackage != 0) {
                    chipPackages.visibility = View.VISIBLE
                    chipPackages.setOnCloseIconClickListener {

                        page = 0
                        list = ArrayList()
                        recyclerview.adapter?.notifyDataSetChanged()
                        chipPackages.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_PACKAGE = 0
                        isPackage = (requireActivity().application as AppController).IS_FILTER_PACKAGE
                        val user_id = SharedPrefsManager.getInstance()
                            .getString("user_id", "")!!
                        callGetBookingEndpoint(
                            user_id,
                            "upcoming",
                            page,
                            isPackage,
                            isHourly,
                            isRFQ
                        )
                    }
                } else
                    chipPackages.visibility = View.GONE
                if (isHourly != 0) {
                    chipHourly.visibility = View.VISIBLE
                    chipHourly.setOnCloseIconClickListener {

                        page = 0
                        list = ArrayList()
                        recyclerview.adapter?.notifyDataSetChanged()
                        chipHourly.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_HOURLY = 0
                        isHourly = (requireActivity().application as AppController).IS_FILTER_HOURLY

                        val user_id = SharedPrefsManager.getInstance()
                            .getString("user_id", "")!!
                        callGetBookingEndpoint(
                            user_id,
                            "upcoming",
                            page,
                            isPackage,
                            isHourly,
                            isRFQ
                        )
                    }
                } else
                    chipHourly.visibility = View.GONE
                if (isRFQ != 0) {
                    chipRFQ.visibility = View.VISIBLE
                    chipRFQ.setOnCloseIconClickListener {

                        page = 0
                        list = ArrayList()
                        recyclerview.adapter?.notifyDataSetChanged()
                        chipRFQ.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_RFQ = 0
                        isRFQ = (requireActivity().application as AppController).IS_FILTER_RFQ

                        val user_id = SharedPrefsManager.getInstance()
                            .getString("user_id", "")!!
                        callGetBookingEndpoint(
                            user_id,
                            "upcoming",
                            page,
                            isPackage,
                            isHourly,
                            isRFQ
                        )
                    }
                } else
                    chipRFQ.visibility = View.GONE

                // Dismissing runs the dismiss listener above, which repeats the reset and sends
                // the single request for the new filters.
                alertDialog.dismiss()
            }

            // The checkboxes start from the current fields. A set flag is also written back as 1,
            // which keeps AppController in step with the field.
            if (isPackage == 1) {
                view.findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked = true
                (requireActivity().application as AppController).IS_FILTER_PACKAGE = 1
            } else
                view.findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked = false
            if (isHourly == 1) {
                view.findViewById<MaterialCheckBox>(R.id.cbHourly).isChecked = true
                (requireActivity().application as AppController).IS_FILTER_HOURLY = 1
            } else
                view.findViewById<MaterialCheckBox>(R.id.cbHourly).isChecked = false
            if (isRFQ == 1) {
                view.findViewById<MaterialCheckBox>(R.id.cbRFQ).isChecked = true
                (requireActivity().application as AppController).IS_FILTER_RFQ = 1
            } else
                view.findViewById<MaterialCheckBox>(R.id.cbRFQ).isChecked = false

            // A click stores the checkbox state in the field and in AppController at once. Closing
            // the dialog without OK still reloads with that new value.
            view.findViewById<MaterialCheckBox>(R.id.cbPackage).setOnClickListener {
                setDialogShow(false)
                isPackage = if (view.findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked) 1 else 0
                (requireActivity().application as AppController).IS_FILTER_PACKAGE = isPackage
            }
            view.findViewById<MaterialCheckBox>(R.id.cbHourly).setOnClickListener {
                setDialogShow(false)
                isHourly = if (view.findViewById<MaterialCheckBox>(R.id.cbHourly).isChecked) 1 else 0
                (requireActivity().application as AppController).IS_FILTER_HOURLY = isHourly
            }
            view.findViewById<MaterialCheckBox>(R.id.cbRFQ).setOnClickListener {
                setDialogShow(false)
                isRFQ = if (view.findViewById<MaterialCheckBox>(R.id.cbRFQ).isChecked) 1 else 0
                (requireActivity().application as AppController).IS_FILTER_RFQ = isRFQ
            }
        }
    }

    /**
     * Loads the next page when a downward scroll reaches the end of the list. The counters live in
     * the listener's closure and are refreshed on each scroll event.
     */
    private fun paginationScroll() {
        var pastVisiblesItems = 0
        var visibleItemCount = 0
        var totalItemCount = 0

        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (dy > 0) are checked, so scrolling up never starts a load.
                if (dy > 0) {
                    val layoutManager =
                        recyclerView.layoutManager as LinearLayoutManager?
                    visibleItemCount = recyclerview.layoutManager?.childCount ?: 0
                    totalItemCount = recyclerview.layoutManager?.itemCount ?: 0
                    pastVisiblesItems = layoutManager!!.findFirstVisibleItemPosition()

                    if (mScrollLoading) {
                        // The end is reached when the first visible position plus the visible
                        // count covers all items. For example, 10 items with the first visible at
                        // 6 and 4 visible gives 6 + 4 >= 10, which triggers a load.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            mScrollLoading = false
                            // page is raised before the request. If the request fails, rearmPaging
                            // lowers it again, so the same page is asked for on the next scroll.
                            ++page
                            val user_id = SharedPrefsManager.getInstance()
                                .getString("user_id", "")!!

                            callGetBookingEndpoint(
                                user_id,
                                "upcoming",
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
     * Undoes a failed scroll load. If a load was pending (gate closed) and page > 0, page goes
     * back one, and the gate reopens either way. For example, a failed request for page 3 leaves
     * page at 2, and the next scroll asks for 3 again. A failed reset at page 0 leaves page at 0.
     */
    private fun rearmPaging() {
        if (!mScrollLoading && page > 0) page -= 1
        mScrollLoading = true
    }

    /**
     * Sends the booking query only when online. The parameter page hides the field of the same
     * name, and the answer comes back through observableGetBooking rather than as a return value.
     * Offline, the request is skipped, paging is rolled back and a network dialog is shown.
     */
    internal fun callGetBookingEndpoint(
        login_user_id: String,
        type: String,
        page: Int,
        is_package: Int,
        is_hourly: Int,
        is_rfq: Int
    ) {
        if (CommonUtil.isOnline(requireContext())) {
            loading.visibility = View.VISIBLE
            viewModel.getBookings(login_user_id, type, page, is_package, is_hourly, is_rfq)
            viewModel.observableGetBooking.observe(viewLifecycleOwner, androidx.lifecycle.Observer
            { model: GetBookingModel? ->
                loading.visibility = View.INVISIBLE
                // A null model gets the generic warning and rolls paging back, the same as an
                // offline call.
                if (model != null) {
                    if (model.success == true) {

                        if (model.response?.isNotEmpty() == true) {
                            // New rows are added at the end of the accumulated list, never in
                            // place of it.
                            val response: List<Response> = model.response as MutableList<Response>
                            list.addAll(response)
                            loadRecyclerView(list)

                            // After the adapter is rebuilt, the view jumps to the first new row.
                            // For example, 10 old rows plus 10 new ones gives size 20 and position
                            // 10.
                            recyclerview.scrollToPosition(list.size - response.size)
                            // Loading is re-armed when a page brings rows. An empty page
                            // leaves mScrollLoading false, so later scrolling asks for no further
                            // pages until a reset.
                            mScrollLoading = true
                        } else {
                            // An empty page still rebuilds the adapter, so a reset that returns
                            // nothing shows an empty list instead of the old rows.
                            loadRecyclerView(list)
                        }
                    } else {
                        rearmPaging()
                        // The server message "Unauthorized" leads to logoutOnTokenExpire; any
                        // other message is shown in a dialog.
                        if (model.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            model.message?.let { openDialog(it) }
                        }
                    }
                } else {
                    rearmPaging()
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else {
            rearmPaging()
            openNetworkCheckDialog()
        }
    }

    /**
     * Builds a new adapter over the list field, not over the parameter. The callback handles two
     * destinations: "begin_task" starts a job after a confirmation, and "view_task" opens its
     * details.
     */
    fun loadRecyclerView(list: List<Response>) {
        recyclerview.adapter = UpcomingJobsAdapter(this.list)
        { destination, currentStatus, jobs, isLastItem ->
            if (destination == "begin_task") {
                // Hourly and package jobs can only be started within 4 hours of the scheduled time
                if (jobs.is_hourly == 1 || jobs.is_package == 1) {
                    // The pattern has no time zone, so service_datetime is read as device-local
                    // time. A string that does not match makes parse throw.
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    val current = sdf.parse(jobs.service_datetime)
                    val date = Date()
                    // diff is the time until the scheduled start, in milliseconds. It is negative
                    // when the start has already passed.
                    val diff = current!!.time - date.time
                    // The start is allowed when the job is less than 240 minutes (4 hours) away or
                    // overdue. For example, 180 minutes away opens the confirmation, and 300
                    // minutes away shows the refusal dialog. toMinutes truncates, so 239.9 minutes
                    // counts as 239.
                    if (TimeUnit.MILLISECONDS.toMinutes(diff) < 240) {
                        val view = LayoutInflater.from(requireContext())
                            .inflate(R.layout.alert_logout, null)
                        val builder = AlertDialog.Builder(requireContext())
                            .setView(view)
                        view.findViewById<TextView>(R.id.tvLogoutMsg)
                            .setText(resources.getString(R.string.start_task_alert))
                        val alertDialog: AlertDialog = builder.show()
                        // The confirmation cannot be closed by tapping outside it; only the Yes
                        // and No buttons close it.
                        alertDialog.setCanceledOnTouchOutside(false)
                        setDialogShow(true)
                        alertDialog.setOnDismissListener { setDialogShow(false) }
                        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

                        view.findViewById<MaterialButton>(R.id.btnYes).setOnClickListener {

                            // The "arriving" status request is sent with its optional fields
                            // empty. Navigation follows at once, without waiting for the result.
                            callUpdateBookingStatusEndpoint(
                                jobs._id.toString(),
                                SharedPrefsManager.getInstance()
                                    .getString("user_id", "")!!,
                                "arriving", "", "", "", "", jobs
                            )
                            val bundle = bundleOf("booking_info" to jobs)
                            findNavController().navigate(R.id.navigation_map_arriving, bundle)
                            setDialogShow(false)
                            alertDialog.dismiss()
                        }
                        view.findViewById<MaterialButton>(R.id.btnNo).setOnClickListener {
                            setDialogShow(false)
                            alertDialog.dismiss()
                        }
                    } else
                        openDialog(getString(R.string.you_cannot_start_task_before_4_hours))
                } else {
                    // Jobs that are neither hourly nor package get the same confirmation without
                    // the four-hour check.
                    val view = LayoutInflater.from(requireContext())
                        .inflate(R.layout.alert_logout, null)
                    val builder = AlertDialog.Builder(requireContext())
                        .setView(view)
                    view.findViewById<TextView>(R.id.tvLogoutMsg)
                        .setText(resources.getString(R.string.start_task_alert))
                    val alertDialog: AlertDialog = builder.show()
                    alertDialog.setCanceledOnTouchOutside(false)
                    setDialogShow(true)
                    alertDialog.setOnDismissListener { setDialogShow(false) }
                    alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

                    view.findViewById<MaterialButton>(R.id.btnYes).setOnClickListener {

                        callUpdateBookingStatusEndpoint(
                            jobs._id.toString(),
                            SharedPrefsManager.getInstance()
                                .getString("user_id", "")!!,
                            "arriving", "", "", "", "", jobs
                        )
                        val bundle = bundleOf("booking_info" to jobs)
                        findNavController().navigate(R.id.navigation_map_arriving, bundle)
                        setDialogShow(false)
                        alertDialog.dismiss()
                    }
                    view.findViewById<MaterialButton>(R.id.btnNo).setOnClickListener {
                        setDialogShow(false)
                        alertDialog.dismiss()
                    }
                }
            } else if (destination == "view_task") {
                // RFQ jobs open the RFQ screen as "task_accepted". Other jobs open the package
                // screen, as "task_upcoming" when the adapter reports that status and as
                // "begin_task" otherwise.
                if (jobs.is_rfq == 1) {
                    val bundle =
                        bundleOf("job_status" to "task_accepted", "booking_info" to jobs)
                    findNavController().navigate(R.id.navigation_rfq_details, bundle)
                } else {
                    if (currentStatus == "task_upcoming") {
                        val bundle = bundleOf(
                            "job_status" to "task_upcoming",
                            "booking_info" to jobs
                        )
                        findNavController().navigate(R.id.navigation_package_details, bundle)
                    } else {
                        val bundle =
                            bundleOf("job_status" to "begin_task", "booking_info" to jobs)
                        findNavController().navigate(R.id.navigation_package_details, bundle)
                    }
                }
                // The view-booking request is sent only when the adapter marks the tapped row as
                // the last one.
                if (isLastItem) {
                    callViewBookingByUserEndpoint(
                        jobs._id.toString(),
                        SharedPrefsManager.getInstance()
                            .getString("user_id", "")!!
                    )
                }
            }
        }
    }

    /**
     * Reports only failures from the view-booking request: "Unauthorized" logs out, and other
     * messages or a null model show a dialog. Success is silent, and no loading indicator is
     * shown.
     */
    private fun callViewBookingByUserEndpoint(booking_id: String, login_user_id: String) {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.viewBookingByUser(booking_id, login_user_id)
            viewModel.observableViewBookingByUser.observe(viewLifecycleOwner, androidx.lifecycle.Observer
            { model: CommonResponseModel? ->
                if (model != null) {
                    if (!(model.success)) {
                        if (model.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            openDialog(model.message)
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
     * Sends a status change with the given booking and user and an empty final argument. When the
     * answer comes, it records an analytics event carrying the job's details.
     */
    private fun callUpdateBookingStatusEndpoint(
        booking_id: String, login_user_id: String, status: String,
        otp: String, arriving_hours: String, arriving_kilometres: String, arriving_time: String,
        jobs: Response
    ) {
        if (CommonUtil.isOnline(requireContext())) {
            loading.visibility = View.VISIBLE
            viewModel.updateBookingStatus(
                booking_id,
                login_user_id,
                status,
                otp,
                arriving_hours,
                arriving_kilometres,
                arriving_time,
                ""
            )
            // Observed for the activity: the list navigates on at once and its view is gone before
            // the answer comes.
            viewModel.observableUpdateBookingStatus.observe(requireActivity(), androidx.lifecycle.Observer
            { model: CommonResponseModel? ->
                loading?.visibility = View.INVISIBLE
                if (model != null) {
                    // Both outcomes are tracked and differ only in the event name. jobs.title must
                    // not be null here, because !! throws on null.
                    if (model.success) {
                        SegmentJobStartEvent(
                            jobs.name,
                            jobs.mobile_number,
                            jobs.title!!,
                            jobs.package_name,
                            jobs.total_price,
                            jobs.quantity,
                            jobs, "Job Started"
                        )
                    } else {
                        SegmentJobStartEvent(
                            jobs.name,
                            jobs.mobile_number,
                            jobs.title!!,
                            jobs.package_name,
                            jobs.total_price,
                            jobs.quantity,
                            jobs, "Job Not Started"
                        )
                        // Only a failed update shows the server's message to the user.
                        openDialog(model.message)
                    }
                } else {
                    // A null answer shows the generic warning and sends no analytics event.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * Sends one analytics event, named by eventtype, with the booking's fields, the address
     * assembled below, and the city, zone and user values stored in SharedPrefsManager.
     */
    fun SegmentJobStartEvent(
        name: String?,
        mobileNumber: String?,
        title: String,
        packageName: String?,
        totalPrice: Double,
        quantity: Int,
        bookingDetails: Response,
        eventtype: String
    ) {
        // Each non-empty part is added with a trailing ", ". For example, address_name "Home" and
        // area "Park Rd" give "Home, Park Rd, ". The result is empty when every part is null or
        // empty.
        var address = ""
        if (bookingDetails.address_name?.isNotEmpty() == true) {
            address = bookingDetails.address_name + ", "
        }
        if (bookingDetails.house_no?.isNotEmpty() == true) {
            address += bookingDetails.house_no + ", "
        }
        if (bookingDetails.apartment?.isNotEmpty() == true) {
            address += bookingDetails.apartment + ", "
        }
        if (bookingDetails.landmark?.isNotEmpty() == true) {
            address += bookingDetails.landmark + ", "
        }
        if (bookingDetails.area?.isNotEmpty() == true) {
            address += bookingDetails.area + ", "
        }
        // The booking values go in as passed. The city, zone, name and mobile values are converted
        // with toString, so a missing stored value is sent as the text "null" or as an empty
        // string, depending on what getString returns.
        Analytics.with(context).track(
            eventtype, Properties().putValue("Android Version", "1.40")
                .putValue(
                    "City", SharedPrefsManager.getInstance()
                        .getString(Constant.CITYNAME).toString()
                )
                .putValue(
                    "Zone", SharedPrefsManager.getInstance()
                        .getString(Constant.ZONENAME).toString()
                )
                .putValue("Booking Username", name)
                .putValue("Booking Mobile Number", mobileNumber)
                .putValue("Booking Title", title)
                .putValue("Package Name", packageName)
                .putValue("Price", totalPrice)
                .putValue("Quantity", quantity)
                .putValue("Address", address)
                .putValue(
                    "Name", SharedPrefsManager.getInstance()
                        .getString("user_name", "").toString()
                )
                .putValue(
                    "User Id", SharedPrefsManager.getInstance()
                        .getString("user_id")
                )
                .putValue(
                    "Mobile Number", SharedPrefsManager.getInstance()
                        .getString(Constant.MOBILE_NUMBER, "").toString()
                )
        )
    }
}
