/*
 * Collects a service provider's professional details (category and subcategories, start date,
 * daily hours, working-day pattern, pricing modes, about text and the year they started working)
 * and posts them through ProviderCompleteProfileModel. When the view is created it requests the
 * user's categories and the experience levels and builds the start-year spinner. The
 * user-categories reply saves the parent category id and requests the category list, and that
 * spinner's selection then requests the child categories. Chosen subcategory ids are shared
 * through AppController.SELECTED_SUB_CATEGORY, and package and hourly choices are read from static
 * lists on their adapters. Continue checks the inputs in a fixed order, builds JSON arrays and
 * calls the update endpoint, which on success sends analytics events and navigates to the feed.
 */
package com.evsarix.clickafix.views.fragments

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.ResponseCategory
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.RangeTimePickerDialog
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.adapters.MultiSubCategoryAdapter
import com.evsarix.clickafix.views.adapters.SelectHourlyAdapter
import com.evsarix.clickafix.views.adapters.SelectPackagesAdapter
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet
import java.util.LinkedHashSet

import kotlinx.android.synthetic.main.action_sheet_weekly.*
import kotlinx.android.synthetic.main.fragment_complete_profile_professional_details.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every endpoint reply is handled by a LiveData observer tied to viewLifecycleOwner, so a reply
 * that arrives after the view is destroyed is not delivered to these handlers.
 */
class CompleteProfileProfessionalDetailsFragment : BaseFragment() {

    /**
     * Created in onCreateView, so it exists before onViewCreated starts any request.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Read from etabout only when Continue is pressed, so edits made after that press are not held
     * here until the next press.
     */
    private var aboutme = ""
    /**
     * Picked times as "HH:mm:ss". Continue swaps the seconds for "00" before sending.
     */
    private var startTimeValue = ""
    private var endTimeValue = ""
    /**
     * Both are set in initListener. The picker callbacks and Continue read them, so using either
     * before initListener runs throws UninitializedPropertyAccessException.
     */
    private lateinit var startCalAfterSet: Calendar
    private lateinit var endCalAfterSet: Calendar
    /**
     * These only choose which analytics event name is sent. They never affect what goes to the
     * server.
     */
    private var starttimemodified = false
    private var endtimemodified = false
    /**
     * Set by either time picker. Continue then sends and checks the picked times; while it is
     * false, fixed default times are sent instead.
     */
    private var changedate = false
    /**
     * One of "Daily", "Weekly" or "Monthly", set by the three toggle buttons, with "Daily" at
     * start.
     */
    private var workingType = ""
    /**
     * Sent as start_date in "yyyy-MM-dd". It holds today's date until the date picker changes it.
     */
    private var selectedDate = ""
    /**
     * isPackage, isHourly and isRFQ hold 0 or 1 and are sent as is_package, is_hourly and is_rfq.
     */
    private var isPackage: Int = 0
    private var isHourly: Int = 0
    private var isRFQ: Int = 0
    /**
     * Written from the parent category in the user-categories reply and from the category spinner.
     */
    private var mCategoryId = ""
    private var mChildCategoryId = ""
    /**
     * Rebuilt from hsWeekly only when Submit is pressed in the weekly sheet, and stays empty until
     * then.
     */
    var WeeklyJsonArray = JSONArray()
    /**
     * Both arrays are replaced with new ones on each Continue press, so earlier presses do not add
     * to them.
     */
    var packagesJsonArray = JSONArray()
    var hourlyJsonArray = JSONArray()
    /**
     * Holds the text labels of the ticked day boxes. It keeps them across openings of the weekly
     * sheet, and that is how the boxes are ticked again.
     */
    var hsWeekly = HashSet<String>()
    var intSet: Set<Int> = LinkedHashSet()
    /**
     * Ids of the chosen subcategories. It starts empty and only showSubCategoryDialog fills it, so
     * the package, hourly and Continue actions warn until that dialog has been used. While the
     * dialog is open it is the same list object as AppController.SELECTED_SUB_CATEGORY.
     */
    var alSelectedSubCat = ArrayList<Int>()
    /**
     * Index 0 is the hint row and every later entry is a year, from 1980 up to the current year.
     * The appended range is empty for years before 2022, so in year Y (Y ≥ 2021) the array has 43
     * + (Y − 2021) entries and the last one is Y.
     */
    var workingyear = arrayOf("Select Year",  "1980",
        "1981",
        "1982",
        "1983",
        "1984",
        "1985",
        "1986",
        "1987",
        "1988",
        "1989",
        "1990",
        "1991",
        "1992",
        "1993",
        "1994",
        "1995",
        "1996",
        "1997",
        "1998",
        "1999",
        "2000",
        "2001",
        "2002",
        "2003",
        "2004",
        "2005",
        "2006",
        "2007",
        "2008",
        "2009",
        "2010",
        "2011",
        "2012",
        "2013",
        "2014",
        "2015",
        "2016",
        "2017",
        "2018",
        "2019",
        "2020",
        "2021"
    ) + (2022..Calendar.getInstance().get(Calendar.YEAR)).map { it.toString() }
    /**
     * Replaced on each child-category reply. Until then the subcategory dialog opens with an empty
     * list.
     */
    var subCategoryList: MutableList<ResponseCategory> = ArrayList()
    /**
     * Written by two spinners: the experience-level spinner stores the item's _id, and the
     * start-year spinner stores a count of years. Whichever was picked last is sent, and Continue
     * only checks that it is not empty.
     */
    private var mExperienceId = ""
    /**
     * The chosen start year as text, e.g. "2011". It stays empty until the user picks a non-hint
     * row.
     */
    private var WorkingExperience = ""
    /**
     * Set at the end of onViewCreated. The start-year listener reads it only for positions other
     * than 0, and only user selections produce those.
     */
    private var currentyear = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Obtains the view model before inflating, so the requests started in onViewCreated can use
     * it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so its LiveData lasts as long as the fragment and not just its
        // view.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(
            R.layout.fragment_complete_profile_professional_details,
            container,
            false
        )
    }

    /**
     * The requests go out before the listeners are set. Their replies come back asynchronously,
     * and the synthetic view references they use are already valid at this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This reply leads on to the category request and then the child-category request, so the
        // subcategory list only exists after all three have answered.
        callGetUserCategoriesEndpoint()
        callGetYearOfExperienceEndpoint()
        // Builds the start-year spinner from the local array, so it needs no network.
        setWorkingExperince()

        // Must run before any time picker can open, because it initializes startCalAfterSet and
        // endCalAfterSet.
        initListener()
        currentyear = Calendar.getInstance().get(Calendar.YEAR).toString()
        Log.e("TAG", "onViewCreated: " + currentyear)
    }

    /**
     * Sets the defaults shown on screen and wires every control. Continue reads the state that the
     * handlers set up here.
     */
    private fun initListener() {

        // *****DATE PICKER*****

        val cal = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the + 1 below. Month index 2 shows as 3, and day and
        // month are not zero-padded.
        val mDay: Int = cal.get(Calendar.DAY_OF_MONTH)
        val mMonth: Int = cal.get(Calendar.MONTH)
        val mYear: Int = cal.get(Calendar.YEAR)

        tvDatePicker.text = "$mDay/${mMonth + 1}/$mYear"
        // Today's date is stored in the sent format, so start_date has a value even if the picker
        // is never opened.
        selectedDate = SimpleDateFormat("yyyy-MM-dd").format(cal.time)

        // Each opening starts the dialog at today's date, not at the last date picked.
        tvDatePicker.setOnClickListener {

            // The picked date reaches datePickerListener, which updates both the label and
            // selectedDate.
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(requireContext(), datePickerListener, year, month, day)
            // Days before today cannot be picked.
            datePickerDialog.datePicker.minDate = System.currentTimeMillis() // Start calendar from today's date
            datePickerDialog.show()

        }

        // *****TIME PICKER*****

        var mStartTime = Calendar.getInstance()
        // These are recomputed on each click, so the start picker opens at the current clock time
        // and not at the time shown on the button.
        var startHour = mStartTime.get(Calendar.HOUR_OF_DAY)
        var startMin = mStartTime.get(Calendar.MINUTE)

        // Shown defaults. They match the calendar values set just below and the fixed strings
        // Continue sends when changedate is false.
        btnStartTime.text = "8:00 AM"

        var mEndTime = Calendar.getInstance()
        var endHour = mEndTime.get(Calendar.HOUR_OF_DAY)
        var endMin = mEndTime.get(Calendar.MINUTE)

        btnEndTime.text = "7:00 PM"

        // Both Calendars start at the current moment with the shown 8:00 AM and 7:00 PM. Only the
        // hour and minute change after that, so the date and seconds stay from this moment.
        startCalAfterSet = Calendar.getInstance()
        endCalAfterSet = Calendar.getInstance()
        startCalAfterSet.set(Calendar.HOUR_OF_DAY, 8)
        startCalAfterSet.set(Calendar.MINUTE, 0)
        endCalAfterSet.set(Calendar.HOUR_OF_DAY, 19)
        endCalAfterSet.set(Calendar.MINUTE, 0)
        // 24-hour format with seconds, e.g. hour 19 minute 0 gives "19:00:00".
        val simpleDate = SimpleDateFormat("HH:mm:ss")
        // These defaults hold the shown times. They are sent only if changedate is set, and that
        // always happens after a picker has overwritten one of them.
        startTimeValue = simpleDate.format(startCalAfterSet.time)
        endTimeValue = simpleDate.format(endCalAfterSet.time)

        // Start-time picker. Its callback updates the button label, the start calendar and
        // startTimeValue together.
        flStartTime.setOnClickListener {
            mStartTime = Calendar.getInstance()
            startHour = mStartTime.get(Calendar.HOUR_OF_DAY)
            startMin = mStartTime.get(Calendar.MINUTE)

            // Launch Time Picker Dialog
            val timePickerDialog =
                RangeTimePickerDialog(
                    requireContext(), { view, hourOfDay, minute ->
                        btnStartTime.text = getTime(hourOfDay, minute)

                        starttimemodified = true
                        // The "Start Time Modified" event is sent right when a time is picked, and
                        // again after a successful save.
                        SegmentStartTimeModifiedEvent(starttimemodified,btnStartTime.text.toString())
                        // Only the hour and minute change, so the date part stays the same as
                        // endCalAfterSet's. The before/after checks in the end picker and Continue
                        // therefore compare times of day.
                        startCalAfterSet.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        startCalAfterSet.set(Calendar.MINUTE, minute)

                        changedate = true
                        mEndTime.time = startCalAfterSet.time

                        val simpleDate = SimpleDateFormat("HH:mm:ss")
                        startTimeValue = simpleDate.format(startCalAfterSet.time)

                    }, startHour, startMin, false
                )
            // The hour and minute bounds 6:00 and 22:00, in 24-hour form, go to the picker.
            timePickerDialog.setMin(6, 0)
            timePickerDialog.setMax(22, 0)
            timePickerDialog.show()
        }

        // End-time picker. Its callback always stores the picked time, even when it warns that the
        // time is too early.
        flEndtime.setOnClickListener {

            // The end picker opens at the chosen start time
            endHour = startCalAfterSet.get(Calendar.HOUR_OF_DAY)
            endMin = startCalAfterSet.get(Calendar.MINUTE)

            // Launch Time Picker Dialog
            val timePickerDialog =
                RangeTimePickerDialog(
                    requireContext(), { view, hourOfDay,
                                        minute ->

                        endCalAfterSet.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        endCalAfterSet.set(Calendar.MINUTE, minute)

                        val outputDate = endCalAfterSet.getTime()
                        // Warns without rejecting: with a start of 9:00 and a picked end of 8:30,
                        // the dialog shows, but the button still reads 8:30 and endTimeValue holds
                        // 08:30. Continue checks again and blocks sending.
                        if (outputDate.before(startCalAfterSet.getTime())) {
                            openDialog("End time should be greater then start time")
                        }

                        // This is set even after the warning, so Continue will check and send the
                        // picked times.
                        changedate = true
                        btnEndTime.text = getTime(hourOfDay, minute)
                        endtimemodified = true
                        val simpleDate = SimpleDateFormat("HH:mm:ss")
                        endTimeValue = simpleDate.format(endCalAfterSet.time)
                    }, endHour, endMin, false
                )
            // The same 6:00 to 22:00 bounds as the start picker.
            timePickerDialog.setMin(6, 0)
            timePickerDialog.setMax(22, 0)
            timePickerDialog.show()
        }

        /*********** working Day********/
        btnDaily.backgroundTintList = resources.getColorStateList(R.color.colorPrimary)
        btnDaily.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        btnWeekly.backgroundTintList = resources.getColorStateList(R.color.white)
        btnWeekly.setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
        btnMonthly.backgroundTintList = resources.getColorStateList(R.color.white)
        btnMonthly.setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
        workingType = "Daily"
        // Each of the three buttons colours itself as selected, resets the other two, and sets
        // workingType. Only Weekly also opens the day sheet.
        btnDaily.setOnClickListener {
            btnDaily.backgroundTintList = resources.getColorStateList(R.color.colorPrimary)
            btnDaily.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            btnWeekly.backgroundTintList = resources.getColorStateList(R.color.white)
            btnWeekly.setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            btnMonthly.backgroundTintList = resources.getColorStateList(R.color.white)
            btnMonthly.setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            workingType = "Daily"
        }
        btnWeekly.setOnClickListener {
            // The sheet opens before the colours change. Days picked there go to hsWeekly and
            // reach WeeklyJsonArray only when Submit is pressed.
            openBottomSheet()
            btnWeekly.backgroundTintList = resources.getColorStateList(R.color.colorPrimary)
            btnWeekly.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            btnDaily.backgroundTintList = resources.getColorStateList(R.color.white)
            btnDaily.setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            btnMonthly.backgroundTintList = resources.getColorStateList(R.color.white)
            btnMonthly.setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            workingType = "Weekly"
        }
        // Switching to Daily or Monthly leaves WeeklyJsonArray as it is, and Continue sends it
        // with whichever type is chosen.
        btnMonthly.setOnClickListener {
            btnMonthly.backgroundTintList = resources.getColorStateList(R.color.colorPrimary)
            btnMonthly.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            btnDaily.backgroundTintList = resources.getColorStateList(R.color.white)
            btnDaily.setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            btnWeekly.backgroundTintList = resources.getColorStateList(R.color.white)
            btnWeekly.setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            workingType = "Monthly"
        }

        /*** Select Package*****/
        tvSelectPackages.setOnClickListener {
            if (alSelectedSubCat.isNotEmpty()) {
                cbPackage.isChecked = true
                isPackage = 1
                val bundle = bundleOf("sub_category_id" to alSelectedSubCat)
                findNavController().navigate(
                    R.id.action_nav_professional_details_to_nav_select_package,
                    bundle
                )
            } else {
                // Nothing is chosen and no navigation happens.
                openDialog(getString(R.string.please_select_subcategories))
            }
        }

        /*****Select hourly price*****/

        tvSelectHourly.setOnClickListener {
            // Same flow as the package link, but it goes to the hourly-price screen.
            if (alSelectedSubCat.isNotEmpty()) {
                cbHourly.isChecked = true
                isHourly = 1
                val bundle = bundleOf("sub_category_id" to alSelectedSubCat)
                findNavController().navigate(R.id.nav_select_hourly, bundle)
            } else {
                openDialog(getString(R.string.please_select_subcategories))
            }
        }


        // When the click listener runs the box has already toggled, so isChecked is the new state.
        // Unticking only sets the flag to 0; Continue still builds the package array from the
        // adapter's ticked rows.
        cbPackage.setOnClickListener {
            isPackage = if (cbPackage.isChecked) {
                1
            } else {
                0
            }

            // Only ticking navigates. With no subcategories chosen, the box stays ticked and a
            // warning shows.
            if (cbPackage.isChecked) {
                if (alSelectedSubCat.isNotEmpty()) {
                    val bundle = bundleOf("sub_category_id" to alSelectedSubCat)
                    findNavController().navigate(
                        R.id.action_nav_professional_details_to_nav_select_package,
                        bundle
                    )
                } else {
                    openDialog(getString(R.string.please_select_subcategories))
                }
            }
        }

        // Mirrors the package box for hourly pricing. Unticking sets is_hourly to 0 but leaves
        // SelectHourlyAdapter.alHourly as it is.
        cbHourly.setOnClickListener {
            isHourly = if (cbHourly.isChecked) {
                1
            } else {
                0
            }

            if (cbHourly.isChecked) {
                if (alSelectedSubCat.isNotEmpty()) {
                    val bundle = bundleOf("sub_category_id" to alSelectedSubCat)
                    findNavController().navigate(R.id.nav_select_hourly, bundle)
                } else {
                    openDialog(getString(R.string.please_select_subcategories))
                }
            }
        }

        // RFQ only sets the flag. It has no screen of its own.
        cbRFQ.setOnClickListener {
            isRFQ = if (cbRFQ.isChecked) {
                1
            } else {
                0
            }
        }



        // The checks run in this order: at least one job type, a start year, an experience value,
        // at least one subcategory, then the time order. Only the first failure is shown.
        btnContinue.setOnClickListener {
            aboutme = etabout.text.toString()

            // All three boxes unticked means no pricing mode, so nothing is sent.
            if (!cbPackage.isChecked && !cbHourly.isChecked && !cbRFQ.isChecked) {
                openDialog(resources.getString(R.string.warn_msg_select_any_jobtype))
            } else if (WorkingExperience.isEmpty()) {
                openDialog(resources.getString(R.string.warn_start_working_experience))
            } else if (mExperienceId.isEmpty()) {
                openDialog(resources.getString(R.string.warn_msg_select_years_experience))
            } else {
                if (alSelectedSubCat.isNotEmpty()) {

                    packagesJsonArray = JSONArray()

                    // SelectPackagesAdapter.alPackage is a shared list that the package screen
                    // fills. Only rows ticked there are sent, each with its edited price and the
                    // edited unit price, or the default unit price when no edit was made.
                    for (model in SelectPackagesAdapter.alPackage.filter { it.isChecked }) {
                        val obj = JSONObject()
                        obj.put("package_id", model._id)
                        obj.put("price", model.editPackagePrice)
                        // With the elvis operator, a null editUomPrice falls back to
                        // price_per_uom.
                        obj.put("price_uom", model.editUomPrice ?: model.price_per_uom)
                        packagesJsonArray.put(obj)
                    }
                    Log.e("packagesJsonArray=  ", packagesJsonArray.toString())

                    hourlyJsonArray = JSONArray()

                    // The same pattern for hourly rows: the edited price is used if present,
                    // otherwise the row's default price.
                    for (hourlymodel in SelectHourlyAdapter.alHourly.filter { it.isChecked }) {
                        val obj = JSONObject()
                        obj.put("hours", hourlymodel.hours)
                        obj.put("price", hourlymodel.editPackagePrice ?: hourlymodel.price)
                        hourlyJsonArray.put(obj)
                    }
                    Log.e("hourlyJsonArray=  ", hourlyJsonArray.toString())


                    /* ***** Convert Selected Subcategory Id ArrayList to Json Array ****** */
                    val jsonArray = JSONArray()
                    // The ids sent come from the app-wide list that the subcategory dialog's Done
                    // fills, not from alSelectedSubCat. The !! throws if that field is null.
                    for (id in (requireActivity().application as AppController).SELECTED_SUB_CATEGORY!!) {
                        jsonArray.put(id)
                    }
                    Log.e("jsonArray==", jsonArray.toString())


                    // When changedate is true the picked times are checked and sent; otherwise the
                    // fixed default times are sent with no check.
                    if (changedate) {

                        val outputDate = endCalAfterSet.getTime()
                        // An end earlier than the start blocks sending and shows a warning.
                        if (outputDate.before(startCalAfterSet.getTime())) {
                            openDialog(
                                resources.getString(R.string.warn_msg_end_time_graeter_than_start_time)
                            )
                        } else if (endCalAfterSet.time == startCalAfterSet.time) {
                            openDialog(
                                resources.getString(R.string.warn_msg_end_time_should_not_equal_start_time)
                            )

                        } else {

                            // Rebuilt with zero seconds, e.g. a startTimeValue of "08:30:47" is
                            // sent as "08:30:00".
                            val start  = startTimeValue.split(":")
                            val end  = endTimeValue.split(":")

                            val startValue = start[0]+":"+start[1]+":"+"00"
                            val endValue = end[0]+":"+end[1]+":"+"00"

                            // The start year is saved to preferences before the request, so it is
                            // stored even if the request fails.
                            SharedPrefsManager.getInstance()!!.setString("workingexperience", WorkingExperience)
                            // user_id and category_id are read with !!. category_id is written by
                            // the user-categories reply, so the call throws if that reply never
                            // stored one.
                            callUpdateUserProfessionalDetailEndpoint(
                                SharedPrefsManager.getInstance().getString("user_id")!!,
                                SharedPrefsManager.getInstance().getString("category_id")!!,
                                jsonArray,
                                startValue,
                                endValue,
                                selectedDate,
                                isPackage,
                                isHourly,
                                isRFQ,
                                workingType,
                                WeeklyJsonArray,
                                packagesJsonArray,
                                hourlyJsonArray,
                                aboutme,
                                mExperienceId,
                                WorkingExperience
                            )
                        }

                    } else {
                        // The literal strings match the shown 8:00 AM and 7:00 PM defaults. The
                        // start hour is not zero-padded, unlike the HH format used in the picked
                        // branch.
                        SharedPrefsManager.getInstance()!!.setString("workingexperience", WorkingExperience)
                        callUpdateUserProfessionalDetailEndpoint(
                            SharedPrefsManager.getInstance().getString("user_id")!!,
                            SharedPrefsManager.getInstance().getString("category_id")!!,
                            jsonArray,
                            "8:00:00",
                            "19:00:00",
                            selectedDate,
                            isPackage,
                            isHourly,
                            isRFQ,
                            workingType,
                            WeeklyJsonArray,
                            packagesJsonArray,
                            hourlyJsonArray,
                            aboutme,
                            mExperienceId,
                            WorkingExperience
                        )
                    }
                } else {
                    // Reached when every other check passed but no subcategory has been chosen in
                    // the dialog.
                    openDialog(getString(R.string.please_select_subcategories))
                }
            }
        }

        // The subcategory field works as a picker and opens the multi-select dialog with the
        // latest child-category list.
        spSubCategoryWork.setOnClickListener {
            showSubCategoryDialog(subCategoryList)
        }


    }

    /* ***** Get User Categories ****** */

    private fun callGetUserCategoriesEndpoint() {
        // Offline, no request is made and the network dialog is shown instead.
        if (CommonUtil.isOnline(requireContext())) {

            // Defaults to "" when no user_id is saved. The !! guards only against a null return.
            val userId = SharedPrefsManager.getInstance().getString("user_id", "")
            viewModel.getUserCategories(userId!!)
            // The observer is added after the request is started. LiveData replays the latest
            // value, so a reply that came back first is still delivered.
            viewModel.observableSelectedUserCategories.observe(
                viewLifecycleOwner,
                { response ->
                    if (response != null) {
                        if (response.success == true) {
                            // A successful reply is assumed to carry a non-null list. An empty
                            // list changes nothing.
                            response.response!!.let {
                                if (it.isNotEmpty()) {
                                    val categories = ArrayList<ResponseCategory>()
                                    val subCategories = ArrayList<Int>()
                                    for (category in it) {
                                        // Each "parent" entry stores its id in preferences and on
                                        // AppController and then requests the category list. With
                                        // several parents the last id is kept, and each one
                                        // triggers its own request.
                                        if (category.type.equals("parent")) {
                                            mCategoryId = category.category_id.toString()
                                            SharedPrefsManager.getInstance().setString("category_id",category.category_id.toString())
                                            (requireActivity().application as AppController).CATEGORY_ID =
                                                category.category_id.toString()
                                            callGetCategoryEndpoint()

                                        }
                                        if (category.type.equals("child")) {
                                            subCategories.add(category.category_id)
                                        }
                                    }
                                }
                            }
                        } else {
                            if (response.message != null) {
                                openDialog(response.message!!)
                            }
                            // An "Unauthorized" message goes to logoutOnTokenExpire, and any other
                            // non-null message is shown in a dialog.
                            if (response.message == "Unauthorized") {
                                logoutOnTokenExpire()
                            } else {
                                if (response.message != null) {
                                    openDialog(response.message!!)
                                }
                            }
                        }
                    } else {
                        // A null reply means the request failed, and the generic warning is shown.
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                })
        } else {
            openNetworkCheckDialog()
        }
    }

    /* ******* Get YearsOf Experience ****** */

    private fun setYearsOfExperince(list: MutableList<ResponseCategory>) {
        // The hint row has only a title. Its _id is never read, because position 0 is skipped in
        // both isEnabled and the listener.
        list.add(0, ResponseCategory().also {
            it.title = getString(R.string.title_years_of_experience)
        })
        val adapter =
            object : ArrayAdapter<ResponseCategory>(
                requireContext(), R.layout.row_spinner, list
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    // The drop-down row is styled as a radio item: the hint row bold and without
                    // an icon, every other row with an on or off icon depending on the spinner's
                    // current selection.
                    val tv = super.getDropDownView(position, convertView, parent) as RadioButton
                    tv.setButtonDrawable(null)
                    tv.text = list[position].title
                    if (position == 0) {
                        tv.setTypeface(tv.typeface, Typeface.BOLD)
                        tv.setTextColor(Color.BLACK)
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    } else {
                        // The selection is read from the spinner each time a row is drawn, so
                        // reopening the list shows the latest pick.
                        val selected = position == spYearsOfExperience.selectedItemPosition
                        tv.setTypeface(tv.typeface, Typeface.NORMAL)
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            if (selected) R.drawable.ic_radio_on_button else R.drawable.ic_radio_off_button,
                            0,
                            0,
                            0
                        )
                        tv.isChecked = selected
                    }
                    return tv
                }

                // The hint row appears in the list but cannot be picked.
                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }

                // The closed spinner always inflates a fresh row, ignoring convertView. It shows
                // the title, in light grey for the hint.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val itemLayout = LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_spinner, parent, false)
                    val rbSpinnerItem = itemLayout.findViewById<RadioButton>(R.id.rbSpinnerItem)
                    rbSpinnerItem.setButtonDrawable(null)
                    rbSpinnerItem.text = list[position].title
                    if (position == 0) {
                        rbSpinnerItem.setTextColor(Color.LTGRAY)
                    }
                    return itemLayout
                }
            }
        spYearsOfExperience.adapter = adapter

        // For getting selected and unselected item
        spYearsOfExperience.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // The spinner reports position 0 when it is first laid out. That call is skipped, so
            // only a real pick writes mExperienceId.
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position != 0) {
                    // The stored value is the item's _id as text, and this replaces any year count
                    // the start-year spinner left there.
                    mExperienceId = list[position]._id.toString()
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

    }

    /**
     * Builds the start-year spinner from workingyear. A pick sets WorkingExperience and turns it
     * into a year count shown beside it.
     */
    private fun setWorkingExperince() {
        val adapter =
            object : ArrayAdapter<String>(
                requireContext(), R.layout.row_spinner, workingyear
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    val tv = view as RadioButton
                    tv.setTypeface(tv.typeface, Typeface.NORMAL)
                    // Left padding is 80 pixels, not dp, so the visible indent depends on screen
                    // density.
                    tv.setPadding(80, 0, 0, 0)
                    tv.setButtonDrawable(null)
                    tv.text = workingyear.get(position)

                    // The header row is bold, black and larger, with no icon.
                    if (position == 0) {
                        tv.setTypeface(tv.typeface, Typeface.BOLD)
                        tv.setTextColor(Color.BLACK)
                        tv.setTextSize(20F)
                        tv.setButtonDrawable(null)
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    } else if (position == spYearsOfWorking.selectedItemPosition && position != 0) {
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_radio_on_button,
                            0,
                            0,
                            0
                        )
                        tv.setTextSize(16F)
                        tv.setTypeface(tv.typeface, Typeface.NORMAL)
                        tv.isChecked = true
                    } else if (position != spYearsOfWorking.selectedItemPosition && position != 0) {
                        tv.setTextSize(16F)
                        tv.setTypeface(tv.typeface, Typeface.NORMAL)
                        if (position == 0) {
                            // Set the hint text color gray
                            tv.setTextColor(Color.LTGRAY)
                            tv.setButtonDrawable(null)
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        } else {
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_radio_off_button,
                                0,
                                0,
                                0
                            )
                        }
                        tv.isChecked = false
                    }
                    return view
                }

                // The "Select Year" hint cannot be picked from the list.
                override fun isEnabled(position: Int): Boolean {
                    return if (position == 0) {
                        false
                    } else {
                        true
                    }
                }

                // The closed spinner shows the chosen year, or the hint in light grey, always
                // inflating a fresh row.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val itemLayout = LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_spinner, parent, false)
                    val rbSpinnerItem = itemLayout.findViewById<RadioButton>(R.id.rbSpinnerItem)
                    rbSpinnerItem.setButtonDrawable(null)
                    if (position == 0) {
                        rbSpinnerItem.text = workingyear.get(position)
                        rbSpinnerItem.setTextColor(Color.LTGRAY)
                    } else {
                        rbSpinnerItem.text = workingyear.get(position)
                    }
                    return itemLayout
                }
            }
        spYearsOfWorking.adapter = adapter

        // The initial position-0 callback changes nothing, so both fields stay empty until the
        // user picks a year.
        spYearsOfWorking.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position != 0) {
                    // Example: if currentyear is "2021" and "2011" is picked, mExperienceId
                    // becomes "10" and the label reads "10 Years". Picking the current year gives
                    // "0", which is not empty and passes Continue's check.
                    WorkingExperience = workingyear.get(position)
                    mExperienceId ="" + (currentyear.toInt() - WorkingExperience.toInt())
                    tvexperience.text = mExperienceId + " Years"
                }


            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }


        }
    }

    /* ****** Get Category ****** */

    private fun callGetCategoryEndpoint() {
        // Requests categories for the saved city_id and fills the category spinner from the reply.
        // Offline, the network dialog is shown instead.
        if (CommonUtil.isOnline(requireContext())) {

            val cityId = SharedPrefsManager.getInstance().getString("city_id", "")
            viewModel.getCategoryList(cityId!!)
            viewModel.observableCategoryList.observe(viewLifecycleOwner, { response ->
                if (response != null) {
                    if (response.success == true) {
                        response.response!!.let {
                            if (it.isNotEmpty()) {
                                val categories = ArrayList<ResponseCategory>()
                                for (category in it) {
                                    categories.add(category)
                                }
                                // setDataNatureOfWork adds a hint at index 0 of this new list and
                                // then selects the saved category.
                                setDataNatureOfWork(categories)
                            }
                        }
                    } else {
                        // The same handling of "Unauthorized" and other messages as the other
                        // endpoint observers.
                        if (response.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            if (response.message != null) {
                                openDialog(response.message!!)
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


    /* ****** Get Child Category ****** */

    private fun callGetChildCategoryEndpoint() {
        // The parent id comes from the category_id saved in preferences, not from mCategoryId.
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getChildCategories(
                SharedPrefsManager.getInstance()!!.getString("category_id", "").toString()
            )

            viewModel.observableChildCategoryList.observe(viewLifecycleOwner, { response ->
                if (response != null) {
                    if (response.success == true) {
                        response.response!!.let {
                            if (it.isNotEmpty()) {
                                // The list is replaced and not appended to, so a second reply does
                                // not duplicate rows in the dialog.
                                subCategoryList = ArrayList()
                                var subCategories = ""

                                for (category in it) {
                                    subCategoryList.add(category)
                                }

                                // Titles of rows whose ids are already chosen are joined with ",
                                // ". Before the dialog has been used, alSelectedSubCat is empty
                                // and the label stays blank.
                                subCategoryList.forEach { category ->
                                    if (alSelectedSubCat.contains(category._id)) {
                                        subCategories += category.title + ", "
                                    }
                                }

                                if (subCategories.isNotEmpty()) {
                                    // dropLast(1) removes only the trailing space, so "Plumbing,
                                    // Wiring, " becomes "Plumbing, Wiring,".
                                    spSubCategoryWork.text = subCategories.dropLast(1)
                                } else {
                                    spSubCategoryWork.text = subCategories
                                }

                            } else {
                                (requireActivity().application as AppController).SELECTED_SUB_CATEGORY =
                                    arrayListOf()

                                spSubCategoryWork.text =
                                    resources.getString(R.string.sub_categories)
                            }
                        }
                    } else {
                        if (response.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            if (response.message != null) {
                                openDialog(response.message!!)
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


    /* ****** Update User Profession Detail ****** */

    private fun callUpdateUserProfessionalDetailEndpoint(
        login_user_id: String,
        category_id: String,
        subcategory_id: JSONArray,
        start_time: String,
        end_time: String,
        start_date: String,
        is_package: Int,
        is_hourly: Int,
        is_rfq: Int,
        working_type: String,
        weekly_working_slots: JSONArray,
        packages: JSONArray,
        hourly_prices: JSONArray,
        about_me: String,
        experience_level_id: String,
        working_experience: String
    ) {
        // Shows a modal progress dialog, sends every field through the view model, and then
        // handles the reply. Offline, nothing is sent and the network dialog is shown.
        if (CommonUtil.isOnline(requireContext())) {
            // Taps outside the progress dialog do not close it. It is dismissed when a non-null
            // reply arrives.
            val progress = ProgressDialog(activity!!)
            progress.setMessage("Please wait....")
            progress.setCanceledOnTouchOutside(false)
            progress.show()

            viewModel.updateUserProfessionalDetail(
                login_user_id,
                category_id,
                subcategory_id,
                start_time,
                end_time,
                start_date,
                is_package,
                is_hourly,
                is_rfq,
                working_type,
                weekly_working_slots,
                packages,
                hourly_prices,
                about_me,
                experience_level_id,
                working_experience
            )

            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableUpdateUserProfessionalDetail.observe(
                viewLifecycleOwner,
                { response ->
                    if (response != null) {
                        progress.dismiss()
                        // On success both time events are sent with their modified flags and the
                        // user goes to the feed. The start event is sent here even if it was
                        // already sent when a time was picked.
                        if (response.success) {
                            SegmentStartTimeModifiedEvent(starttimemodified,btnStartTime.text.toString())
                            SegmentEndTimeModifiedEvent(endtimemodified,btnEndTime.text.toString())
                            findNavController().navigate(R.id.action_nav_complete_professional_details_to_navigation_new_feed)
                        } else {
                            // An "Unauthorized" message leads to logoutOnTokenExpire, and any
                            // other message is shown to the user.
                            if (response.message == "Unauthorized") {
                                logoutOnTokenExpire()
                            } else {
                                if (response.message != null) {
                                    openDialog(response.message!!)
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
     * Opens a full-width multi-select dialog over the given subcategories. While it is open, edits
     * go straight into the app-wide selection list, Cancel restores a snapshot, and Done rebuilds
     * the list and the field label.
     */
    fun showSubCategoryDialog(list: List<ResponseCategory>) {
        val dialog: AlertDialog = AlertDialog.Builder(requireContext()).create()
        val inflater: LayoutInflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.custom_dialog_list, null)
        val lWindowParams = WindowManager.LayoutParams()
        // Copies the window's current attributes and then widens them, so the other attributes are
        // kept.
        lWindowParams.copyFrom(dialog.window?.attributes)
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = lWindowParams
        dialog.setView(dialogView)
        val title: TextView = dialogView.findViewById(R.id.title)
        val cbSelectAll: CheckBox = dialogView.findViewById(R.id.cbSelectAll)
        val recyclerView: RecyclerView = dialogView.findViewById(R.id.recycler_view)
        val btnCancel: Button = dialogView.findViewById(R.id.btnCancel)
        val btnDone: Button = dialogView.findViewById(R.id.btnDone)
        title.text = getString(R.string.title_sub_category)
        // The dialog is shown first and its list is filled right after on the same thread, before
        // anything is drawn.
        dialog.show()

        alSelectedSubCat = ArrayList()
        cbSelectAll.isChecked = alSelectedSubCat.size == list.size
        // From here alSelectedSubCat is the same object as the app-wide list, so adapter and
        // select-all edits change that list directly. The !! throws if the field is null.
        alSelectedSubCat =
            (requireActivity().application as AppController).SELECTED_SUB_CATEGORY!!
        // A copy taken before any edits, used by Cancel.
        val savedSubCat = ArrayList(alSelectedSubCat)

        // The adapter is given the same list; its callback adds or removes the row's id and keeps
        // the select-all box in step with whether every row is checked.
        val adapterlanguage = MultiSubCategoryAdapter(
            requireContext(),
            list,
            alSelectedSubCat,
            SubCategoryCheckListener(cbSelectAll, this, list)
        )

        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapterlanguage
        // Select-all starts ticked only when the count of chosen ids equals the row count, e.g. 5
        // ids for 5 rows.
        cbSelectAll.isChecked = alSelectedSubCat.size == list.size
        dialog.setCanceledOnTouchOutside(false)


        // Ticking adds every non-null id without clearing first, so ids already chosen can appear
        // twice. Done rebuilds the list from the rows, which leaves each id in it once.
        cbSelectAll.setOnClickListener {
            if (cbSelectAll.isChecked) {
                list.forEach {
                    it._id?.let { id ->
                        alSelectedSubCat.add(id)
                    }
                }
            } else {
                alSelectedSubCat.clear()
            }
            // Redraws every row so its checkbox matches the new selection.
            adapterlanguage.notifyDataSetChanged()
        }
        // Restores the snapshot into the same list object, so the app-wide list goes back to its
        // state when the dialog opened.
        btnCancel.setOnClickListener {
            alSelectedSubCat.clear()
            alSelectedSubCat.addAll(savedSubCat)
            dialog.dismiss()
        }
        // Builds a new list in row order that holds only ids present in this dialog's rows, stores
        // it as the app-wide selection and writes the titles into the field. alSelectedSubCat
        // keeps pointing at the earlier list, which holds the same ids.
        btnDone.setOnClickListener {
            (requireActivity().application as AppController).SELECTED_SUB_CATEGORY =
                arrayListOf()
            val subCategory = ArrayList<Int>()
            var subCategories = ""

            list.forEach { category ->
                if (alSelectedSubCat.contains(category._id)) {
                    category._id?.let { id ->
                        subCategory.add(id)
                    }
                    subCategories += category.title + ", "
                }
            }

            (requireActivity().application as AppController).SELECTED_SUB_CATEGORY =
                subCategory
            if (subCategories.isNotEmpty()) {
                // As in the child-category reply, only the trailing space is dropped, so the label
                // ends with a comma.
                spSubCategoryWork.text = subCategories.dropLast(1)
            } else {
                spSubCategoryWork.text = subCategories
            }

            dialog.dismiss()
        }
    }

    /**
     * Shows the weekday sheet with the boxes ticked from hsWeekly. Each tick updates hsWeekly at
     * once, and Submit copies hsWeekly into WeeklyJsonArray.
     */
    fun openBottomSheet() {
        val view = layoutInflater.inflate(R.layout.action_sheet_weekly, null)
        // With no attached context the dialog is null, and the !! below throws.
        val dialog =
            context?.let { BottomSheetDialog(it, R.style.BottomSheetDialog) }
        dialog!!.setContentView(view)
        dialog.show()

        // Ticks are restored by matching saved labels against each box's text, so the labels must
        // match exactly.
        for(days in hsWeekly){
            if(days == dialog.cbSunday.text.toString()){
                dialog.cbSunday.isChecked = true
            }else if (days == dialog.cbMonday.text.toString()){
                dialog.cbMonday.isChecked = true
            }else if (days == dialog.cbTuesday.text.toString()){
                dialog.cbTuesday.isChecked = true
            }else if (days == dialog.cbWednesday.text.toString()){
                dialog.cbWednesday.isChecked = true
            }else if (days == dialog.cbThursday.text.toString()){
                dialog.cbThursday.isChecked = true
            }else if (days == dialog.cbFriday.text.toString()){
                dialog.cbFriday.isChecked = true
            }else if (days == dialog.cbSaturday.text.toString()){
                dialog.cbSaturday.isChecked = true
            }
        }

        // Each box adds or removes its label right away. Closing the sheet without Submit keeps
        // the change in hsWeekly but leaves WeeklyJsonArray as it was.
        dialog.cbSunday.setOnClickListener {
            if (dialog.cbSunday.isChecked) {
                hsWeekly.add(dialog.cbSunday.text.toString())
            } else {
                hsWeekly.remove(dialog.cbSunday.text.toString())
            }
        }

        dialog.cbMonday.setOnClickListener {
            if (dialog.cbMonday.isChecked) {
                hsWeekly.add(dialog.cbMonday.text.toString())
            } else {
                hsWeekly.remove(dialog.cbMonday.text.toString())
            }
        }

        dialog.cbTuesday.setOnClickListener {
            if (dialog.cbTuesday.isChecked) {
                hsWeekly.add(dialog.cbTuesday.text.toString())
            } else {
                hsWeekly.remove(dialog.cbTuesday.text.toString())
            }
        }

        dialog.cbWednesday.setOnClickListener {
            if (dialog.cbWednesday.isChecked) {
                hsWeekly.add(dialog.cbWednesday.text.toString())
            } else {
                hsWeekly.remove(dialog.cbWednesday.text.toString())
            }
        }

        dialog.cbThursday.setOnClickListener {
            if (dialog.cbThursday.isChecked) {
                hsWeekly.add(dialog.cbThursday.text.toString())
            } else {
                hsWeekly.remove(dialog.cbThursday.text.toString())
            }
        }

        dialog.cbFriday.setOnClickListener {
            if (dialog.cbFriday.isChecked) {
                hsWeekly.add(dialog.cbFriday.text.toString())
            } else {
                hsWeekly.remove(dialog.cbFriday.text.toString())
            }
        }

        dialog.cbSaturday.setOnClickListener {
            if (dialog.cbSaturday.isChecked) {
                hsWeekly.add(dialog.cbSaturday.text.toString())
            } else {
                hsWeekly.remove(dialog.cbSaturday.text.toString())
            }
        }

        // Rebuilt from scratch, so days unticked since the last Submit drop out. The order follows
        // HashSet iteration, not weekday order.
        dialog.btnSubmit.setOnClickListener {
            this.WeeklyJsonArray = JSONArray()
            for (week in hsWeekly) {
                WeeklyJsonArray.put(week)
            }
            Log.e("Week==", WeeklyJsonArray.toString())

            dialog.dismiss()
        }

        // design_bottom_sheet is the Material bottom sheet's container. Clearing its background
        // lets the layout's own background show through.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        bottomSheet.background = null

    }

    /**
     * Formats the picked time in 12-hour form with AM or PM, e.g. 19 and 0 give "7:00 PM". It
     * always returns a non-null string.
     */
    private fun getTime(hr: Int, min: Int): String? {
        val time: String
        val tme = Calendar.getInstance()
        tme[Calendar.HOUR_OF_DAY] = hr
        tme[Calendar.MINUTE] = min
        val formatter = SimpleDateFormat("h:mm a")
        time = formatter.format(tme.time)
        return time
    }

    /* ******* Get Nature Of Work ****** */

    private fun setDataNatureOfWork(list: MutableList<ResponseCategory>) {
        // The hint row goes to index 0 of the list the adapter shows, so spinner positions match
        // list indexes.
        list.add(0, ResponseCategory().also {
            it.title = getString(R.string.title_nature_of_work)
        })
        val adapter =
            object : ArrayAdapter<ResponseCategory>(
                requireContext(), R.layout.row_spinner, list
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    // The same radio-style drop-down as the experience spinner, with the selection
                    // read from spCategoryWork.
                    val tv = super.getDropDownView(position, convertView, parent) as RadioButton
                    tv.setButtonDrawable(null)
                    tv.text = list[position].title
                    if (position == 0) {
                        tv.setTypeface(tv.typeface, Typeface.BOLD)
                        tv.setTextColor(Color.BLACK)
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    } else {
                        val selected = position == spCategoryWork.selectedItemPosition
                        tv.setTypeface(tv.typeface, Typeface.NORMAL)
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            if (selected) R.drawable.ic_radio_on_button else R.drawable.ic_radio_off_button,
                            0,
                            0,
                            0
                        )
                        tv.isChecked = selected
                    }
                    return tv
                }

                // The hint row cannot be picked.
                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }

                // The closed spinner shows the chosen title, or the hint in light grey.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val itemLayout = LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_spinner, parent, false)
                    val rbSpinnerItem = itemLayout.findViewById<RadioButton>(R.id.rbSpinnerItem)
                    rbSpinnerItem.setButtonDrawable(null)
                    rbSpinnerItem.text = list[position].title
                    if (position == 0) {
                        rbSpinnerItem.setTextColor(Color.LTGRAY)
                    }
                    return itemLayout
                }
            }
        spCategoryWork.adapter = adapter
        // Selects the row whose id matches the saved category_id. The hint row's _id gives the
        // text "null", so it does not match.
        for ((index, value) in list.withIndex()) {
            if (value._id.toString() == SharedPrefsManager.getInstance().getString("category_id")) {
                println("the element at $index is $value")
                spCategoryWork.setSelection(index)
            }
        }
        // The spinner is disabled and dimmed, so the user cannot change the category. The
        // selection made above is still reported to the listener set below.
        spCategoryWork.isEnabled = false
        spCategoryWork.alpha = 0.60f
        spCategoryWork.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // A real category selection requests its child categories, which fill
                // subCategoryList for the dialog.
                if (position != 0) {
                    mCategoryId = list[position]._id.toString()
                    callGetChildCategoryEndpoint()
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

    }

    /**
     * Requests the experience levels and fills the experience spinner. Offline, the network dialog
     * is shown instead.
     */
    private fun callGetYearOfExperienceEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getExperienceLevels()
            viewModel.observableExperience.observe(viewLifecycleOwner, { response ->
                if (response != null) {
                    if (response.success == true) {
                        response.response!!.let {
                            if (it.isNotEmpty()) {
                                val models = ArrayList<ResponseCategory>()
                                for (model in it) {
                                    models.add(model)
                                }
                                // setYearsOfExperince puts a hint row at index 0 of this new list.
                                setYearsOfExperince(models)
                            }
                        }
                    } else {
                        // The same "Unauthorized" and message handling as the other endpoints.
                        if (response.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            if (response.message != null) {
                                openDialog(response.message!!)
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
     * Builds a calendar from the picked day, shows it as d/M/yyyy with the zero-based month plus
     * 1, and stores it as "yyyy-MM-dd" for the request.
     */
    private val datePickerListener =
        DatePickerDialog.OnDateSetListener { view, year, month, day ->
            val myCalender = Calendar.getInstance()
            myCalender[Calendar.YEAR] = year
            myCalender[Calendar.MONTH] = month
            myCalender[Calendar.DAY_OF_MONTH] = day

            // Neither day nor month is padded here, while the stored format pads both.
            tvDatePicker.text = "" + day + "/" + (month + 1) + "/" + year

            val myFormat = "yyyy-MM-dd"

            val sdf = SimpleDateFormat(myFormat)
            selectedDate = sdf.format(myCalender.time)
        }

    /**
     * Sends one of two event names depending on the flag. Both carry the shown start time plus
     * city, zone, user id, name and mobile number read from preferences.
     */
    fun SegmentStartTimeModifiedEvent(modified:Boolean,Starttime:String){

        if(modified){
            Analytics.with(context).track("Start Time Modified",
                Properties()
                    .putValue("Start time",Starttime)
                    .putValue("Android Version","1.40")
                    .putValue("City",SharedPrefsManager.getInstance()!!.getString(Constant.CITYNAME).toString())
                    .putValue("Zone",SharedPrefsManager.getInstance()!!.getString(Constant.ZONENAME).toString())
                    .putValue("User Id",SharedPrefsManager.getInstance()!!.getString("user_id", ""))
                    .putValue("Name",SharedPrefsManager.getInstance()!!.getString("user_name", ""))
                    .putValue("Mobile Number",SharedPrefsManager.getInstance()!!.getString(Constant.MOBILE_NUMBER, ""))
            )
        }
        else{
            Analytics.with(context).track("Start Time Not Modified",
                Properties()
                    .putValue("Start time",Starttime)
                    .putValue("Android Version","1.40")
                    .putValue("City",SharedPrefsManager.getInstance()!!.getString(Constant.CITYNAME).toString())
                    .putValue("Zone",SharedPrefsManager.getInstance()!!.getString(Constant.ZONENAME).toString())
                    .putValue("User Id",SharedPrefsManager.getInstance()!!.getString("user_id", ""))
                    .putValue("Name",SharedPrefsManager.getInstance()!!.getString("user_name", ""))
                    .putValue("Mobile Number",SharedPrefsManager.getInstance()!!.getString(Constant.MOBILE_NUMBER, ""))
            )
        }

    }

    /**
     * The end-time counterpart. The event name depends on the flag, and the properties carry the
     * shown end time and the same profile fields.
     */
    fun SegmentEndTimeModifiedEvent(modified:Boolean,EndTime:String){
        if(modified){
            Analytics.with(context).track("End Time Modified",
                Properties()
                    .putValue("Android Version","1.40")
                    .putValue("City",SharedPrefsManager.getInstance()!!.getString(Constant.CITYNAME).toString())
                    .putValue("Zone",SharedPrefsManager.getInstance()!!.getString(Constant.ZONENAME).toString())
                    .putValue("End time",EndTime)
                    .putValue("User Id",SharedPrefsManager.getInstance()!!.getString("user_id", ""))
                    .putValue("Name",SharedPrefsManager.getInstance()!!.getString("user_name", ""))
                    .putValue("Mobile Number",SharedPrefsManager.getInstance()!!.getString(Constant.MOBILE_NUMBER, ""))
            )
        }
        else{
            Analytics.with(context).track("End Time Not Modified",
                Properties()
                    .putValue("Android Version","1.40")
                    .putValue("City",SharedPrefsManager.getInstance()!!.getString(Constant.CITYNAME).toString())
                    .putValue("Zone",SharedPrefsManager.getInstance()!!.getString(Constant.ZONENAME).toString())
                    .putValue("End time",EndTime)
                    .putValue("User Id",SharedPrefsManager.getInstance()!!.getString("user_id", ""))
                    .putValue("Name",SharedPrefsManager.getInstance()!!.getString("user_name", ""))
                    .putValue("Mobile Number",SharedPrefsManager.getInstance()!!.getString(Constant.MOBILE_NUMBER, ""))
            )
        }

    }

}
