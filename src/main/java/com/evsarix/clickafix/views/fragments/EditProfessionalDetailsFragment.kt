/*
 * Lets a service provider edit their professional profile: category and sub-categories, job types,
 * start date, working type and weekdays, working hours, about text and work start year.
 * onViewCreated starts four view-model requests whose LiveData observers fill fields and widgets;
 * the user-category answer chains into the category list, whose spinner selection loads the child
 * categories. State is shared through fields, AppController and the static lists of
 * SelectPackagesAdapter and SelectHourlyAdapter. Update checks job types and times, turns this
 * state into JSON arrays and sends one request, while the Change links switch which control group
 * is editable.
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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.CategoryModel
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.GetUserProfileDetailsModel
import com.evsarix.clickafix.model.HourlyResponse
import com.evsarix.clickafix.model.ResponseCategory
import com.evsarix.clickafix.model.ResponsePackageList
import com.evsarix.clickafix.model.SelectedHourlyPricesModel
import com.evsarix.clickafix.model.SelectedUserCategories
import com.evsarix.clickafix.model.SeletedPackagesModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.RangeTimePickerDialog
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.adapters.MultiSubCategoryAdapter
import com.evsarix.clickafix.views.adapters.SelectHourlyAdapter
import com.evsarix.clickafix.views.adapters.SelectPackagesAdapter

import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * The view model only carries request results; the edit state lives in the fields below and in
 * AppController. Every widget is looked up again with requireView().findViewById each time it is
 * used, so no view reference is kept in a field.
 */
class EditProfessionalDetailsFragment : BaseFragment() {

    /**
     * Created in onCreateView, before any endpoint method runs; each endpoint method starts a
     * request on it and observes the matching LiveData.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Start and end of the working hours. Both are created in initListener, and after that only
     * their hour and minute are changed, by the time pickers or by the loaded profile, so the
     * Update checks compare two times that share the creation date.
     */
    private lateinit var startCalAfterSet: Calendar
    private lateinit var endCalAfterSet: Calendar
    /**
     * Experience level title from the profile; setYearsOfExperince selects the spinner row whose
     * title equals it.
     */
    private var mExperienceLevel: String? = ""
    /**
     * Packages the user already has, loaded by callGetUserPackagesEndpoint and passed as
     * selected_packages to the package screen. Stays an empty list if the server returns none.
     */
    var alUserPackages: ArrayList<SeletedPackagesModel.Response>? = ArrayList()
    /**
     * Hourly prices the user already has, loaded by callGetHourlyChargesEndpoint and passed as
     * selected_hours to the hourly screen.
     */
    var alSelectedHours: ArrayList<SelectedHourlyPricesModel.SelectedHourlyResponse>? = ArrayList()
    /**
     * Job type flags sent as 0 or 1. They start at 0, are set to 1 by the loaded profile, and
     * follow the checkboxes after each click.
     */
    private var isPackage = 0
    private var isHourly = 0
    private var isRFQ = 0
    /**
     * Start and end as HH:mm:ss; the Update handler keeps hour and minute and sends 00 as seconds.
     */
    private var startTimeValue = ""
    private var endTimeValue = ""
    /**
     * Daily, Weekly or Monthly, set by the three buttons or by the profile; stays empty if neither
     * happens.
     */
    private var workingType = ""
    /**
     * Start date as yyyy-MM-dd. Today by default, then replaced by the profile start_date or by
     * the date picker.
     */
    private var selectedDate = ""
    private var mCategoryId = ""
    private var aboutme: String? = ""
    /**
     * Sent as experience_level_id. Set to the profile value (or 1 when the profile has none), to
     * the experience spinner row id, or by the working-year spinner to the current year minus the
     * chosen start year; whichever writes last wins.
     */
    private var mExperienceId = ""
    /**
     * Chosen start year, e.g. 2015, sent as working_experience and stored in prefs under
     * workingexperience when Update is pressed.
     */
    private var WorkingExperience = ""
    /**
     * Current year as text, set in onViewCreated and used to turn a start year into years of
     * experience.
     */
    private var currentyear: String = ""
    /**
     * From the profile's user_has_booking. While true the sub-category field is dimmed and
     * disabled, and its click opens no dialog.
     */
    private var isUseHasBooking: Boolean = false

    /**
     * Ids of the chosen child categories, sent as subcategory_id. Filled from the server only
     * while empty, replaced from AppController when another screen reports back, and edited by the
     * sub-category dialog.
     */
    var alSelectedSubCat: java.util.ArrayList<Int> = java.util.ArrayList()
    /**
     * Weekday labels sent as weekly_working_slots; built from hsWeekly by the profile load and by
     * the bottom sheet's Submit button.
     */
    var WeeklyJsonArray: JSONArray = JSONArray()
    /**
     * Package and hourly arrays, rebuilt from the adapters' static lists on every Update press.
     */
    var packagesJsonArray: JSONArray = JSONArray()
    var hourlyJsonArray: JSONArray = JSONArray()
    /**
     * Labels of the checked weekday boxes. Being a set, it holds each day once however often the
     * box is ticked.
     */
    var hsWeekly: HashSet<String> = HashSet()
    var intSet: Set<Int> = LinkedHashSet()
    /**
     * Spinner entries for the work start year: row 0 is the placeholder, then 1980 to 2021, then
     * 2022 up to the device's current year. In 2025 the list ends 2022, 2023, 2024, 2025; if the
     * clock reports a year before 2022 the range is empty and the list stops at 2021.
     */
    var workingyear = arrayOf(
        "Select Year",
        "1980",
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
     * Only creates the view model and inflates the layout; all wiring waits for onViewCreated,
     * since initListener and the observers use requireView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so each LiveData observed below belongs to this screen's model.
        viewModel = ViewModelProvider(this).get<ProviderCompleteProfileModel>(
            ProviderCompleteProfileModel::class.java
        )

        return inflater.inflate(R.layout.fragment_edit_professional_details, container, false)
    }

    /**
     * Starts the requests, listens for a result from screens pushed on top of this one, then wires
     * the listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept as text, e.g. "2025", and parsed again whenever a start year is chosen.
        currentyear = java.lang.String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
        Log.e("TAG", "onViewCreated: " + currentyear)

        // The user-category answer sets AppController.CATEGORY_ID when it is empty and then asks
        // for the category list, so the category spinner can only show a selection after this
        // request.
        callGetUserCategoriesEndpoint()

        // Only the user-detail request takes the id as a parameter; the package and hourly methods
        // read it from SharedPrefsManager again themselves.
        val user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
        callGetUserDetailsEndpoint(user_id)
        callGetUserPackagesEndpoint()
        callGetHourlyChargesEndpoint()

        // A screen pushed from here reports back by setting "key" on this entry's
        // savedStateHandle. The value is cast to String, so any other type throws; on each result
        // the selected sub-categories are taken again from AppController.SELECTED_SUB_CATEGORY,
        // which must then be non-null.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Any>(
            "key"
        )?.observe(viewLifecycleOwner
        ) { resultObject ->
            Log.e("TAG", resultObject as String)
            val app = requireActivity().application as AppController
            // alSelectedSubCat then refers to the same list object as AppController, so changes
            // made through one show in the other until either is reassigned.
            alSelectedSubCat = app.SELECTED_SUB_CATEGORY!!
        }

        // Called after the requests are started: LiveData delivers to an observer only once
        // viewLifecycleOwner is started, which is after onViewCreated returns, so startCalAfterSet
        // and endCalAfterSet, created in initListener, exist before the profile observer writes to
        // them.
        initListener()

    }

    /**
     * Sets the default date and times and attaches every click and selection handler. Must run
     * once per view, after inflation, since it reads and writes the views and creates the two time
     * calendars.
     */
    private fun initListener() {

        val mcalDate: Calendar
        mcalDate = Calendar.getInstance()
        var year = mcalDate.get(Calendar.YEAR)
        var month = mcalDate.get(Calendar.MONTH)
        var day = mcalDate.get(Calendar.DAY_OF_MONTH)
        // Shown as day/month/year without padding, e.g. 5/3/2025 for 5 March; Calendar months are
        // zero-based, hence month + 1.
        requireView().findViewById<TextView>(R.id.tvDatePicker).text = day.toString() + "/" + (month + 1) + "/" + year
        // Same day in the form sent to the server, e.g. 2025-03-05.
        selectedDate  = SimpleDateFormat("yyyy-MM-dd").format(mcalDate.getTime())
        requireView().findViewById<TextView>(R.id.tvDatePicker).setOnClickListener {
            val mcalDate: Calendar
            mcalDate = Calendar.getInstance()
            year = mcalDate.get(Calendar.YEAR)
            month = mcalDate.get(Calendar.MONTH)
            day = mcalDate.get(Calendar.DAY_OF_MONTH)
            val dialog = DatePickerDialog(
                requireContext(),
                datePickerListener,
                year,
                month,
                day
            )
            // The earliest selectable day is now, so no past start date can be picked; a date
            // loaded from the profile is not held to this.
            dialog.datePicker.minDate = System.currentTimeMillis()
            dialog.show()
        }

        var mStartTime: Calendar = Calendar.getInstance()
        var start_hr: Int = mStartTime.get(Calendar.HOUR_OF_DAY)
        var start_minute: Int = mStartTime.get(Calendar.MINUTE)
        // Default labels only. startTimeValue and endTimeValue below come from the current clock
        // time until a time is picked or the profile sets them, so label and value can differ.
        requireView().findViewById<TextView>(R.id.btnStartTime).text = "8:00 AM"

        var mEndTime: Calendar = Calendar.getInstance()
        var end_hr: Int = mEndTime.get(Calendar.HOUR_OF_DAY)
        var end_minute: Int = mEndTime.get(Calendar.MINUTE)
        requireView().findViewById<TextView>(R.id.btnEndTime).text = "7:00 PM"
        startCalAfterSet = Calendar.getInstance()
        endCalAfterSet = Calendar.getInstance()
        // HH is the 24-hour field, e.g. 19:00:00 for 7 PM.
        val sdf = SimpleDateFormat("HH:mm:ss")
        startTimeValue = sdf.format(startCalAfterSet.time)
        endTimeValue = sdf.format(endCalAfterSet.time)

        // Each click opens the picker at the current clock time; the chosen hour and minute go
        // into startCalAfterSet, into the label in 12-hour form via getTime, and into
        // startTimeValue.
        requireView().findViewById<MaterialCardView>(R.id.flStartTime).setOnClickListener {
            mStartTime = Calendar.getInstance()
            start_hr = mStartTime.get(Calendar.HOUR_OF_DAY)
            start_minute = mStartTime.get(Calendar.MINUTE)
            val dialog = RangeTimePickerDialog(
                requireContext(), { view: TimePicker, hourOfDay: Int, minute: Int ->
                    requireView().findViewById<TextView>(R.id.btnStartTime).text =
                        getTime(hourOfDay, minute)
                    startCalAfterSet.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    startCalAfterSet.set(Calendar.MINUTE, minute)
                    // mEndTime is local to initListener; the end picker below opens at
                    // startCalAfterSet, not at mEndTime.
                    mEndTime.time = startCalAfterSet.time
                    val sdf = SimpleDateFormat("HH:mm:ss")
                    startTimeValue = sdf.format(startCalAfterSet.time)

                }, start_hr, start_minute, false
            )
            // The same 6, 0 and 22, 0 bounds are passed for the end picker, so both times share
            // one range.
            dialog.setMin(6, 0)
            dialog.setMax(22, 0)
            dialog.show()
        }


        // The end picker opens at the current start time, so the user begins from the start rather
        // than from the clock.
        requireView().findViewById<MaterialCardView>(R.id.flEndtime).setOnClickListener {
            val dialog = RangeTimePickerDialog(
                requireContext(), { view: TimePicker, hourOfDay: Int, minute: Int ->
                    endCalAfterSet.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    endCalAfterSet.set(Calendar.MINUTE, minute)

                    // The warning does not undo the choice: the end time, its label and
                    // endTimeValue are still stored, and the Update handler refuses to send while
                    // end is before start.
                    if (endCalAfterSet.time.before(startCalAfterSet.time)) {
                        openDialog("End time should be greater then start time")
                    }
                    requireView().findViewById<TextView>(R.id.btnEndTime).text =
                        getTime(hourOfDay, minute)
                    val sdf = SimpleDateFormat("HH:mm:ss")
                    endTimeValue = sdf.format(endCalAfterSet.time)
                },
                startCalAfterSet.get(Calendar.HOUR_OF_DAY),
                startCalAfterSet.get(Calendar.MINUTE),
                false
            )
            dialog.setMin(6, 0)
            dialog.setMax(22, 0)
            dialog.show()
        }



        // The three working-type buttons act as one choice: the pressed one gets colorPrimary tint
        // and white text, the other two white tint and light grey text, and workingType takes its
        // name.
        requireView().findViewById<MaterialButton>(R.id.btnDaily).setOnClickListener {
            requireView().findViewById<MaterialButton>(R.id.btnDaily)
                .setBackgroundTintList(resources.getColorStateList(R.color.colorPrimary))
            requireView().findViewById<MaterialButton>(R.id.btnDaily)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().findViewById<MaterialButton>(R.id.btnWeekly)
                .setBackgroundTintList(resources.getColorStateList(R.color.white))
            requireView().findViewById<MaterialButton>(R.id.btnWeekly)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            requireView().findViewById<MaterialButton>(R.id.btnMonthly)
                .setBackgroundTintList(resources.getColorStateList(R.color.white))
            requireView().findViewById<MaterialButton>(R.id.btnMonthly)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            workingType = "Daily"
        }
        requireView().findViewById<MaterialButton>(R.id.btnWeekly).setOnClickListener {
            // Weekly first opens the weekday sheet; workingType becomes Weekly even if the sheet
            // is closed without Submit.
            openBottomSheet()
            requireView().findViewById<MaterialButton>(R.id.btnWeekly)
                .setBackgroundTintList(resources.getColorStateList(R.color.colorPrimary))
            requireView().findViewById<MaterialButton>(R.id.btnWeekly)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().findViewById<MaterialButton>(R.id.btnDaily)
                .setBackgroundTintList(resources.getColorStateList(R.color.white))
            requireView().findViewById<MaterialButton>(R.id.btnDaily)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            requireView().findViewById<MaterialButton>(R.id.btnMonthly)
                .setBackgroundTintList(resources.getColorStateList(R.color.white))
            requireView().findViewById<MaterialButton>(R.id.btnMonthly)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            workingType = "Weekly"
        }
        requireView().findViewById<MaterialButton>(R.id.btnMonthly).setOnClickListener {
            requireView().findViewById<MaterialButton>(R.id.btnMonthly)
                .setBackgroundTintList(resources.getColorStateList(R.color.colorPrimary))
            requireView().findViewById<MaterialButton>(R.id.btnMonthly)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().findViewById<MaterialButton>(R.id.btnDaily)
                .setBackgroundTintList(resources.getColorStateList(R.color.white))
            requireView().findViewById<MaterialButton>(R.id.btnDaily)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            requireView().findViewById<MaterialButton>(R.id.btnWeekly)
                .setBackgroundTintList(resources.getColorStateList(R.color.white))
            requireView().findViewById<MaterialButton>(R.id.btnWeekly)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.textcolor_light_grey))
            workingType = "Monthly"

        }

        // The click has already toggled the box when this runs. With no sub-categories selected
        // only the warning dialog appears and neither isPackage nor IS_PACKAGE_SELECTED is
        // touched.
        requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).setOnClickListener {
            if (alSelectedSubCat.isNotEmpty()) {
                val app = requireActivity().application as AppController
                app.IS_PACKAGE_SELECTED =
                    requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked
                isPackage =
                    if (requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked) 1 else 0
                if (requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked) {
                    // The package screen gets the sub-category ids as one comma-joined string,
                    // e.g. [3, 7] becomes "3,7", plus the packages already chosen and from_edit
                    // set to true.
                    val bundle = bundleOf(
                        "sub_category_id" to alSelectedSubCat.joinToString(","),
                        "selected_packages" to alUserPackages,
                        "from_edit" to true
                    )
                    findNavController().navigate(
                        R.id.action_edit_professional_details_to_nav_select_package,
                        bundle
                    )
                }
            } else {
                openDialog(getString(R.string.please_select_sub_category))
            }
        }
        // Unlike packages, hourly prices need no sub-category; ticking opens the hourly screen
        // with the prices already chosen, unticking only clears the flags.
        requireView().findViewById<CheckBox>(R.id.cbHourly).setOnClickListener {
            val app = requireActivity().application as AppController
            app.IS_HOURLY_SELECTED =
                requireView().findViewById<CheckBox>(R.id.cbHourly).isChecked

            isHourly = if (requireView().findViewById<CheckBox>(R.id.cbHourly).isChecked) 1 else 0
            if (requireView().findViewById<CheckBox>(R.id.cbHourly).isChecked) {
                val bundle = bundleOf(
                    "selected_hours" to alSelectedHours
                )
                findNavController().navigate(
                    R.id.action_edit_professional_details_to_nav_select_hourly,
                    bundle
                )
            }
        }
        requireView().findViewById<CheckBox>(R.id.cbRFQ).setOnClickListener {
            // RFQ has no screen of its own; the click only updates the flag.
            isRFQ = if (requireView().findViewById<CheckBox>(R.id.cbRFQ).isChecked) 1 else 0
        }
        // Checks run in order: at least one job type ticked, end not before start, end not equal
        // to start; the first failing check shows its message and nothing is sent.
        requireView().findViewById<MaterialButton>(R.id.btnUpdate).setOnClickListener {
            if (!requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked && !requireView().findViewById<CheckBox>(R.id.cbHourly).isChecked && !requireView().findViewById<CheckBox>(
                    R.id.cbRFQ
                ).isChecked
            ) {
                openDialog(resources.getString(R.string.warn_msg_select_any_jobtype))
            } else if (endCalAfterSet.time.before(startCalAfterSet.time)) {
                openDialog(resources.getString(R.string.warn_msg_end_time_graeter_than_start_time))
            } else if (endCalAfterSet.time == startCalAfterSet.time) {
                openDialog(resources.getString(R.string.warn_msg_end_time_should_not_equal_start_time))
            } else {
                try {

                    packagesJsonArray = JSONArray()
                    val listProgramOfStudy: List<ResponsePackageList> = ArrayList()
                    // alPackage is a static list on the adapter, so this reads whatever it holds
                    // at the moment of the press, not a copy made by this fragment.
                    val listGroup = SelectPackagesAdapter.alPackage
                    // keep only packages with a non-empty, non-zero price
                    val filteredList = listGroup.filter { logisticsItem1: ResponsePackageList ->
                        logisticsItem1.editPackagePrice?.isNotEmpty() == true && logisticsItem1.editPackagePrice?.toDouble() != 0.0
                    }
                    for (logisticsItem2 in filteredList) {
                        val jsonObject = JSONObject()
                        jsonObject.put("package_id", logisticsItem2._id)
                        jsonObject.put("price", logisticsItem2.editPackagePrice)
                        // When no unit price was edited, the package's own price_per_uom is sent.
                        jsonObject.put("price_uom", logisticsItem2.editUomPrice ?: logisticsItem2.price_per_uom)
                        jsonObject.put("unit", logisticsItem2.unit)
                        packagesJsonArray.put(jsonObject)
                    }

                    Log.e(
                        "packagesJsonArray=  ",
                        packagesJsonArray.toString()
                    )
                } catch (e: NumberFormatException) {
                    openDialog(getString(R.string.please_enter_price))
                    return@setOnClickListener
                }

                hourlyJsonArray = JSONArray()
                val list: List<HourlyResponse> = java.util.ArrayList<HourlyResponse>()
                // Only rows with isChecked are sent, and a row without an edited price falls back
                // to its listed price, e.g. hours 2 with price 40 gives {"hours":2,"price":40}.
                val listGroup = SelectHourlyAdapter.alHourly
                val filteredList: List<HourlyResponse> =
                    listGroup.filter { logisticsItem: HourlyResponse ->
                        logisticsItem.isChecked
                    }
                for (logisticsItem2 in filteredList) {
                    val jsonObject = JSONObject()
                    jsonObject.put("hours", logisticsItem2.hours)
                    jsonObject.put("price", logisticsItem2.editPackagePrice ?: logisticsItem2.price)
                    hourlyJsonArray.put(jsonObject)
                }
                Log.e(
                    "hourlyJsonArray=  ",
                    hourlyJsonArray.toString()
                )

                // Sub-category ids as a JSON array of numbers, in the order of alSelectedSubCat.
                val jsonArray = JSONArray()
                for (item in alSelectedSubCat) {
                    jsonArray.put(item)
                }
                // Both values are HH:mm:ss, so each split yields three parts; e.g. 14:30:45 is
                // sent as 14:30:00.
                val timeArray1 = startTimeValue.split(":").toTypedArray()
                val timeArray2 = endTimeValue.split(":").toTypedArray()
                val startTime = timeArray1[0] + ":" + timeArray1[1] + ":" + "00"
                val endTime = timeArray2[0] + ":" + timeArray2[1] + ":" + "00"

                // Stored before the request, so the prefs hold the new start year even if the
                // update then fails.
                SharedPrefsManager.getInstance().setString("workingexperience", WorkingExperience)
                aboutme = requireView().findViewById<EditText>(R.id.eteditabout).text.toString()
                // about_me is made non-null here, which the !! in
                // callUpdateUserProfessionalDetailEndpoint relies on.
                if (aboutme.isNullOrEmpty()) {
                    aboutme = ""
                }
                val user_id = SharedPrefsManager.getInstance().getString("user_id")!!
                val app = requireActivity().application as AppController
                // The category comes from AppController.CATEGORY_ID, which the user-category
                // answer and the category spinner keep current, not from mCategoryId.
                callUpdateUserProfessionalDetailEndpoint(
                    user_id,
                    app.CATEGORY_ID,
                    jsonArray,
                    startTime,
                    endTime,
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
        }
        // The category spinner starts disabled and dimmed, and none of the Change handlers below
        // enables it.
        requireView().findViewById<Spinner>(R.id.spCategoryWork).isEnabled = false
        requireView().findViewById<Spinner>(R.id.spCategoryWork).alpha = 0.6f

        // Each Change link enables one group and disables and dims the rest. This one locks job
        // types, date, working-type buttons and times; the sub-category field becomes usable only
        // when the user has no bookings.
        requireView().findViewById<TextView>(R.id.tvChangeCategory).setOnClickListener {
            requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).isEnabled = false
            requireView().findViewById<CheckBox>(R.id.cbHourly).isEnabled = false
            requireView().findViewById<CheckBox>(R.id.cbRFQ).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvDatePicker).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.btnDaily).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.btnWeekly).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.btnMonthly).isEnabled = false
            requireView().findViewById<MaterialCardView>(R.id.flStartTime).isEnabled = false
            requireView().findViewById<MaterialCardView>(R.id.flEndtime).isEnabled = false

            requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).alpha = 0.6f
            requireView().findViewById<CheckBox>(R.id.cbHourly).alpha = 0.6f
            requireView().findViewById<CheckBox>(R.id.cbRFQ).alpha = 0.6f
            requireView().findViewById<TextView>(R.id.tvDatePicker).alpha = 0.6f
            requireView().findViewById<MaterialButton>(R.id.btnDaily).alpha = 0.6f
            requireView().findViewById<MaterialButton>(R.id.btnWeekly).alpha = 0.6f
            requireView().findViewById<MaterialButton>(R.id.btnMonthly).alpha = 0.6f
            requireView().findViewById<MaterialCardView>(R.id.flStartTime).alpha = 0.6f
            requireView().findViewById<MaterialCardView>(R.id.flEndtime).alpha = 0.6f

            if (isUseHasBooking){
                requireView().findViewById<TextView>(R.id.spSubCategoryWork).isEnabled = false
                requireView().findViewById<TextView>(R.id.spSubCategoryWork).alpha = 0.6f
            }else{
                requireView().findViewById<TextView>(R.id.spSubCategoryWork).isEnabled = true
                requireView().findViewById<TextView>(R.id.spSubCategoryWork).alpha = 1F
            }

        }


        // Job types become editable; category, sub-category, date, working type and times are
        // locked.
        requireView().findViewById<TextView>(R.id.tvChangeJobType).setOnClickListener {
            requireView().findViewById<Spinner>(R.id.spCategoryWork).isEnabled = false
            requireView().findViewById<TextView>(R.id.spSubCategoryWork).isEnabled = false
            requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).isEnabled = true
            requireView().findViewById<CheckBox>(R.id.cbHourly).isEnabled = true
            requireView().findViewById<CheckBox>(R.id.cbRFQ).isEnabled = true
            requireView().findViewById<TextView>(R.id.tvDatePicker).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.btnDaily).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.btnWeekly).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.btnMonthly).isEnabled = false
            requireView().findViewById<MaterialCardView>(R.id.flStartTime).isEnabled = false
            requireView().findViewById<MaterialCardView>(R.id.flEndtime).isEnabled = false

            requireView().findViewById<Spinner>(R.id.spCategoryWork).alpha = 0.6f
            requireView().findViewById<TextView>(R.id.spSubCategoryWork).alpha = 0.6f
            requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).alpha = 1F
            requireView().findViewById<CheckBox>(R.id.cbHourly).alpha = 1F
            requireView().findViewById<CheckBox>(R.id.cbRFQ).alpha = 1F
            requireView().findViewById<TextView>(R.id.tvDatePicker).alpha = 0.6f
            requireView().findViewById<MaterialButton>(R.id.btnDaily).alpha = 0.6f
            requireView().findViewById<MaterialButton>(R.id.btnWeekly).alpha = 0.6f
            requireView().findViewById<MaterialButton>(R.id.btnMonthly).alpha = 0.6f
            requireView().findViewById<MaterialCardView>(R.id.flStartTime).alpha = 0.6f
            requireView().findViewById<MaterialCardView>(R.id.flEndtime).alpha = 0.6f

        }
        // Date and working type become editable. Daily and Weekly are made visible again, since
        // the profile load may have hidden them with GONE, while Monthly stays INVISIBLE.
        requireView().findViewById<TextView>(R.id.tvChangeWorkingDays).setOnClickListener {
            requireView().findViewById<Spinner>(R.id.spCategoryWork).isEnabled = false
            requireView().findViewById<TextView>(R.id.spSubCategoryWork).isEnabled = false
            requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).isEnabled = false
            requireView().findViewById<CheckBox>(R.id.cbHourly).isEnabled = false
            requireView().findViewById<CheckBox>(R.id.cbRFQ).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvDatePicker).isEnabled = true
            requireView().findViewById<MaterialButton>(R.id.btnDaily).isEnabled = true
            requireView().findViewById<MaterialButton>(R.id.btnWeekly).isEnabled = true
            requireView().findViewById<MaterialButton>(R.id.btnMonthly).isEnabled = true
            requireView().findViewById<MaterialCardView>(R.id.flStartTime).isEnabled = false
            requireView().findViewById<MaterialCardView>(R.id.flEndtime).isEnabled = false

            requireView().findViewById<MaterialButton>(R.id.btnDaily).visibility = View.VISIBLE
            requireView().findViewById<MaterialButton>(R.id.btnWeekly).visibility = View.VISIBLE
            requireView().findViewById<MaterialButton>(R.id.btnMonthly).visibility = View.INVISIBLE

            requireView().findViewById<Spinner>(R.id.spCategoryWork).alpha = 0.6f
            requireView().findViewById<TextView>(R.id.spSubCategoryWork).alpha = 0.6f
            requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).alpha = 0.6f
            requireView().findViewById<CheckBox>(R.id.cbHourly).alpha = 0.6f
            requireView().findViewById<CheckBox>(R.id.cbRFQ).alpha = 0.6f
            requireView().findViewById<TextView>(R.id.tvDatePicker).alpha = 1F
            requireView().findViewById<MaterialButton>(R.id.btnDaily).alpha = 1F
            requireView().findViewById<MaterialButton>(R.id.btnWeekly).alpha = 1F
            requireView().findViewById<MaterialButton>(R.id.btnMonthly).alpha = 1F
            requireView().findViewById<MaterialCardView>(R.id.flStartTime).alpha = 0.6f
            requireView().findViewById<MaterialCardView>(R.id.flEndtime).alpha = 0.6f

        }
        // Only the start and end time cards become editable.
        requireView().findViewById<TextView>(R.id.tvChangeWorkingTime).setOnClickListener {
            requireView().findViewById<Spinner>(R.id.spCategoryWork).isEnabled = false
            requireView().findViewById<TextView>(R.id.spSubCategoryWork).isEnabled = false
            requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).isEnabled = false
            requireView().findViewById<CheckBox>(R.id.cbHourly).isEnabled = false
            requireView().findViewById<CheckBox>(R.id.cbRFQ).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvDatePicker).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.btnDaily).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.btnWeekly).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.btnMonthly).isEnabled = false
            requireView().findViewById<MaterialCardView>(R.id.flStartTime).isEnabled = true
            requireView().findViewById<MaterialCardView>(R.id.flEndtime).isEnabled = true

            requireView().findViewById<Spinner>(R.id.spCategoryWork).alpha = 0.6f
            requireView().findViewById<TextView>(R.id.spSubCategoryWork).alpha = 0.6f
            requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).alpha = 0.6f
            requireView().findViewById<CheckBox>(R.id.cbHourly).alpha = 0.6f
            requireView().findViewById<CheckBox>(R.id.cbRFQ).alpha = 0.6f
            requireView().findViewById<TextView>(R.id.tvDatePicker).alpha = 0.6f
            requireView().findViewById<MaterialButton>(R.id.btnDaily).alpha = 0.6f
            requireView().findViewById<MaterialButton>(R.id.btnWeekly).alpha = 0.6f
            requireView().findViewById<MaterialButton>(R.id.btnMonthly).alpha = 0.6f
            requireView().findViewById<MaterialCardView>(R.id.flStartTime).alpha = 1F
            requireView().findViewById<MaterialCardView>(R.id.flEndtime).alpha = 1F
        }
        // The dialog lists subCategoryList, which stays empty until a category selection has
        // loaded the child categories.
        requireView().findViewById<TextView>(R.id.spSubCategoryWork).setOnClickListener {
            if (!isUseHasBooking) {
                showSubCategoryDialog(subCategoryList)
            }
        }
    }

    /**
     * Requests the categories for the city_id in prefs and hands them to setDataNatureOfWork.
     * Called from the user-category observer for each entry of type parent.
     */
    private fun callGetCategoryEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            val city_id = SharedPrefsManager.getInstance().getString("city_id", "")!!
            viewModel!!.getCategoryList(city_id)
            viewModel!!.observableCategoryList.observe(
                viewLifecycleOwner
            ) { categoryResponse: CategoryModel? ->
                if (categoryResponse != null) {
                    if (categoryResponse.success == true) {
                        // A null response list counts as empty, as in each endpoint observer here.
                        if (categoryResponse.response?.isNotEmpty() == true) {
                            // Copied into a new mutable list because setDataNatureOfWork inserts a
                            // row at index 0.
                            val categories: MutableList<ResponseCategory> = ArrayList()
                            for (category in categoryResponse.response!!) {
                                categories.add(category)
                            }
                            setDataNatureOfWork(categories)
                        }
                    } else if (categoryResponse.message == "Unauthorized") {
                        logoutOnTokenExpire()
                    } else {
                        val message = categoryResponse.message
                        if (message != null) {
                            openDialog(message)
                        }
                    }
                } else {
                    // A null answer shows the generic warning instead.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * Loads the user's saved categories: entries of type parent give the main category, entries of
     * type child give the sub-category ids.
     */
    private fun callGetUserCategoriesEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            val user_Id = SharedPrefsManager.getInstance().getString("user_id", "")!!
            viewModel!!.getUserCategories(user_Id)
            viewModel!!.observableSelectedUserCategories.observe(
                viewLifecycleOwner,
                { selectedUserCategories: SelectedUserCategories? ->
                    if (selectedUserCategories != null) {
                        if (selectedUserCategories.success == true) {
                            if (selectedUserCategories.response?.isNotEmpty() == true) {
                                val ids: MutableSet<Int> = HashSet()
                                val ids_list = ArrayList<Int>()
                                for (selectedCategories in selectedUserCategories!!.response!!) {
                                    if (selectedCategories.type == "parent") {

                                        val app = requireActivity().application as AppController
                                        // CATEGORY_ID is written only when empty, so a category
                                        // already chosen in this app session wins over the
                                        // server's.
                                        if (app.CATEGORY_ID.isEmpty()) {
                                            mCategoryId = selectedCategories.category_id.toString()
                                            val app = requireActivity().application as AppController
                                            app.CATEGORY_ID =
                                                selectedCategories.category_id.toString()
                                        }
                                        // Runs for each parent entry, after CATEGORY_ID is
                                        // settled, so the spinner can preselect it.
                                        callGetCategoryEndpoint()
                                    }
                                    if (selectedCategories.type == "child") {
                                        ids_list.add(selectedCategories.category_id)

                                    }
                                }

                                // Server ids are used only when nothing is selected yet, so a
                                // selection made in the dialog or reported back by another screen
                                // is kept.
                                if (alSelectedSubCat.isEmpty()) {
                                    alSelectedSubCat.addAll(ids_list)
                                }

                            }
                        } else if (selectedUserCategories.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            val message = selectedUserCategories.message
                            if (message != null) {
                                openDialog(message)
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
     * Loads the packages the user already has, for the package screen. The cast needs the response
     * to be an ArrayList at run time.
     */
    private fun callGetUserPackagesEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            val user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
            viewModel!!.getUserPackages(user_id)
            viewModel!!.observableSelectedUserPackages.observe(
                viewLifecycleOwner,
                { userPackages: SeletedPackagesModel? ->
                    if (userPackages != null) {
                        if (userPackages.success == true) {
                            if (userPackages.response?.isNotEmpty() == true) {
                                if (userPackages.response?.isNotEmpty() == true) {
                                    alUserPackages =
                                        userPackages!!.response as ArrayList<SeletedPackagesModel.Response>?

                                }

                            }
                        } else if (userPackages.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            val message = userPackages.message
                            if (message != null) {
                                openDialog(message)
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
     * Same pattern as the package request, for the hourly prices passed to the hourly screen; the
     * same ArrayList cast applies.
     */
    private fun callGetHourlyChargesEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            val user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
            viewModel!!.getUserHourlyCharges(user_id)
            viewModel!!.observableGetSelectedHourly.observe(
                viewLifecycleOwner,
                { userHourlyPrices: SelectedHourlyPricesModel? ->
                    if (userHourlyPrices != null) {
                        if (userHourlyPrices.success == true) {
                            if (userHourlyPrices.response?.isNotEmpty() == true) {
                                if (userHourlyPrices.response?.isNotEmpty() == true) {
                                    alSelectedHours =
                                        userHourlyPrices!!.response as ArrayList<SelectedHourlyPricesModel.SelectedHourlyResponse>?

                                }

                            }
                        } else if (userHourlyPrices.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            val message = userHourlyPrices.message
                            if (message != null) {
                                openDialog(message)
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
     * Child categories of the selected category, replaced on each successful child-category answer
     * and listed by showSubCategoryDialog.
     */
    var subCategoryList: MutableList<ResponseCategory> = ArrayList()
    /**
     * Requests the children of the id stored in prefs under category_id. On success it replaces
     * subCategoryList, shares alSelectedSubCat with AppController and shows the selected titles;
     * an empty answer clears the shared selection and shows the placeholder text.
     */
    private fun callGetChildCategoryEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel!!.getChildCategories(
                SharedPrefsManager.getInstance().getString("category_id", "").toString()
            )
            viewModel!!.observableChildCategoryList.observe(
                viewLifecycleOwner,
                { categoryResponse: CategoryModel? ->
                    if (categoryResponse != null) {
                        if (categoryResponse.success == true) {
                            if (categoryResponse.response?.isNotEmpty() == true) {
                                // A fresh list, so a dialog opened earlier keeps the list it was
                                // given.
                                subCategoryList = ArrayList<ResponseCategory>()
                                for (category in categoryResponse.response!!) {
                                    subCategoryList.add((category))
                                }

                                (requireActivity().application as AppController).SELECTED_SUB_CATEGORY =
                                    ArrayList()
                                (requireActivity().application as AppController).SELECTED_SUB_CATEGORY =
                                    alSelectedSubCat
                                // After the assignments above, AppController and the fragment
                                // share one list object. Titles are joined with ", " in
                                // subCategoryList order, so a selected id with no matching child
                                // adds no text.
                                var subtitle = ""
                                for (item in subCategoryList) {
                                    if (alSelectedSubCat!!.contains(item._id)) {
                                        subtitle += item.title + ", "
                                    }
                                }
                                if (subtitle.isNotEmpty()) {
                                    requireView().findViewById<TextView>(R.id.spSubCategoryWork).text =
                                        subtitle.dropLast(1)
                                } else {
                                    requireView().findViewById<TextView>(R.id.spSubCategoryWork).text =
                                        subtitle
                                }


                            } else {
                                (requireActivity().application as AppController).SELECTED_SUB_CATEGORY =
                                    ArrayList<Int>()
                                requireView().findViewById<TextView>(R.id.spSubCategoryWork).text =
                                    resources.getString(R.string.sub_categories)

                            }
                        } else if (categoryResponse.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            val message = categoryResponse.message
                            if (message != null) {
                                openDialog(message)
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
     * Shows a progress dialog, sends every field in one request and observes the answer. On
     * success a custom alert shows the server message; only its OK button marks the profile
     * activated and completed in prefs and navigates to the edit profile screen.
     */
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
        about_me: String?,
        experience_level_id: String,
        working_experience: String
    ) {
        if (CommonUtil.isOnline(requireContext())) {

            // Touching outside does not close it; the observer dismisses it once a non-null answer
            // arrives.
            val loadingDialog = ProgressDialog(requireActivity())
            loadingDialog.setMessage("Please wait....")
            loadingDialog.setCanceledOnTouchOutside(false)
            loadingDialog.show()

            viewModel!!.updateUserProfessionalDetail(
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
                about_me!!,
                experience_level_id,
                working_experience
            )
            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel!!.observableUpdateUserProfessionalDetail.observe(
                viewLifecycleOwner,
                { commonSuccessResponse: CommonResponseModel? ->
                    if (commonSuccessResponse != null) {
                        // Dismissed before the branches, so success, Unauthorized and other
                        // failures all close the progress dialog first.
                        loadingDialog.dismiss()
                        if (commonSuccessResponse.success) {

                            val v =
                                LayoutInflater.from(requireContext())
                                    .inflate(R.layout.alert_common, null)
                            val alertDialog = AlertDialog.Builder(requireContext()).setView(v)
                            v.findViewById<TextView>(R.id.dialogMessage).text =
                                commonSuccessResponse.message
                            val dialog = alertDialog.show()
                            dialog.setCanceledOnTouchOutside(false)
                            dialogShow = true
                            val dialogWindow = dialog.window
                            // Removes the window's default background so only the alert_common
                            // layout is drawn.
                            dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
                            v.findViewById<MaterialButton>(R.id.dialOkayBtn).setOnClickListener {
                                dialogShow = false
                                dialog.dismiss()
                                // Both flags are set only after the user confirms the alert, not
                                // when the answer arrives.
                                SharedPrefsManager.getInstance().setBoolean(
                                    "profile_activated",true)

                                SharedPrefsManager.getInstance().setBoolean(
                                    "profile_completed",true)


                                findNavController().navigate(R.id.action_edit_professional_details_to_edit_profile)
                            }
                        } else if (commonSuccessResponse.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            val message = commonSuccessResponse.message
                            if (message != null) {
                                openDialog(message)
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
     * i is the year, i2 the zero-based month and i3 the day. Picking 9 July 2025 gives i2 = 6, the
     * label 9/7/2025 and selectedDate 2025-07-09; the time fields of calSet keep the current time,
     * which the format drops.
     */
    private val datePickerListener =
        DatePickerDialog.OnDateSetListener { datePicker, i, i2, i3 ->
            val calSet: Calendar = Calendar.getInstance()
            calSet[Calendar.YEAR] = i
            calSet[Calendar.MONTH] = i2
            calSet[Calendar.DAY_OF_MONTH] = i3
            requireView().findViewById<TextView>(R.id.tvDatePicker).text =
                i3.toString() + "/" + (i2 + 1) + "/" + i
            selectedDate  = SimpleDateFormat("yyyy-MM-dd").format(calSet.getTime())
        }

    /**
     * Builds a new bottom sheet on each call, ticks the boxes whose label text is in hsWeekly, and
     * adds or removes a label on each box click.
     */
    fun openBottomSheet() {
        val view = layoutInflater.inflate(R.layout.action_sheet_weekly, null)
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        dialog.setContentView(view)
        dialog.show()

        // Matching uses each box's displayed text, so saved weekdays must equal the labels
        // exactly; a value matching no label stays in hsWeekly but ticks nothing.
        for (item in hsWeekly) {
            if (item == dialog.findViewById<MaterialCheckBox>(R.id.cbSunday)!!.text.toString()) {
                dialog.findViewById<MaterialCheckBox>(R.id.cbSunday)!!.isChecked = true
            } else if (item == dialog.findViewById<MaterialCheckBox>(R.id.cbMonday)!!.text.toString()) {
                dialog.findViewById<MaterialCheckBox>(R.id.cbMonday)!!.isChecked = true
            } else if (item == dialog.findViewById<MaterialCheckBox>(R.id.cbTuesday)!!.text.toString()) {
                dialog.findViewById<MaterialCheckBox>(R.id.cbTuesday)!!.isChecked = true
            } else if (item == dialog.findViewById<MaterialCheckBox>(R.id.cbWednesday)!!.text.toString()) {
                dialog.findViewById<MaterialCheckBox>(R.id.cbWednesday)!!.isChecked = true
            } else if (item == dialog.findViewById<MaterialCheckBox>(R.id.cbThursday)!!.text.toString()) {
                dialog.findViewById<MaterialCheckBox>(R.id.cbThursday)!!.isChecked = true
            } else if (item == dialog.findViewById<MaterialCheckBox>(R.id.cbFriday)!!.text.toString()) {
                dialog.findViewById<MaterialCheckBox>(R.id.cbFriday)!!.isChecked = true
            } else if (item == dialog.findViewById<MaterialCheckBox>(R.id.cbSaturday)!!.text.toString()) {
                dialog.findViewById<MaterialCheckBox>(R.id.cbSaturday)!!.isChecked = true
            }
        }

        dialog.findViewById<MaterialCheckBox>(R.id.cbSunday)!!.setOnClickListener {
            if (dialog.findViewById<MaterialCheckBox>(R.id.cbSunday)!!.isChecked) {
                hsWeekly.add(dialog.findViewById<MaterialCheckBox>(R.id.cbSunday)!!.text.toString())
            } else {
                hsWeekly.remove(dialog.findViewById<MaterialCheckBox>(R.id.cbSunday)!!.text.toString())
            }
        }
        dialog.findViewById<MaterialCheckBox>(R.id.cbMonday)!!.setOnClickListener {
            if (dialog.findViewById<MaterialCheckBox>(R.id.cbMonday)!!.isChecked) {
                hsWeekly.add(dialog.findViewById<MaterialCheckBox>(R.id.cbMonday)!!.text.toString())
            } else {
                hsWeekly.remove(dialog.findViewById<MaterialCheckBox>(R.id.cbMonday)!!.text.toString())
            }
        }
        dialog.findViewById<MaterialCheckBox>(R.id.cbTuesday)!!.setOnClickListener {
            if (dialog.findViewById<MaterialCheckBox>(R.id.cbTuesday)!!.isChecked) {
                hsWeekly.add(dialog.findViewById<MaterialCheckBox>(R.id.cbTuesday)!!.text.toString())
            } else {
                hsWeekly.remove(dialog.findViewById<MaterialCheckBox>(R.id.cbTuesday)!!.text.toString())
            }
        }
        dialog.findViewById<MaterialCheckBox>(R.id.cbWednesday)!!.setOnClickListener {
            if (dialog.findViewById<MaterialCheckBox>(R.id.cbWednesday)!!.isChecked) {
                hsWeekly.add(dialog.findViewById<MaterialCheckBox>(R.id.cbWednesday)!!.text.toString())
            } else {
                hsWeekly.remove(dialog.findViewById<MaterialCheckBox>(R.id.cbWednesday)!!.text.toString())
            }
        }
        dialog.findViewById<MaterialCheckBox>(R.id.cbThursday)!!.setOnClickListener {
            if (dialog.findViewById<MaterialCheckBox>(R.id.cbThursday)!!.isChecked) {
                hsWeekly.add(dialog.findViewById<MaterialCheckBox>(R.id.cbThursday)!!.text.toString())
            } else {
                hsWeekly.remove(dialog.findViewById<MaterialCheckBox>(R.id.cbThursday)!!.text.toString())
            }
        }
        dialog.findViewById<MaterialCheckBox>(R.id.cbFriday)!!.setOnClickListener {
            if (dialog.findViewById<MaterialCheckBox>(R.id.cbFriday)!!.isChecked) {
                hsWeekly.add(dialog.findViewById<MaterialCheckBox>(R.id.cbFriday)!!.text.toString())
            } else {
                hsWeekly.remove(dialog.findViewById<MaterialCheckBox>(R.id.cbFriday)!!.text.toString())
            }
        }
        dialog.findViewById<MaterialCheckBox>(R.id.cbSaturday)!!.setOnClickListener {
            if (dialog.findViewById<MaterialCheckBox>(R.id.cbSaturday)!!.isChecked) {
                hsWeekly.add(dialog.findViewById<MaterialCheckBox>(R.id.cbSaturday)!!.text.toString())
            } else {
                hsWeekly.remove(dialog.findViewById<MaterialCheckBox>(R.id.cbSaturday)!!.text.toString())
            }
        }
        // WeeklyJsonArray is rebuilt on profile load and on Submit, so closing the sheet another
        // way keeps the previous array while hsWeekly may already have changed. hsWeekly is a
        // HashSet, so the order of the days in the array is not fixed.
        dialog.findViewById<MaterialButton>(R.id.btnSubmit)!!.setOnClickListener {
            WeeklyJsonArray = JSONArray()
            for (item in hsWeekly) {
                WeeklyJsonArray.put(item)
            }

            Log.e("Week==", WeeklyJsonArray.toString())
            dialog.dismiss()
        }
        // design_bottom_sheet is the Material bottom sheet container; clearing its background
        // leaves only the inflated layout's background visible.
        val bottomSheet: FrameLayout = dialog.findViewById(R.id.design_bottom_sheet)!!
        bottomSheet.background = null
    }

    /**
     * Formats a 24-hour hour and minute for the labels, e.g. 14 and 5 give 2:05 PM; the AM/PM text
     * follows the default locale.
     */
    private fun getTime(hr: Int, min: Int): String {
        val time = Calendar.getInstance()
        time[Calendar.HOUR_OF_DAY] = hr
        time[Calendar.MINUTE] = min
        val formatter =
            SimpleDateFormat("h:mm a")
        return formatter.format(time.time)
    }

    /**
     * Fills the category spinner. Inserts a placeholder titled title_nature_of_work at index 0 of
     * the caller's list, so list positions equal spinner positions and each real category sits one
     * place later than in the server answer.
     */
    private fun setDataNatureOfWork(arrayList: MutableList<ResponseCategory>) {
        val category = ResponseCategory()
        category.title = getString(R.string.title_nature_of_work)
        arrayList.add(0, category)
        val myadapter: ArrayAdapter<ResponseCategory> =
            object : ArrayAdapter<ResponseCategory>(
                requireContext(),
                R.layout.row_spinner,
                arrayList
            ) {
                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    // Each call inflates a fresh row rather than reusing convertView, and
                    // getDropDownView returns the same kind of row.
                    val itemView =
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.row_spinner,
                            parent,
                            false
                        )
                    val textView = itemView.findViewById<View>(R.id.rbSpinnerItem) as RadioButton
                    textView.setButtonDrawable(null)
                    // Row 0 is grey and, through isEnabled, cannot be picked from the drop-down.
                    if (position == 0) {
                        textView.setTextColor(Color.LTGRAY)
                    }
                    textView.text = arrayList[position].title
                    return itemView
                }

                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    return getView(position, convertView, parent)
                }

                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }
            }
        requireView().findViewById<Spinner>(R.id.spCategoryWork).adapter = myadapter
        // Selects the row whose id equals AppController.CATEGORY_ID. The listener is attached
        // afterwards, but the spinner reports its selection at layout, so a preselected category
        // still loads its children.
        for ((i, item) in arrayList.withIndex()) {
            if (item._id.toString() == (requireActivity().application as AppController).CATEGORY_ID) {
                println("the element at $i is $item")
                requireView().findViewById<Spinner>(R.id.spCategoryWork).setSelection(i)
            }
        }
        requireView().findViewById<Spinner>(R.id.spCategoryWork).onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 is the placeholder and is ignored; a real pick writes CATEGORY_ID
                    // and reloads the child categories.
                    if (position != 0) {
                        mCategoryId = arrayList[position]._id.toString()
                        (requireActivity().application as AppController).CATEGORY_ID =
                            arrayList[position]._id.toString()
                        callGetChildCategoryEndpoint()
                    }
                }
            }

    }


    /**
     * Same placeholder-and-adapter pattern for experience levels. The spinner is disabled and
     * dimmed, so it only displays the row whose title equals mExperienceLevel; a real pick would
     * set mExperienceId to that row's id.
     */
    private fun setYearsOfExperince(arrayList: MutableList<ResponseCategory>) {
        val category = ResponseCategory()
        category.title = getString(R.string.title_years_of_experience)
        arrayList.add(0, category)

        val myadapter: ArrayAdapter<ResponseCategory> =
            object : ArrayAdapter<ResponseCategory>(
                requireContext(),
                R.layout.row_spinner,
                arrayList
            ) {
                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val itemView =
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.row_spinner,
                            parent,
                            false
                        )
                    val textView = itemView.findViewById<View>(R.id.rbSpinnerItem) as RadioButton
                    textView.setButtonDrawable(null)
                    if (position == 0) {
                        textView.setTextColor(Color.LTGRAY)
                    }
                    textView.text = arrayList[position].title
                    return itemView
                }

                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    return getView(position, convertView, parent)
                }

                override fun isEnabled(position: Int): Boolean {
                    return position != 0
                }
            }
        requireView().findViewById<Spinner>(R.id.spYearsOfExperience).isEnabled = false
        requireView().findViewById<Spinner>(R.id.spYearsOfExperience).alpha = 0.5F
        requireView().findViewById<Spinner>(R.id.spYearsOfExperience).adapter = myadapter
        for ((i, item) in arrayList.withIndex()) {
            if (item.title.toString() == mExperienceLevel) {
                println("the element at $i is $item")
                requireView().findViewById<Spinner>(R.id.spYearsOfExperience).setSelection(i)
            }
        }
        requireView().findViewById<Spinner>(R.id.spYearsOfExperience).onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (position != 0) {
                        mExperienceId = arrayList[position]._id.toString()
                    }
                }
            }

    }


    /**
     * Fills the work start year spinner from workingyear, preselects the year stored in prefs
     * under workingexperience, and on a pick sets WorkingExperience and the years-of-experience
     * label.
     */
    private fun setWorkingExperince() {
        val myadapter: ArrayAdapter<String> =

            object : ArrayAdapter<String>(
                requireContext(),
                R.layout.row_spinner,
                workingyear
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    // Drop-down rows reuse the adapter's view, so every style is set again for
                    // each row: row 0 is a bold black 20sp header, the selected year gets
                    // ic_radio_on_button and the others ic_radio_off_button, all at 16sp.
                    val view: View = super.getDropDownView(position, convertView, parent)
                    val textView = view as RadioButton
                    textView.setTypeface(textView.typeface, Typeface.NORMAL)
                    textView.setPadding(80, 0, 0, 0)
                    textView.setButtonDrawable(null)
                    textView.setText(workingyear[position])
                    if (position == 0) {
                        textView.setTypeface(textView.typeface, Typeface.BOLD)
                        textView.setTextColor(Color.BLACK)
                        textView.setTextSize(20F)
                        textView.setButtonDrawable(null)
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, 0, 0
                        )
                    } else {

                        // selectedItemPosition is read when the row is drawn, so reopening the
                        // list marks the current year.
                        if (position == requireView().findViewById<Spinner>(R.id.spYearsOfWorking).selectedItemPosition && position != 0) {
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_radio_on_button, 0, 0, 0
                            )
                            textView.setTextSize(16F)
                            textView.setTypeface(textView.typeface, Typeface.NORMAL)
                            textView.isChecked = true

                        } else if (position != requireView().findViewById<Spinner>(R.id.spYearsOfWorking).selectedItemPosition && position != 0) {
                            textView.setTextSize(16F)
                            textView.setTypeface(textView.typeface, Typeface.NORMAL)
                            if (position == 0) {
                                textView.setTextColor(Color.LTGRAY)
                                textView.setButtonDrawable(null)

                                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0, 0, 0, 0
                                )
                            } else {
                                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    R.drawable.ic_radio_off_button,
                                    0,
                                    0,
                                    0
                                )
                            }

                            textView.isChecked = false

                        }

                    }
                    return textView
                }

                override fun isEnabled(position: Int): Boolean {
                    return if (position == 0) {
                        false
                    } else {
                        true
                    }
                }

                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val itemView =
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.row_spinner,
                            parent,
                            false
                        )
                    val textView = itemView.findViewById<View>(R.id.rbSpinnerItem) as RadioButton
                    textView.setButtonDrawable(null)
                    if (position == 0) {
                        textView.setTextColor(Color.LTGRAY)
                        textView.setText(workingyear[position])
                    } else {
                        textView.setText(workingyear[position])
                    }

                    return itemView
                }
            }

        requireView().findViewById<Spinner>(R.id.spYearsOfWorking).adapter = myadapter

        Log.e(
            "TAG",
            "setWorkingExperince: " + SharedPrefsManager.getInstance()
                .getString("workingexperience", "")
        )

        // Compares each entry with the stored text; a stored value not in the list, such as a year
        // before 1980, leaves row 0 selected.
        for ((i, item) in workingyear.withIndex()) {
            println("the element at $i is $item")
            if (item == SharedPrefsManager.getInstance().getString("workingexperience", "")) {
                println("the element at $i is $item")
                requireView().findViewById<Spinner>(R.id.spYearsOfWorking).setSelection(i)
            }
        }
        requireView().findViewById<Spinner>(R.id.spYearsOfWorking).onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Years of experience are current year minus start year: in 2025, picking 2015
                    // sets WorkingExperience to 2015, mExperienceId to 10 and the label to 10
                    // Years; picking the current year gives 0.
                    if (position != 0) {
                        WorkingExperience = workingyear[position]

                        mExperienceId = (Integer.parseInt(currentyear) - Integer.parseInt(
                            WorkingExperience
                        )).toString()
                        requireView().findViewById<MaterialTextView>(R.id.tvexperience1).text =
                            mExperienceId + " Years"

                    }
                }
            }

    }

    /**
     * Opens a list dialog of the given sub-categories with Select All, Cancel and Done; only Done
     * writes a result back to AppController and the sub-category field.
     */
    fun showSubCategoryDialog(arrayList: List<ResponseCategory>) {
        val dialog = AlertDialog.Builder(requireContext()).create()
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.custom_dialog_list, null)
        // Match-parent width and wrap-content height are copied onto the window's current
        // attributes before the dialog is shown.
        val wmlp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        wmlp.copyFrom(dialog.window?.getAttributes())
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.setAttributes(wmlp)

        dialog.setView(dialogView)
        val tvTitle = dialogView.findViewById<View>(R.id.title) as TextView
        val cbSelectAll = dialogView.findViewById<View>(R.id.cbSelectAll) as CheckBox
        val recyclerView = dialogView.findViewById<View>(R.id.recycler_view) as RecyclerView
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel) as Button
        val btnDone = dialogView.findViewById<View>(R.id.btnDone) as Button
        tvTitle.text = getString(R.string.title_sub_category)
        dialog.show()

        // The dialog edits a copy of the AppController list, so Cancel restores the stored
        // selection.
        alSelectedSubCat = ArrayList()
        alSelectedSubCat =
            ArrayList((requireActivity().application as AppController).SELECTED_SUB_CATEGORY!!)

        // The callback adds or removes the row's id and keeps Select All in step: it is ticked only
        // when every sub-category is selected.
        val adapterlanguage = MultiSubCategoryAdapter(
            requireContext(),
            arrayList,
            alSelectedSubCat,
            EditSubCategoryCheckListener(cbSelectAll, this, arrayList)
        )
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapterlanguage
        // Select All starts ticked only when the counts match, e.g. 3 selected of 3 listed.
        cbSelectAll.isChecked = (alSelectedSubCat.size == arrayList.size)
        dialog!!.setCanceledOnTouchOutside(false)
        cbSelectAll.setOnClickListener {
            if (cbSelectAll.isChecked) {
                for (mProgramOfStudy in arrayList) {
                    // Select All adds only ids that are not selected yet.
                    mProgramOfStudy._id?.let { if (!alSelectedSubCat.contains(it)) alSelectedSubCat.add(it) }
                }
            } else {
                // Unticking Select All clears every selected id, including any not in this list.
                alSelectedSubCat.clear()
            }
            adapterlanguage.notifyDataSetChanged()
        }
        // Cancel points alSelectedSubCat at the AppController list itself, dropping the copy that
        // held the dialog's changes.
        btnCancel.setOnClickListener {
            alSelectedSubCat =
                (requireActivity().application as AppController).SELECTED_SUB_CATEGORY!!
            dialog.dismiss()
        }
        // Done rebuilds the selection in subCategoryList order, which drops duplicates and any ids
        // not in the list. It is stored as a new list, and alSelectedSubCat then refers to that
        // list.
        btnDone.setOnClickListener {
            (requireActivity().application as AppController).SELECTED_SUB_CATEGORY =
                ArrayList()
            val pStudyValue = ArrayList<Int>()
            var subtitle = ""
            for (item in arrayList) {
                if (alSelectedSubCat!!.contains(item._id)) {
                    item._id?.let { pStudyValue.add(it) }
                    subtitle += item.title + ", "
                }
            }

            (requireActivity().application as AppController).SELECTED_SUB_CATEGORY =
                pStudyValue
            alSelectedSubCat = pStudyValue
            if (subtitle.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.spSubCategoryWork).text =
                    subtitle.dropLast(1)
            } else {
                requireView().findViewById<TextView>(R.id.spSubCategoryWork).text = subtitle
            }
            dialog.dismiss()
        }
    }

    /**
     * Loads the profile and copies it into fields and widgets. The progress bar stays visible
     * until any answer, null included, arrives.
     */
    private fun callGetUserDetailsEndpoint(login_user_id: String) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel!!.getUserDetail(login_user_id)
            viewModel!!.observableUserProfileDetails.observe(
                viewLifecycleOwner,
                { userProfileDetailsModel: GetUserProfileDetailsModel? ->
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                    if (userProfileDetailsModel != null) {
                        // The !! makes a null success flag throw, so the answer must always carry
                        // it.
                        if (userProfileDetailsModel.success!!) {
                            Log.e("TAG", "callGetUserDetailsEndpoint: " + userProfileDetailsModel)
                            if (userProfileDetailsModel.response != null) {
                                try {

                                    val sdf = SimpleDateFormat("HH:mm:ss")
                                    val startTime1 = userProfileDetailsModel.response?.start_time
                                    // A null or empty start_time is skipped. The same holds for
                                    // end_time, weekly_working_slots and start_date.
                                    if (!startTime1.isNullOrEmpty()) {
                                        // E.g. 09:30:00 sets hour 9 and minute 30 and the label
                                        // 9:30 AM. The about text is filled only in this branch,
                                        // so a profile without start_time leaves the about field
                                        // empty.
                                        val timeArray1 = startTime1.split(":").toTypedArray()
                                        aboutme = userProfileDetailsModel.response!!.about_me
                                        requireView().findViewById<EditText>(R.id.eteditabout)
                                            .setText(aboutme)
                                        startCalAfterSet.set(
                                            Calendar.HOUR_OF_DAY,
                                            timeArray1[0].toInt()
                                        )
                                        startCalAfterSet.set(
                                            Calendar.MINUTE,
                                            timeArray1[1].toInt()
                                        )
                                        requireView().findViewById<TextView>(R.id.btnStartTime).text =
                                            getTime(
                                                startCalAfterSet.get(Calendar.HOUR_OF_DAY),
                                                startCalAfterSet.get(Calendar.MINUTE)
                                            )
                                        startTimeValue = sdf.format(startCalAfterSet.time)
                                    }
                                    val endTime1 = userProfileDetailsModel.response?.end_time
                                    if (!endTime1.isNullOrEmpty()) {
                                        val timeArray2 = endTime1.split(":").toTypedArray()
                                        endCalAfterSet.set(Calendar.HOUR_OF_DAY, timeArray2[0].toInt())
                                        endCalAfterSet.set(Calendar.MINUTE, timeArray2[1].toInt())
                                        requireView().findViewById<TextView>(R.id.btnEndTime).text =
                                            getTime(
                                                endCalAfterSet.get(Calendar.HOUR_OF_DAY),
                                                endCalAfterSet.get(Calendar.MINUTE)
                                            )
                                        endTimeValue = sdf.format(endCalAfterSet.time)
                                    }
                                    // Sets workingType and the buttons' visibility and tint for
                                    // the saved type; any other value, null included, leaves
                                    // workingType and the buttons as they are.
                                    when (userProfileDetailsModel.response?.working_type) {
                                        "Daily" -> {
                                            workingType = "Daily"
                                            requireView().findViewById<MaterialButton>(R.id.btnWeekly).visibility =
                                                View.GONE
                                            requireView().findViewById<MaterialButton>(R.id.btnDaily).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<MaterialButton>(R.id.btnMonthly).visibility =
                                                View.INVISIBLE
                                            requireView().findViewById<MaterialButton>(R.id.btnDaily).backgroundTintList =
                                                resources.getColorStateList(R.color.colorPrimary)
                                            requireView().findViewById<MaterialButton>(R.id.btnDaily).setTextColor(
                                                ContextCompat.getColor(requireContext(), R.color.white)
                                            )
                                        }
                                        "Monthly" -> {
                                            workingType = "Monthly"
                                            requireView().findViewById<MaterialButton>(R.id.btnWeekly).visibility =
                                                View.GONE
                                            requireView().findViewById<MaterialButton>(R.id.btnDaily).visibility =
                                                View.GONE
                                            requireView().findViewById<MaterialButton>(R.id.btnMonthly).visibility =
                                                View.INVISIBLE
                                            requireView().findViewById<MaterialButton>(R.id.btnMonthly).backgroundTintList =
                                                resources.getColorStateList(R.color.colorPrimary)
                                            requireView().findViewById<MaterialButton>(R.id.btnMonthly).setTextColor(
                                                ContextCompat.getColor(requireContext(), R.color.white)
                                            )
                                        }
                                        "Weekly" -> {
                                            workingType = "Weekly"
                                            requireView().findViewById<MaterialButton>(R.id.btnWeekly).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<MaterialButton>(R.id.btnDaily).visibility =
                                                View.GONE
                                            requireView().findViewById<MaterialButton>(R.id.btnMonthly).visibility =
                                                View.INVISIBLE
                                            requireView().findViewById<MaterialButton>(R.id.btnWeekly).backgroundTintList =
                                                resources.getColorStateList(R.color.colorPrimary)
                                            requireView().findViewById<MaterialButton>(R.id.btnWeekly).setTextColor(
                                                ContextCompat.getColor(requireContext(), R.color.white)
                                            )
                                        }
                                    }
                                    // Only a value of 1 changes anything, so the load never clears
                                    // these flags.
                                    if (userProfileDetailsModel.response!!.is_package == 1) {
                                        requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked =
                                            true
                                        isPackage =
                                            if (requireView().findViewById<MaterialCheckBox>(R.id.cbPackage).isChecked) 1 else 0
                                    }
                                    if (userProfileDetailsModel.response!!.is_hourly == 1) {
                                        requireView().findViewById<CheckBox>(R.id.cbHourly).isChecked =
                                            true
                                        isHourly =
                                            if (requireView().findViewById<CheckBox>(R.id.cbHourly).isChecked) 1 else 0
                                    }
                                    if (userProfileDetailsModel.response!!.is_rfq == 1) {
                                        requireView().findViewById<CheckBox>(R.id.cbRFQ).isChecked = true
                                        isRFQ = 1
                                    }

                                    // Applied here as well as in the category Change handler, so
                                    // the field's state matches the bookings from the start.
                                    isUseHasBooking = userProfileDetailsModel.user_has_booking

                                    if (isUseHasBooking){
                                        requireView().findViewById<TextView>(R.id.spSubCategoryWork).isEnabled = false
                                        requireView().findViewById<TextView>(R.id.spSubCategoryWork).alpha = 0.6F
                                    }else{
                                        requireView().findViewById<TextView>(R.id.spSubCategoryWork).isEnabled = true
                                        requireView().findViewById<TextView>(R.id.spSubCategoryWork).alpha = 1F
                                    }

                                    val level = userProfileDetailsModel.response!!.experience_level
                                    if (!level.isNullOrEmpty()) {
                                        mExperienceLevel =
                                            userProfileDetailsModel.response!!.experience_level
                                        // Shows the loaded level in a short toast.
                                        Toast.makeText(requireContext(), "" + mExperienceLevel, Toast.LENGTH_SHORT).show()
                                    }

                                    // A missing level id falls back to 1; a present one is also
                                    // shown in the label, e.g. id 3 gives 3 Years.
                                    val experince_id = userProfileDetailsModel.response!!.experience_level_id
                                    if (experince_id.isNullOrEmpty()) {
                                        mExperienceId = "1"

                                    } else {

                                        mExperienceId =
                                            userProfileDetailsModel.response!!.experience_level_id!!.toString()

                                        requireView().findViewById<MaterialTextView>(R.id.tvexperience1).text =
                                            mExperienceId + " Years"

                                    }

                                    // The year is stored in prefs before setWorkingExperince runs,
                                    // because that method finds the row to select by reading
                                    // prefs.
                                    val workingexperience_id = userProfileDetailsModel.response!!.work_start_year.toString()
                                    if (workingexperience_id.isNotEmpty()) {
                                        SharedPrefsManager.getInstance().setString(
                                            "workingexperience",
                                            userProfileDetailsModel.response!!.work_start_year.toString()
                                        )
                                        setWorkingExperince()
                                    }

                                    val weekdays = userProfileDetailsModel.response?.weekly_working_slots
                                    if (!weekdays.isNullOrEmpty()) {
                                        // weekly_working_slots is JSON array text, e.g.
                                        // ["Monday","Friday"]; its items are added to hsWeekly and
                                        // WeeklyJsonArray is then built from the whole set.
                                        val jsonArray = JSONArray(weekdays)
                                        for (i in 0 until jsonArray.length()) {
                                            hsWeekly.add(jsonArray.get(i).toString())
                                        }
                                        WeeklyJsonArray = JSONArray(hsWeekly)
                                    }
                                    val mStartDate = userProfileDetailsModel.response!!.start_date
                                    if (!mStartDate.isNullOrEmpty()) {
                                        // E.g. 2025-07-09T00:00:00 keeps 2025-07-09; the label
                                        // shows 2025/07/09, year first, unlike the d/M/yyyy form
                                        // used elsewhere, and selectedDate is rebuilt as
                                        // 2025-07-09.
                                        val datearray = mStartDate.split("T").toTypedArray()
                                        val mdatearrays = datearray[0].split("-").toTypedArray()
                                        val mcalDate = Calendar.getInstance()
                                        mcalDate[Calendar.YEAR] = mdatearrays[0].toInt()
                                        // Calendar months are zero-based, the stored date is not
                                        mcalDate[Calendar.MONTH] = mdatearrays[1].toInt() - 1
                                        mcalDate[Calendar.DAY_OF_MONTH] = mdatearrays[2].toInt()
                                        requireView().findViewById<TextView>(R.id.tvDatePicker).text =
                                            mdatearrays[0] + "/" + mdatearrays[1] + "/" + mdatearrays[2]
                                        selectedDate  = SimpleDateFormat("yyyy-MM-dd").format(mcalDate.getTime())
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else if (userProfileDetailsModel.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            val message = userProfileDetailsModel.message
                            if (message != null) {
                                openDialog(message)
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
     * Loads experience levels and passes them to setYearsOfExperince; a non-null failed answer
     * shows nothing.
     */
    private fun callGetYearOfExperienceEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel!!.getExperienceLevels()
            viewModel!!.observableExperience.observe(
                viewLifecycleOwner,
                { categoryResponse: CategoryModel? ->
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                        View.INVISIBLE
                    if (categoryResponse != null) {
                        if (categoryResponse.success == true) {
                            if (categoryResponse.response?.isNotEmpty() == true) {
                                val categories: MutableList<ResponseCategory> = ArrayList()
                                for (category in categoryResponse.response!!) {
                                    categories.add(category)
                                }
                                setYearsOfExperince(categories)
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

}
