/*
 * Shows the logged-in user's ongoing bookings as a paged list, narrowed by three filter flags
 * (package, hourly, RFQ) that live on the AppController application object, so they outlast this
 * fragment, and are copied into local fields. Every fetch goes through callGetBookingEndpoint,
 * whether it comes from view creation, scrolling to the end, dismissing the filter dialog or
 * closing a filter chip. Its observer appends each page to list and rebuilds the adapter with
 * loadRecyclerView, whose item callbacks navigate to detail screens. page, mScrollLoading and list
 * are shared by all these paths, and each filter change resets page to 0 and list to empty before
 * fetching again.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BookingViewModel
import com.evsarix.clickafix.views.adapters.OnGoingJobsAdapter

import kotlinx.android.synthetic.main.fragment_upcoming_jobs.*

import java.text.DecimalFormat

class OnGoingJobsFragment : BaseFragment() {
    private lateinit var viewModel: BookingViewModel
    /**
     * Zero-based index of the most recently requested page. The scroll listener raises it, and
     * rearmPaging lowers it again when that request fails.
     */
    var page = 0
    /**
     * True while a scroll to the end may request the next page. It is false from the moment a page
     * is requested until rows, a failure or an offline check come back.
     */
    var mScrollLoading = true
    /**
     * Filter flags sent with every request, where 0 means off. Chips treat any non-zero value as
     * on, but the dialog's checkboxes start checked only for 1.
     */
    var isPackage = 0
    var isHourly = 0
    var isRFQ = 0
    val dff = DecimalFormat("#.##")
    /**
     * All rows from the pages fetched since the last reset. It is replaced with a new empty list,
     * rather than cleared, whenever paging restarts.
     */
    var list: MutableList<GetBookingModel.Response> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the fragment, so the view model outlives view recreation. It is created here
        // so it exists before onViewCreated issues the first fetch.
        viewModel = ViewModelProvider(this).get(BookingViewModel::class.java)
        return inflater.inflate(R.layout.fragment_upcoming_jobs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the first fetch because it loads isPackage, isHourly and isRFQ from
        // AppController, and the request below sends those values.
        initListener()
        // The fragment object and its fields can outlive its view, for example on the back stack,
        // so paging restarts here to avoid appending to rows from an earlier view.
        list = arrayListOf()
        page = 0
        val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
        callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
    }

    private fun initListener() {
        // Must be set before paginationScroll runs, because the scroll listener casts the layout
        // manager to LinearLayoutManager and dereferences it with !!.
        recyclerview.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        paginationScroll()
        // Reads the filter state kept on the application object, so a filter chosen earlier is
        // applied again when this view is created anew.
        isPackage = (requireActivity().application as AppController).IS_FILTER_PACKAGE
        isHourly = (requireActivity().application as AppController).IS_FILTER_HOURLY
        isRFQ = (requireActivity().application as AppController).IS_FILTER_RFQ
        // These close-icon listeners hide the chip, clear the global flag and the local copy, and
        // refetch, as the listeners installed by the dialog handlers below do.
        if (isPackage != 0) {
            chipPackages.visibility = View.VISIBLE
            chipPackages.setOnCloseIconClickListener {
                page = 0
                list = arrayListOf()
                recyclerview?.adapter?.notifyDataSetChanged()
                chipPackages.visibility = View.GONE
                (requireActivity().application as AppController).IS_FILTER_PACKAGE = 0
                isPackage = (requireActivity().application as AppController).IS_FILTER_PACKAGE

                val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
            }
        }
        if (isHourly != 0) {
            chipHourly.visibility = View.VISIBLE
            chipHourly.setOnCloseIconClickListener {
                page = 0
                list = arrayListOf()
                recyclerview?.adapter?.notifyDataSetChanged()
                chipHourly.visibility = View.GONE
                (requireActivity().application as AppController).IS_FILTER_HOURLY = 0
                isHourly = (requireActivity().application as AppController).IS_FILTER_HOURLY

                val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
            }
        }
        if (isRFQ != 0) {
            chipRFQ.visibility = View.VISIBLE
            chipRFQ.setOnCloseIconClickListener {
                page = 0
                list = arrayListOf()
                recyclerview?.adapter?.notifyDataSetChanged()
                chipRFQ.visibility = View.GONE
                (requireActivity().application as AppController).IS_FILTER_RFQ = 0
                isRFQ = (requireActivity().application as AppController).IS_FILTER_RFQ

                val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
            }
        }
        // Opens the filter dialog. Its checkboxes change the flags at once, and the fetch happens
        // only when the dialog goes away.
        tvFilter.setOnClickListener {
            val dialogView =
                LayoutInflater.from(requireContext()).inflate(R.layout.alert_filter, null)
            val mAlertDialog = AlertDialog.Builder(requireContext())
                .setView(dialogView)
            val mAlertDialogShow = mAlertDialog.show()
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val screenHeight = displayMetrics.heightPixels
            // Fractions of the screen size. On a 1080 by 1920 pixel display the dialog comes out
            // at 864 by 960 pixels.
            val width = 0.8f // width of dialog, adjust as needed
            val height = 0.5f // height of dialog, adjust as needed
            val layoutParams = WindowManager.LayoutParams()
            val window = mAlertDialogShow.window!!
            // Copies the window's current attributes first, so only width and height change and
            // the window's other settings are kept.
            layoutParams.copyFrom(window.attributes)
            layoutParams.width = (screenWidth * width).toInt()
            layoutParams.height = (screenHeight * height).toInt()
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
            setDialogShow(true)
            window.setBackgroundDrawableResource(android.R.color.transparent)

            // Runs on every dismissal: through OK, back, or a touch outside. Because the
            // checkboxes have already written the flags, any dismissal applies the new filter and
            // refetches from page 0.
            mAlertDialogShow.setOnDismissListener {
                setDialogShow(false)
                page = 0
                list = arrayListOf()
                recyclerview?.adapter?.notifyDataSetChanged()
                // Re-syncs each chip with its flag and installs a fresh close listener, since a
                // flag may have been turned on that had no listener when the view was created.
                if (isPackage != 0) {
                    chipPackages.visibility = View.VISIBLE
                    chipPackages.setOnCloseIconClickListener {
                        page = 0
                        list = arrayListOf()
                        recyclerview?.adapter?.notifyDataSetChanged()
                        chipPackages.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_PACKAGE = 0
                        isPackage = (requireActivity().application as AppController).IS_FILTER_PACKAGE

                        val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                        callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
                    }
                } else {
                    chipPackages.visibility = View.GONE

                }
                if (isHourly != 0) {
                    chipHourly.visibility = View.VISIBLE
                    chipHourly.setOnCloseIconClickListener {
                        page = 0
                        list = arrayListOf()
                        recyclerview?.adapter?.notifyDataSetChanged()
                        chipHourly.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_HOURLY = 0
                        isHourly = (requireActivity().application as AppController).IS_FILTER_HOURLY

                        val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                        callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
                    }
                } else {
                    chipHourly.visibility = View.GONE

                }
                if (isRFQ != 0) {
                    chipRFQ.visibility = View.VISIBLE
                    chipRFQ.setOnCloseIconClickListener {
                        page = 0
                        list = arrayListOf()
                        recyclerview?.adapter?.notifyDataSetChanged()
                        chipRFQ.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_RFQ = 0
                        isRFQ = (requireActivity().application as AppController).IS_FILTER_RFQ

                        val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                        callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
                    }
                } else {
                    chipRFQ.visibility = View.GONE

                }
                // Reset once more just before the fetch, so the request starts at page 0 with an
                // empty list whatever the chip handling above did.
                page = 0
                list = arrayListOf()
                recyclerview?.adapter?.notifyDataSetChanged()
                val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
            }

            // OK updates the chips and then dismisses, which runs the dismiss listener above. That
            // listener repeats the chip update and performs the actual fetch, so OK itself
            // requests nothing.
            dialogView.findViewById<MaterialTextView>(R.id.tvOK).setOnClickListener {

                page = 0
                list = arrayListOf()
                recyclerview?.adapter?.notifyDataSetChanged()
                if (isPackage != 0) {
                    chipPackages.visibility = View.VISIBLE
                    chipPackages.setOnCloseIconClickListener {
                        page = 0
                        list = arrayListOf()
                        recyclerview?.adapter?.notifyDataSetChanged()
                        chipPackages.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_PACKAGE = 0
                        isPackage = (requireActivity().application as AppController).IS_FILTER_PACKAGE

                        val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                        callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
                    }
                } else {
                    chipPackages.visibility = View.GONE

                }
                if (isHourly != 0) {
                    chipHourly.visibility = View.VISIBLE
                    chipHourly.setOnCloseIconClickListener {
                        page = 0
                        list = arrayListOf()
                        recyclerview?.adapter?.notifyDataSetChanged()
                        chipHourly.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_HOURLY = 0
                        isHourly = (requireActivity().application as AppController).IS_FILTER_HOURLY

                        val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                        callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
                    }
                } else {
                    chipHourly.visibility = View.GONE

                }
                if (isRFQ != 0) {
                    chipRFQ.visibility = View.VISIBLE
                    chipRFQ.setOnCloseIconClickListener {
                        page = 0
                        list = arrayListOf()
                        recyclerview?.adapter?.notifyDataSetChanged()
                        chipRFQ.visibility = View.GONE
                        (requireActivity().application as AppController).IS_FILTER_RFQ = 0
                        isRFQ = (requireActivity().application as AppController).IS_FILTER_RFQ

                        val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                        callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
                    }
                } else {
                    chipRFQ.visibility = View.GONE

                }
                mAlertDialogShow.dismiss()
            }


            // Checkbox states mirror the local flags. Only a value of exactly 1 leaves a box
            // checked, and that value is written back to AppController.
            if (isPackage == 1) {
                dialogView.findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked = true
                (requireActivity().application as AppController).IS_FILTER_PACKAGE = 1
            } else {
                dialogView.findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked = false
            }
            if (isHourly == 1) {
                dialogView.findViewById<MaterialCheckBox>(R.id.cbHourly).isChecked = true
                (requireActivity().application as AppController).IS_FILTER_HOURLY = 1
            } else {
                dialogView.findViewById<MaterialCheckBox>(R.id.cbHourly).isChecked = false
            }
            if (isRFQ == 1) {
                dialogView.findViewById<MaterialCheckBox>(R.id.cbRFQ).isChecked = true
                (requireActivity().application as AppController).IS_FILTER_RFQ = 1
            } else {
                dialogView.findViewById<MaterialCheckBox>(R.id.cbRFQ).isChecked = false
            }

            // Each checkbox writes its 0-or-1 state straight into the local field and the global
            // flag, so the choice takes effect on the next fetch even if OK is never pressed.
            dialogView.findViewById<MaterialCheckBox>(R.id.cbPackage).setOnClickListener {
                setDialogShow(false)
                isPackage =
                    if (dialogView.findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked) 1 else 0
                (requireActivity().application as AppController).IS_FILTER_PACKAGE = isPackage
            }
            dialogView.findViewById<MaterialCheckBox>(R.id.cbHourly).setOnClickListener {
                setDialogShow(false)
                isHourly =
                    if (dialogView.findViewById<MaterialCheckBox>(R.id.cbHourly).isChecked) 1 else 0
                (requireActivity().application as AppController).IS_FILTER_HOURLY = isHourly
            }
            dialogView.findViewById<MaterialCheckBox>(R.id.cbRFQ).setOnClickListener {
                setDialogShow(false)
                isRFQ =
                    if (dialogView.findViewById<MaterialCheckBox>(R.id.cbRFQ).isChecked) 1 else 0
                (requireActivity().application as AppController).IS_FILTER_RFQ = isRFQ
            }
        }
    }

    /**
     * The counters are locals captured by the listener. This runs once per created view, from
     * initListener, and adds one scroll listener to the list.
     */
    private fun paginationScroll() {
        var visibleItemCount = 0
        var totalItemCount = 0
        var pastVisiblesItems = 0
        recyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (dy > 0) can trigger a load, so scrolling back up never
                // requests a page.
                if (dy > 0) {
                    var layoutManager: LinearLayoutManager? =
                        recyclerView.layoutManager as LinearLayoutManager?
                    visibleItemCount = recyclerview?.layoutManager?.childCount ?: 0
                    totalItemCount = recyclerview?.layoutManager?.itemCount ?: 0
                    pastVisiblesItems = layoutManager!!.findFirstVisibleItemPosition()
                    if (mScrollLoading) {
                        // Fires when the last attached child reaches the end of the data. For
                        // example, with 5 children, the first visible at position 5 and 10 items,
                        // 5 + 5 >= 10 requests the next page.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            // Cleared before the request so further scroll events cannot ask for
                            // the same page again. It is set back to true when a non-empty page
                            // arrives or the request fails.
                            mScrollLoading = false
                            // Advanced before the call, so the request carries the new page
                            // number. rearmPaging steps it back if the request fails.
                            page += 1
                            val login_user_id =
                                SharedPrefsManager.getInstance().getString("user_id", "")!!
                            callGetBookingEndpoint(login_user_id, "ongoing", page, isPackage, isHourly, isRFQ)
                        }
                    }
                }
            }
        })
    }

    /**
     * Undoes a failed scroll load so the same page is asked for again. For example, if page 3
     * fails while loading is off, page becomes 2, and the next scroll to the end requests 3 again.
     * When a request made with loading on fails, such as a page 0 refetch, only the flag is set
     * and page stays as it is.
     */
    private fun rearmPaging() {
        if (!mScrollLoading && page > 0) page -= 1
        mScrollLoading = true
    }

    /**
     * The page parameter shadows the field, and callers pass the field's current value. The
     * observer appends rows on success and calls rearmPaging on every failure path, including the
     * offline branch.
     */
    fun callGetBookingEndpoint(
        login_user_id: String,
        type: String,
        page: Int,
        is_package: Int,
        is_hourly: Int,
        is_rfq: Int
    ) {
        // When offline, nothing is requested and loading is re-armed, so a later scroll can try
        // the same page again.
        if (CommonUtil.isOnline(requireContext())) {
            loading.visibility = View.VISIBLE
            viewModel.getBookings(login_user_id, type, page, is_package, is_hourly, is_rfq)
            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableGetBooking.observe(
                viewLifecycleOwner
            ) { response: GetBookingModel? ->
                loading.visibility = View.INVISIBLE
                if (response != null) {
                    if (response.success == true) {
                        val listData = response.response
                        if (listData?.isNotEmpty() == true) {
                            // Pages accumulate in order. The adapter built next receives this same
                            // list object.
                            list.addAll(listData!!)
                            loadRecyclerView(list)
                            // Jumps to the first row of the page just added. For example, with 10
                            // rows already shown and 10 new ones, list.size is 20 and the list
                            // scrolls to position 10.
                            recyclerview?.scrollToPosition(list.size - listData.size)
                            // Loading is re-enabled when a page brings rows. An empty page
                            // leaves mScrollLoading false, so scrolling stops requesting further
                            // pages until a filter change or a chip close resets the list.
                            mScrollLoading = true
                        } else {
                            // The adapter is rebuilt even for an empty page, so a fetch after a
                            // reset that brings no rows shows an empty list instead of the old
                            // rows.
                            loadRecyclerView(list)
                        }
                    } else {
                        rearmPaging()
                        // An "Unauthorized" message from the server is handled by
                        // logoutOnTokenExpire. Any other message, if present, is shown in a
                        // dialog.
                        if (response.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            response.message?.let { openDialog(it) }
                        }
                    }
                } else {
                    rearmPaging()
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            rearmPaging()
            openNetworkCheckDialog()
        }
    }

    /**
     * Builds a new adapter on every call over the shared list. The callback routes by the status
     * string the adapter reports, and statuses other than the two below do nothing.
     */
    private fun loadRecyclerView(list: MutableList<GetBookingModel.Response>) {
        recyclerview.adapter = OnGoingJobsAdapter(
            list
        ) { job_status: String, booking_info: GetBookingModel.Response ->
            if (job_status == "view_task") {

                // is_rfq is nullable, so only an explicit 1 leads to the RFQ screen. RFQ bookings
                // receive the fixed status "task_ongoing" instead of the reported one.
                if (booking_info.is_rfq != null && booking_info.is_rfq == 1) {
                    val bundle = bundleOf(
                        "job_status" to "task_ongoing",
                        "booking_info" to booking_info
                    )
                    findNavController().navigate(
                        R.id.navigation_rfq_details,
                        bundle
                    )
                } else {
                    // Non-RFQ bookings pass the reported status through unchanged, which in this
                    // branch is always "view_task".
                    val bundle = bundleOf(
                        "job_status" to job_status,
                        "booking_info" to booking_info
                    )
                    findNavController().navigate(
                        R.id.navigation_package_details,
                        bundle
                    )
                }
            } else if (job_status == "ongoing_task") {
                // Completing a task sends only the booking. The destination gets no job_status
                // key.
                val bundle = bundleOf(
                    "booking_info" to booking_info
                )
                findNavController().navigate(R.id.navigation_otp_complete_task, bundle)
            }
        }
    }
}
