/*
 * Shows the signed-in user's completed bookings as a vertical list that loads more pages on
 * scroll, fetched through BookingViewModel with three 0/1 filter flags for package, hourly and RFQ
 * jobs. The flags are kept on the AppController application object and copied into fields when the
 * view is set up. The filter dialog, the chip close icons and the scroll listener each change
 * page, list and these fields, then call callGetBookingEndpoint. Each non-empty reply is appended
 * to list, and a new CompletedJobsAdapter is built over it. mScrollLoading gates the scroll
 * listener so only one next-page request is in flight at a time.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BookingViewModel
import com.evsarix.clickafix.views.adapters.CompletedJobsAdapter

class CompletedJobsFragment : BaseFragment() {

    /**
     * Filter flags sent with every request, each 0 for off or 1 for on. They mirror
     * AppController's IS_FILTER_* values, which outlive this fragment's view, so a filter chosen
     * earlier is applied again when the view is recreated.
     */
    var isPackage: Int = 0
    var isHourly: Int = 0
    var isRFQ: Int = 0
    private lateinit var viewModel: BookingViewModel
    /**
     * Holds the rows from every page fetched since the last reset. Resets assign a new list
     * instead of clearing this one, so an adapter built over the old list keeps showing its rows
     * until a reply rebuilds the adapter.
     */
    var list: MutableList<GetBookingModel.Response> = mutableListOf()
    /**
     * Zero-based index of the page most recently requested. The scroll listener raises it before
     * asking for more, and rearmPaging lowers it again if that request fails.
     */
    private var page = 0
    /**
     * Only calls super; the view model and all view setup are handled in onCreateView and
     * onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the view model lives as long as the fragment and survives
        // view recreation; its observableGetBooking is observed in callGetBookingEndpoint.
        viewModel = ViewModelProvider(this)[BookingViewModel::class.java]
        // The inflated layout must contain recyclerview, loading, tvFilter and the chipPackages,
        // chipHourly and chipRFQ chips, because every lookup below expects them by id.
        return inflater.inflate(R.layout.fragment_upcoming_jobs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initListener must run before the first request: it copies the filter flags that the call
        // below sends and attaches the scroll listener.
        initListener()
        // Starts from an empty list each time the view is created, so rows from an earlier view
        // are not shown again. page is reset too, so a recreated view loads again from the first
        // page.
        list = mutableListOf()
        page = 0
        // The stored login user id; the !! throws if getString hands back null.
        val login_user_id =
            SharedPrefsManager.getInstance().getString("user_id", "")!!
        callGetBookingEndpoint(login_user_id, "completed", page, isPackage, isHourly, isRFQ)
    }

    private fun initListener() {

        // Uses requireView(), so this method may only run once onCreateView has returned a view,
        // as it does when called from onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        // The scroll listener is added once per view, and its counters are locals of
        // paginationScroll.
        paginationScroll()

        // Copies the filters stored on the application object, so a filter chosen before shows as
        // a chip and is applied to the first request of this view.
        isPackage = (requireActivity().application as AppController).IS_FILTER_PACKAGE
        isHourly = (requireActivity().application as AppController).IS_FILTER_HOURLY
        isRFQ = (requireActivity().application as AppController).IS_FILTER_RFQ
        // A chip is shown only for an active filter, and its close icon turns off just that one
        // filter while the other two stay as they are.
        if (isPackage != 0) {
            requireView().findViewById<Chip>(R.id.chipPackages).visibility = View.VISIBLE

            requireView().findViewById<Chip>(R.id.chipPackages)
                .setOnCloseIconClickListener {
                    // These first-load close handlers hide the chip, clear the stored flag and
                    // the field, and reload from page 0.
                    requireView().findViewById<Chip>(R.id.chipPackages).visibility = View.GONE
                    (requireActivity().application as AppController).IS_FILTER_PACKAGE = 0
                    isPackage = 0
                    reloadFromFirstPage()
                }
        }
        if (isHourly != 0) {
            requireView().findViewById<Chip>(R.id.chipHourly).visibility = View.VISIBLE

            requireView().findViewById<Chip>(R.id.chipHourly)
                .setOnCloseIconClickListener {
                    requireView().findViewById<Chip>(R.id.chipHourly).visibility = View.GONE
                    (requireActivity().application as AppController).IS_FILTER_HOURLY = 0
                    isHourly = 0
                    reloadFromFirstPage()
                }
        }
        if (isRFQ != 0) {
            requireView().findViewById<Chip>(R.id.chipRFQ).visibility = View.VISIBLE

            requireView().findViewById<Chip>(R.id.chipRFQ)
                .setOnCloseIconClickListener {
                    requireView().findViewById<Chip>(R.id.chipRFQ).visibility = View.GONE
                    (requireActivity().application as AppController).IS_FILTER_RFQ = 0
                    isRFQ = 0
                    reloadFromFirstPage()
                }
        }
        // Opens the filter dialog. Ticking a box updates the matching field and the AppController
        // flag at once, and closing the dialog, by OK or any other way, resets paging and reloads
        // from page 0.
        requireView().findViewById<TextView>(R.id.tvFilter).setOnClickListener {

            // Inflate the custom layout for the dialog
            val dialogView = LayoutInflater.from(requireContext())
                .inflate(R.layout.alert_filter, null)

            // Create the AlertDialog
            val dialogBuilder = AlertDialog.Builder(requireContext())
                .setView(dialogView)
            // show() creates the dialog's window, so dialog.window is non-null from here on for
            // the size and background changes below.
            val dialog = dialogBuilder.show()
            val displayMetrics = resources.displayMetrics
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            val layoutParams = WindowManager.LayoutParams()
            val window = dialog.window!!
            // Starting from a copy of the window's current attributes keeps everything except the
            // width and height set next.
            layoutParams.copyFrom(dialog.window!!.attributes)
            // Set a reduced width and height for the AlertDialog
            layoutParams.width =
                (width * 0.8f).toInt() // Adjust this factor to control the width
            layoutParams.height =
                (height * 0.5f).toInt() // Adjust this factor to control the height
            // On a screen of 1080 by 2340 pixels the dialog becomes 864 by 1170 pixels, centred by
            // the gravity set below.
            dialog.window!!.attributes = layoutParams
            window.setGravity(Gravity.CENTER);
            // Paired with the setDialogShow(false) calls in the dismiss listener and in each
            // checkbox click handler.
            setDialogShow(true)
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent);
            // Reload the completed jobs with the chosen filters once the dialog closes
            dialog.setOnDismissListener {
                // Runs on every dismissal, including the one made by the OK button, so this
                // listener is where the reload is sent in both cases.
                setDialogShow(false)
                page = 0
                list = mutableListOf()
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                // Chip state is rebuilt from the current flags. Each close handler clears only its
                // own flag and refetches page 0 with the other two flags as they are at that
                // moment.
                if (isPackage != 0) {
                    requireView().findViewById<Chip>(R.id.chipPackages).visibility = View.VISIBLE

                    // setOnCloseIconClickListener replaces the chip's previous listener, so this
                    // handler takes the place of the one set in initListener or by an earlier
                    // dialog.
                    requireView().findViewById<Chip>(R.id.chipPackages)
                        .setOnCloseIconClickListener {
                            page = 0
                            list = mutableListOf()
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                            requireView().findViewById<Chip>(R.id.chipPackages).visibility = View.GONE
                            (requireActivity().application as AppController).IS_FILTER_PACKAGE = 0
                            // Reads back the 0 just stored, so the field and the application flag
                            // agree before the request.
                            isPackage =
                                (requireActivity().application as AppController).IS_FILTER_PACKAGE
                            val login_user_id =
                                SharedPrefsManager.getInstance()
                                    .getString("user_id", "")!!
                            callGetBookingEndpoint(
                                login_user_id,
                                "completed",
                                page,
                                isPackage,
                                isHourly,
                                isRFQ
                            )
                        }
                } else {
                    // A filter that is off hides its chip, so the close handler left on it cannot
                    // be tapped.
                    requireView().findViewById<Chip>(R.id.chipPackages).visibility = View.GONE
                }
                if (isHourly != 0) {

                    requireView().findViewById<Chip>(R.id.chipHourly).visibility = View.VISIBLE

                    requireView().findViewById<Chip>(R.id.chipHourly)
                        .setOnCloseIconClickListener {
                            page = 0
                            list = mutableListOf()
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                            requireView().findViewById<Chip>(R.id.chipHourly).visibility = View.GONE
                            (requireActivity().application as AppController).IS_FILTER_HOURLY = 0
                            isHourly =
                                (requireActivity().application as AppController).IS_FILTER_HOURLY
                            val login_user_id =
                                SharedPrefsManager.getInstance()
                                    .getString("user_id", "")!!
                            callGetBookingEndpoint(
                                login_user_id,
                                "completed",
                                page,
                                isPackage,
                                isHourly,
                                isRFQ
                            )
                        }
                } else {
                    requireView().findViewById<Chip>(R.id.chipHourly).visibility = View.GONE

                }

                if (isRFQ != 0) {
                    requireView().findViewById<Chip>(R.id.chipRFQ).visibility = View.VISIBLE

                    requireView().findViewById<Chip>(R.id.chipRFQ)
                        .setOnCloseIconClickListener {
                            page = 0
                            list = mutableListOf()
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                            requireView().findViewById<Chip>(R.id.chipRFQ).visibility = View.GONE
                            (requireActivity().application as AppController).IS_FILTER_RFQ = 0
                            isRFQ = (requireActivity().application as AppController).IS_FILTER_RFQ
                            val login_user_id =
                                SharedPrefsManager.getInstance()
                                    .getString("user_id", "")!!
                            callGetBookingEndpoint(
                                login_user_id,
                                "completed",
                                page,
                                isPackage,
                                isHourly,
                                isRFQ
                            )
                        }
                } else {
                    requireView().findViewById<Chip>(R.id.chipRFQ).visibility = View.GONE

                }

                // Fetches page 0 with all three current flags. Any box the user unticked has
                // already set its flag to 0 through the checkbox handlers, so this request
                // reflects the final ticks.
                page = 0
                list = mutableListOf()
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                val login_user_id =
                    SharedPrefsManager.getInstance().getString("user_id", "")!!
                callGetBookingEndpoint(login_user_id, "completed", page, isPackage, isHourly, isRFQ)
            }

            // OK repeats the chip updates done in the dismiss listener and then dismisses. The
            // request itself is sent by the dismiss listener, so pressing OK still leads to a
            // single fetch.
            dialogView.findViewById<MaterialTextView>(R.id.tvOK).setOnClickListener {
                page = 0
                list = mutableListOf()
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                if (isPackage != 0) {
                    requireView().findViewById<Chip>(R.id.chipPackages).visibility = View.VISIBLE

                    requireView().findViewById<Chip>(R.id.chipPackages)
                        .setOnCloseIconClickListener {
                            page = 0
                            list = mutableListOf()
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                            requireView().findViewById<Chip>(R.id.chipPackages).visibility = View.GONE
                            (requireActivity().application as AppController).IS_FILTER_PACKAGE = 0
                            isPackage =
                                (requireActivity().application as AppController).IS_FILTER_PACKAGE
                            val login_user_id =
                                SharedPrefsManager.getInstance()
                                    .getString("user_id", "")!!
                            callGetBookingEndpoint(
                                login_user_id,
                                "completed",
                                page,
                                isPackage,
                                isHourly,
                                isRFQ
                            )
                        }
                } else {
                    requireView().findViewById<Chip>(R.id.chipPackages).visibility = View.GONE
                }
                if (isHourly != 0) {

                    requireView().findViewById<Chip>(R.id.chipHourly).visibility = View.VISIBLE

                    requireView().findViewById<Chip>(R.id.chipHourly)
                        .setOnCloseIconClickListener {
                            page = 0
                            list = mutableListOf()
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                            requireView().findViewById<Chip>(R.id.chipHourly).visibility = View.GONE
                            (requireActivity().application as AppController).IS_FILTER_HOURLY = 0
                            isHourly =
                                (requireActivity().application as AppController).IS_FILTER_HOURLY
                            val login_user_id =
                                SharedPrefsManager.getInstance()
                                    .getString("user_id", "")!!
                            callGetBookingEndpoint(
                                login_user_id,
                                "completed",
                                page,
                                isPackage,
                                isHourly,
                                isRFQ
                            )
                        }
                } else {
                    requireView().findViewById<Chip>(R.id.chipHourly).visibility = View.GONE

                }


                if (isRFQ != 0) {

                    requireView().findViewById<Chip>(R.id.chipRFQ).visibility = View.VISIBLE

                    requireView().findViewById<Chip>(R.id.chipRFQ)
                        .setOnCloseIconClickListener {
                            page = 0
                            list = mutableListOf()
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()

                            requireView().findViewById<Chip>(R.id.chipRFQ).visibility = View.GONE
                            (requireActivity().application as AppController).IS_FILTER_RFQ = 0
                            isRFQ = (requireActivity().application as AppController).IS_FILTER_RFQ
                            val login_user_id =
                                SharedPrefsManager.getInstance()
                                    .getString("user_id", "")!!
                            callGetBookingEndpoint(
                                login_user_id,
                                "completed",
                                page,
                                isPackage,
                                isHourly,
                                isRFQ
                            )
                        }
                } else {
                    requireView().findViewById<Chip>(R.id.chipRFQ).visibility = View.GONE

                }
                // Handle the OK button click
                dialog.dismiss()  // Dismiss the dialog
            }
            // Each box is ticked from the current field, and only the value 1 counts as ticked. A
            // ticked filter is also written back as 1 to AppController.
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
            // Each click stores the box's new state, 1 if checked and 0 if not, in both the field
            // and AppController right away. Nothing is fetched until the dialog closes.
            dialogView.findViewById<MaterialCheckBox>(R.id.cbPackage)
                .setOnClickListener {
                    // Called on every tick or untick while the dialog is still open, after
                    // setDialogShow(true) was called when it opened.
                    setDialogShow(false)
                    if (dialogView.findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked) {
                        isPackage = 1
                    } else {
                        isPackage = 0
                    }
                    (requireActivity().application as AppController).IS_FILTER_PACKAGE =
                        isPackage
                }
            dialogView.findViewById<MaterialCheckBox>(R.id.cbHourly)
                .setOnClickListener {
                    setDialogShow(false)
                    if (dialogView.findViewById<MaterialCheckBox>(R.id.cbHourly).isChecked) {
                        isHourly = 1
                    } else {
                        isHourly = 0
                    }
                    (requireActivity().application as AppController).IS_FILTER_HOURLY = isHourly
                }

            dialogView.findViewById<MaterialCheckBox>(R.id.cbRFQ)
                .setOnClickListener {
                    setDialogShow(false)
                    if (dialogView.findViewById<MaterialCheckBox>(R.id.cbRFQ).isChecked) {
                        isRFQ = 1
                    } else {
                        isRFQ = 0
                    }
                    (requireActivity().application as AppController).IS_FILTER_RFQ = isRFQ
                }
        }
    }

    // Whether or not the system is in the process of loading an additional set of items.
    var mScrollLoading = true

    /**
     * Resets paging and fetches page 0 with the current flags. The adapter keeps its old rows on
     * screen until a successful reply calls loadRecyclerView with the new list.
     */
    private fun reloadFromFirstPage() {
        page = 0
        list = mutableListOf()
        val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
        callGetBookingEndpoint(login_user_id, "completed", page, isPackage, isHourly, isRFQ)
    }

    /**
     * Undoes a scroll-triggered page increment and lets scrolling ask again. It lowers page only
     * when mScrollLoading is false, which means a scroll request was in flight. For example, if
     * page 3 fails, page returns to 2, so the next scroll to the end asks for 3 again. A failed
     * page-0 load leaves page at 0.
     */
    private fun rearmPaging() {
        if (!mScrollLoading && page > 0) page -= 1
        mScrollLoading = true
    }

    private fun paginationScroll() {
        // Declared outside the listener so they persist between scroll events. Each one is
        // overwritten on every downward scroll.
        var pastVisiblesItems = 0
        var visibleItemCount = 0
        var totalItemCount = 0
        // Implement scroll listener
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls, where dy is greater than 0, can trigger a load, so
                    // scrolling upward near the end of the list never fetches.
                    if (dy > 0) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        visibleItemCount = requireView().findViewById<RecyclerView>(R.id.recyclerview) .layoutManager?.childCount
                            ?: 0
                        totalItemCount = requireView().findViewById<RecyclerView>(R.id.recyclerview) .layoutManager?.itemCount
                            ?: 0
                        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                        // Example: with 6 rows on screen, the first at position 14, and 20 items
                        // in all, 6 + 14 >= 20, so the next page is requested. mScrollLoading is
                        // cleared first so that later scroll events cannot send a second request.
                        if (mScrollLoading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            mScrollLoading = false
                            // page is raised before the call and passed as its argument, so the
                            // reply's rows are appended after those of the earlier pages.
                            page = page + 1

                            // Load more data when scrolled to the bottom
                            val login_user_id =
                                SharedPrefsManager.getInstance()
                                    .getString("user_id", "")!!
                            callGetBookingEndpoint(
                                login_user_id,
                                "completed",
                                page,
                                isPackage,
                                isHourly,
                                isRFQ
                            )
                        }
                    }
                }
            })
    }

    //============================== API CALLING STARTED ============================//

    fun callGetBookingEndpoint(
        login_user_id: String,
        type: String,
        page: Int,
        is_package: Int,
        is_hourly: Int,
        is_rfq: Int
    ) {
        // When offline, a dialog is shown and paging is re-armed, as after a failed reply.
        if (CommonUtil.isOnline(requireContext())) {
            // Shows the spinner for this request; the observer hides it again whatever kind of
            // reply arrives.
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            // Starts the request. Its reply arrives later through observableGetBooking.
            viewModel.getBookings(login_user_id, type, page, is_package, is_hourly, is_rfq)
            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableGetBooking.observe(viewLifecycleOwner) {
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                // A null reply skips this block and is handled by the run block at the end.
                it?.let {

                    when (it.success) {
                        true -> {
                            // A null or empty page leaves mScrollLoading false, so scrolling never
                            // asks for another page after the last one.
                            if (it.response?.isNotEmpty() == true) {
                                val response = it.response!!
                                // Appends instead of replacing, so list holds every page fetched
                                // since the last reset.
                                list.addAll(response)
                                // A new layout manager and a new adapter are set for each page,
                                // which returns the list to its top. The scrollToPosition below
                                // brings the view back to the first new row.
                                requireView().findViewById<RecyclerView>(R.id.recyclerview)
                                    .layoutManager = LinearLayoutManager(
                                    requireActivity(),
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )
                                loadRecyclerView(list)

                                // Example: with 10 rows already loaded and 10 new ones, list.size
                                // is 20, so this scrolls to position 10, the first row of the new
                                // page.
                                requireView().findViewById<RecyclerView>(R.id.recyclerview)
                                    .scrollToPosition((list.size - response.size))
                                // Re-arms pagination after a non-empty page (or a failed reply)
                                // has arrived, so the scroll listener cannot request page n+1
                                // while page n is still loading.
                                mScrollLoading = true
                            } else
                                loadRecyclerView(list)
                        }

                        else -> {
                            // A reply with success false also undoes the page increment, so the
                            // same page can be requested again.
                            rearmPaging()
                            // The message "Unauthorized" calls logoutOnTokenExpire. Any other
                            // non-null message is passed to openDialog, and a null message shows
                            // nothing.
                            if (it.message == "Unauthorized")
                                logoutOnTokenExpire()
                            else {
                                it.message?.let {
                                    if (it != "Unauthorized") openDialog(
                                        it
                                    ) else logoutOnTokenExpire()
                                }
                            }
                        }
                    }

                } ?: run {
                    // A null reply counts as a failure: paging is re-armed and the generic warning
                    // string is passed to openDialog.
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
     * Builds a new CompletedJobsAdapter over the given list. The lambda receives a status flag and
     * the tapped booking, and only a true status navigates anywhere.
     */
    private fun loadRecyclerView(list: List<GetBookingModel.Response>) {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = CompletedJobsAdapter(
            list
        ) { status: Boolean, jobs: GetBookingModel.Response ->
            if (status)
                // A booking whose is_rfq is 1 opens the RFQ details screen, and any other value
                // opens the package details screen. Both receive the booking under "booking_info"
                // with job_status "task_completed". bundleOf throws for value types a Bundle
                // cannot hold, so the booking model must be a type it accepts.
                if (jobs.is_rfq == 1) {
                    val bundle = bundleOf(
                        "job_status" to "task_completed",
                        "booking_info" to jobs
                    )
                    findNavController().navigate(R.id.navigation_rfq_details, bundle)

                }
                else {
                    val bundle = bundleOf(
                        "job_status" to "task_completed",
                        "booking_info" to jobs
                    )
                    findNavController().navigate(R.id.navigation_package_details, bundle)
                }
        }
    }
}
