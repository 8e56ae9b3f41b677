/*
 * Lets a provider pick hourly packages, set a price for each, and send the selection to the server
 * before returning to the previous screen. On view creation it reads any earlier selection from
 * the arguments and fetches the hour list through ProviderCompleteProfileModel. Rows matching that
 * selection are pre-checked and pre-priced, then handed to SelectHourlyAdapter. Submit reads the
 * checked rows from the adapter's shared alHourly list, posts them as JSON, and on success logs
 * analytics, leaves a result for the previous back-stack entry and pops. A local broadcast
 * receiver, active only between onResume and onPause, sets hourlymodified so the analytics event
 * can say whether prices changed.
 */
package com.evsarix.clickafix.views.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.HourlyResponse
import com.evsarix.clickafix.model.SelectedHourlyPricesModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.adapters.SelectHourlyAdapter
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import org.json.JSONArray
import org.json.JSONObject

class SelectHourlyFragment : BaseFragment() {
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Earlier selection passed in under "selected_hours"; it can become null if the argument is
     * absent, which the isNullOrEmpty check in the fetch handles.
     */
    var alSelectedHours: ArrayList<SelectedHourlyPricesModel.SelectedHourlyResponse>? =
        arrayListOf()
    /**
     * Server hour list; selected entries are marked here before the list is given to the adapter.
     */
    private var listResp = ArrayList<HourlyResponse>()
    private var fromEdit = false
    private var countbroadcastreciver: BroadcastReceiver? = null
    /**
     * Starts false and only ever becomes true, once a HOURLYPRIZECHANGE broadcast arrives while
     * the fragment is resumed; it picks which analytics event is sent on success.
     */
    private var hourlymodified: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the fetch and update LiveData observed below belong to this
        // screen only.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(R.layout.fragment_select_hourly, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewHourly).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        try {
            // The hour list is fetched only when arguments exist; with no arguments the
            // RecyclerView gets no adapter.
            if (arguments != null) {
                alSelectedHours =
                    requireArguments().getParcelableArrayList<SelectedHourlyPricesModel.SelectedHourlyResponse>(
                        "selected_hours"
                    )
                fromEdit =
                    requireArguments().getBoolean("from_edit", false)


                callGetHourlyEndpoint()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Created here but registered only in onResume, which runs after onViewCreated, so the
        // non-null assertions there and in onPause find it set.
        countbroadcastreciver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == Constant.HOURLYPRIZECHANGE) {
                    hourlymodified = true
                }
            }
        }
        initListener()

    }

    private fun initListener() {
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            // Reads the adapter's shared alHourly list rather than listResp, so prices typed into
            // the rows are what get checked and sent.
            val alIsCheckedList = SelectHourlyAdapter.alHourly.filter { it.isChecked }
            // Only an empty string blocks submit; a checked row whose editPackagePrice is null
            // passes and is priced from its default below.
            val alCheckedWith0 = alIsCheckedList.filter { it.editPackagePrice?.isEmpty() == true }
            Log.e("TAG", "initListener: " + alCheckedWith0.isNotEmpty().toString())
            if (alCheckedWith0.isNotEmpty())

                openDialog(getString(R.string.please_enter_price))
            else {
                val hourlyJsonArray = JSONArray()
                val alHourly = ArrayList<HourlyResponse>()
                val filterList = SelectHourlyAdapter.alHourly.filter { it.isChecked }
                filterList.forEach { hourlyResponse ->
                    val objs = JSONObject()
                    objs.put("hours", hourlyResponse.hours)
                    // Falls back to the server price when no edited price exists, e.g.
                    // editPackagePrice null and price 500 sends 500 for that hour.
                    objs.put("price", hourlyResponse.editPackagePrice ?: hourlyResponse.price)
                    hourlyJsonArray.put(objs)
                }
                Log.e("hourlyJsonArray=  ", hourlyJsonArray.toString())
                // An absent user id becomes an empty string, so the update is still sent.
                val user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                callUpdateHourlyEndpoint(user_id, hourlyJsonArray)
            }
        }
    }

    private fun callGetHourlyEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getHours()
            viewModel.observableHoursList.observe(viewLifecycleOwner, Observer
            {
                if (it != null) {
                    if (it.success == true) {
                        val resp = it.response
                        // An empty response leaves the previous list and adapter untouched and
                        // shows no message.
                        if (resp!!.isNotEmpty()) {
                            listResp.clear()
                            listResp.addAll(resp)
                            // Compares every server row with every selected entry, so the cost
                            // grows with the product of the two list sizes.
                            if (!alSelectedHours.isNullOrEmpty()) {
                                listResp.forEach { hourlyResponse ->
                                    alSelectedHours!!.forEach { selectedHourlyResponse ->
                                        if (hourlyResponse.hours == selectedHourlyResponse.hours.toString()) {
                                            hourlyResponse.editPackagePrice =
                                                selectedHourlyResponse.price.toString()
                                            hourlyResponse.isChecked = true
                                        }
                                    }
                                }
                            }
                            // A new adapter is attached each time the LiveData emits, replacing
                            // any rows shown before.
                            requireView().findViewById<RecyclerView>(R.id.recyclerviewHourly).adapter =
                                SelectHourlyAdapter(listResp) {
                                    Log.e("EditTExt==", "${it.editPackagePrice}")
                                }
                        }
                    } else {
                        it.message?.let { openDialog(it) }
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else {
            openNetworkCheckDialog()
        }
    }


    private fun callUpdateHourlyEndpoint(user_id: String, hourlyJsonArray: JSONArray) {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.updatUserHourlyCharges(user_id, hourlyJsonArray)
            viewModel.observableUpdateHourly.observe(viewLifecycleOwner, Observer
            {
                if (it != null) {
                    // A null success flag throws here instead of falling through to the message
                    // branches.
                    if (it.success!!) {
                        logSubmitHourlyPackageEvent()
                        // Runs before navigation, while the fragment is still attached and context
                        // is available.
                        SegmentHourlyModifiedEvent(hourlymodified)/*segment track event*/
                        val navController = findNavController()
                        val previousBackStackEntry = navController.previousBackStackEntry
                        // Pass result to the target fragment
                        previousBackStackEntry?.savedStateHandle?.set("key", "set")
                        // Pop the child fragment from the stack
                        navController.popBackStack()
                    } else if (it.message == "Unauthorized") {
                        // An "Unauthorized" message is treated as an expired session rather than
                        // shown in a dialog.
                        logoutOnTokenExpire()
                    } else {
                        it.message?.let { msg -> openDialog(msg) }
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else {
            openNetworkCheckDialog()
        }
    }

    fun logSubmitHourlyPackageEvent() {

        val logger = AppEventsLogger.newLogger(requireContext())
        logger.logEvent("Submit Hourly  Packages")
    }

    /**
     * Both branches send the same properties and differ only in the event name chosen by modified.
     */
    fun SegmentHourlyModifiedEvent(modified: Boolean) {
        if (modified) {
            Analytics.with(context).track(
                "Hourly Price Modified",
                Properties().putValue(
                    "Android Version", "1.40"
                ).putValue(
                    "City", SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString()
                ).putValue(
                    "Zone", SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString()
                ).putValue(
                    "User Id",
                    SharedPrefsManager.getInstance().getString("user_id", "")
                ).putValue(
                    "Name",
                    SharedPrefsManager.getInstance().getString("user_name", "")
                ).putValue(
                    "Mobile Number",
                    SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "")
                )
            )
        } else {
            Analytics.with(context).track(
                "Hourly Price Not Modified",
                Properties().putValue(
                    "Android Version", "1.40"
                ).putValue(
                    "City", SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString()
                ).putValue(
                    "Zone", SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString()
                ).putValue(
                    "User Id",
                    SharedPrefsManager.getInstance().getString("user_id", "")
                ).putValue(
                    "Name",
                    SharedPrefsManager.getInstance().getString("user_name", "")
                ).putValue(
                    "Mobile Number",
                    SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "")
                )
            )
        }

    }

    override fun onPause() {
        // Pairs with the registration in onResume, so the receiver is never registered twice and
        // broadcasts sent while paused are not counted.
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(countbroadcastreciver!!)
        super.onPause()
    }

    override fun onResume() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Constant.HOURLYPRIZECHANGE)
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(countbroadcastreciver!!, intentFilter)
        super.onResume()
    }
}
