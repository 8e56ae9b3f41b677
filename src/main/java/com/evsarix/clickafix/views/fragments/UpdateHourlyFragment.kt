/*
 * Lets a provider choose and price hourly packages, then save them. In onViewCreated it fetches
 * the hourly rows through the view model and marks the rows whose hours match the "selected_hours"
 * argument as checked, with their saved price. It then shows the rows in a SelectHourlyAdapter. On
 * submit it reads the checked rows from the adapter's alHourly list, builds a JSON array of hours
 * and price, and sends it with the user id from shared preferences. The view model is created in
 * onCreateView, which must run before onViewCreated uses it.
 */
package com.evsarix.clickafix.views.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.HourlyListModel
import com.evsarix.clickafix.model.HourlyResponse
import com.evsarix.clickafix.model.SelectedHourlyPricesModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.adapters.SelectHourlyAdapter
import org.json.JSONArray
import org.json.JSONObject

class UpdateHourlyFragment : BaseFragment() {

    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Replaced by the argument list in onViewCreated; it becomes null when that key is absent, and
     * then no row is pre-selected.
     */
    var alSelectedHours: ArrayList<SelectedHourlyPricesModel.SelectedHourlyResponse>? = ArrayList()
    /**
     * One list instance is reused across fetches and handed to each new adapter.
     */
    private var listResp = ArrayList<HourlyResponse>()
    /**
     * Keeps the dialog of the running save, so a second tap is ignored while that dialog is
     * showing.
     */
    private var updateProgress: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Scoped to the fragment, so the view model survives view recreation while the fragment
        // lives.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)

        return inflater.inflate(R.layout.fragment_select_hourly, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvItems = requireView().findViewById(R.id.recyclerviewHourly) as RecyclerView
        // The layout manager is set here, before the observer attaches an adapter once data
        // arrives.
        rvItems.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)

        try {
            // Without arguments no fetch is made and the list stays empty, but the submit button
            // is still wired.
            if (arguments != null) {
                alSelectedHours = requireArguments().getParcelableArrayList("selected_hours")
                callGetHourlyEndpoint()
            }
        } catch (e: Exception) {
            // Any failure here is only printed, and initListener still runs afterwards.
            e.printStackTrace()
        }
        initListener()
        requireActivity().title = ""
    }

    private fun initListener() {
        requireView().findViewById<MaterialButton>(R.id.btnSubmit)
            .setOnClickListener {
                val list: List<HourlyResponse> = SelectHourlyAdapter.alHourly
                    .filter { it.isChecked && (it.editPackagePrice.isNullOrEmpty()) }

                var hourlyJsonArray = JSONArray()
                val dataArrayList = ArrayList<HourlyResponse>()
                // Only checked rows are sent, taken from the adapter's alHourly rather than from
                // listResp.
                for (i in SelectHourlyAdapter.alHourly.filter { it.isChecked }) {
                    dataArrayList.add(i)
                }

                for (json in dataArrayList) {
                    val contact = JSONObject()
                    contact.put("hours", json.hours)
                    // An edited price takes priority. If editPackagePrice is null, the row's
                    // listed price is sent, so a checked row with hours 2, price 40 and no edit
                    // gives one object with hours 2 and price 40.
                    contact.put("price", json.editPackagePrice ?: json.price)
                    // put the contact into array.
                    hourlyJsonArray.put(contact)
                }
                Log.e("hourlyJsonArray=  ", hourlyJsonArray.toString())

                val user_id = SharedPrefsManager.getInstance().getString("user_id", "")
                callUpdateHourlyEndpoint(user_id!!, hourlyJsonArray)
            }
    }


    private fun callGetHourlyEndpoint() {
        // When offline, no request is made and only the network dialog is shown.
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getHours()
            // A new observer tied to the view lifecycle is added on each call, after the fetch has
            // been triggered.
            viewModel.observableHoursList.observe(viewLifecycleOwner, Observer<HourlyListModel> {
                when {
                    it == null -> {
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                    it.success == true -> {
                        if (!it.response.isNullOrEmpty()) {
                            // The list is cleared first, so each success delivered to this
                            // observer leaves one copy of the fetched rows in listResp.
                            listResp.clear()
                            listResp.addAll(it.response!!)
                            if (!alSelectedHours.isNullOrEmpty()) {
                                listResp.forEach { response ->
                                    alSelectedHours?.forEach { selResponse ->
                                        if (response.hours == selResponse.hours.toString()) {
                                            // A matched row starts checked with its saved price in
                                            // the edit field, so submitting without changes sends
                                            // it again.
                                            response.editPackagePrice = selResponse.price.toString()
                                            response.isChecked = true
                                        }
                                    }
                                }
                            }
                            val rvItems = requireView().findViewById(R.id.recyclerviewHourly) as RecyclerView
                            // The row callback only logs the edited price and does not change any
                            // state.
                            rvItems.adapter = SelectHourlyAdapter(listResp, { position ->

                                Log.e("EditTExt==", "${position.editPackagePrice}")

                            })
                        }
                    }
                    else -> {
                        // A failure with a null message shows no dialog.
                        it.message?.let { it1 -> openDialog(it1) }
                    }
                }
            })
        } else {
            openNetworkCheckDialog()
        }
    }

    private fun callUpdateHourlyEndpoint(user_id: String, param: JSONArray) {

        // Returns without sending while an earlier save's dialog is still visible.
        if (updateProgress?.isShowing == true) return
        val progress = ProgressDialog(activity)
        updateProgress = progress
        progress.setMessage("Loading...")
        progress.show()


        // The request is started first and the observer is added after it. Each save adds another
        // observer.
        viewModel.updatUserHourlyCharges(user_id, param)
        // A response with its success flag set dismisses the progress dialog and returns to
        // MyProfileFragment; any other response stays here and shows a message.
        viewModel.observableUpdateHourly.observe(viewLifecycleOwner, Observer<CommonResponseModel> {
            if (it != null && it.success == true) {
                progress.dismiss()
                findNavController().popBackStack()
            } else if (it != null) {
                progress.dismiss()
                openDialog(it.message ?: getString(R.string.Warning_something_went_wrong))
            } else {
                progress.dismiss()
                openDialog(getString(R.string.Warning_something_went_wrong))
            }
        })
    }

    fun logUpdateHourlyPackageEvent() {

        // requireContext throws if the fragment is not attached, so this should only be called
        // while it is attached.
        val logger = AppEventsLogger.newLogger(requireContext())
        logger.logEvent("Update Hourly  Packages")
    }

}
