/*
 * Loads the packages for the sub-categories held on AppController, lets the provider price them,
 * and sends the chosen prices back to the server. onViewCreated turns the sub-category ids into a
 * JSON array, reads any saved packages and the edit flag from the arguments, and asks the view
 * model for packages. The packages observer copies saved prices onto the matching packages and
 * hands the list to SelectPackagesAdapter. On submit, initListener checks and serializes the
 * adapter's shared alPackage list and calls the update endpoint; success logs analytics, sets a
 * result on the previous back stack entry and pops back. A local receiver, registered in onResume
 * and removed in onPause, sets packagemodified, which picks the Segment event sent.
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
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.ResponsePackageList
import com.evsarix.clickafix.model.SeletedPackagesModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.adapters.SelectPackagesAdapter
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

import org.json.JSONArray
import org.json.JSONObject

/**
 * Fragment for entering package pricing.
 * Subcategory(s) are selected earlier by the user,
 * based up on selected Sub-category(s), a list of packages will be shown on the screen.
 * There will be an input field for each package, the input field is to be filled by provider for
 * entering the pricing for the package.
 * If Any error occurs during performing the network operation, an error message will be shown to the user
 */
class SelectPackagesFragment : BaseFragment() {

    /**
     * Created in onCreateView, so it exists before onViewCreated and the endpoint calls use it.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Sub-category ids copied from AppController; their order is the order they are put into
     * jsonArray.
     */
    var alSelectedCat: ArrayList<Int> = ArrayList()
    /**
     * Request body for getPackages, rebuilt empty on every onViewCreated so ids are not added
     * twice.
     */
    private lateinit var jsonArray: JSONArray
    /**
     * Prices saved earlier, read from the "selected_packages" argument; it can be null, which is
     * why later checks use ?.
     */
    var alUserPackages: ArrayList<SeletedPackagesModel.Response>? = ArrayList()

    /**
     * The same list instance is given to the adapter, so clearing and refilling it changes what
     * the adapter was built with.
     */
    private var listResp: ArrayList<ResponsePackageList> = ArrayList()
    private var fromEdit = false
    private var countbroadcastreciver: BroadcastReceiver? = null
    /**
     * Stays false unless a PACKAGEPRIZECHANGE broadcast arrives while the fragment is resumed.
     */
    private var packagemodified = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so its LiveData survives configuration changes with the
        // fragment.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)

        return inflater.inflate(R.layout.fragment_select_packages, container, false)
    }

    /**
     * Loads the packages for the selected sub-categories and sets up a broadcast receiver
     * that marks the package prices as modified when a price change is broadcast.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        jsonArray = JSONArray()
        (requireActivity().application as AppController).SELECTED_SUB_CATEGORY!!.let {
            alSelectedCat = it
        }
        alSelectedCat.let {
            for (subCat in it) {
                jsonArray.put(subCat)
            }
        }
        Log.e("jsonArray== ",jsonArray.toString())
        // Packages are requested only when arguments exist; any exception here is printed and the
        // list stays empty.
        try {
            if (arguments != null) {
                alUserPackages = requireArguments().getParcelableArrayList("selected_packages")
                fromEdit = requireArguments().getBoolean("from_edit", false)
                callGetPackagesEndpoint()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        view.findViewById<RecyclerView>(R.id.recyclerviewPackages).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)

        initListener()
        // The receiver exists only after this runs; onResume and onPause dereference it with !!.
        countbroadcastreciver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == Constant.PACKAGEPRIZECHANGE) {
                    packagemodified = true
                }
            }
        }
    }

    /**
     * initListener - sets up the submit button listener
     */
    private fun initListener() {

        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            // A checked package whose editPackagePrice is null or "" blocks submission with the
            // first dialog.
            val checkPrizeEntered = SelectPackagesAdapter.alPackage.filter { item ->
                item.isChecked && item.editPackagePrice.isNullOrEmpty()
            }
            // Same as the check above, but also requires can_user_add_qty == 1 and an empty
            // price_per_uom string.
            val checkPriceEnteredQty = SelectPackagesAdapter.alPackage.filter { item ->
                item.isChecked && item.editPackagePrice.isNullOrEmpty() && item.can_user_add_qty == 1 && item.price_per_uom.toString().isEmpty()

            }
            if (checkPrizeEntered.isNotEmpty()) {
                openDialog(getString(R.string.please_enter_price))
                return@setOnClickListener
            } else if (checkPriceEnteredQty.isNotEmpty()) {
                openDialog(getString(R.string.please_enter_price1))
                return@setOnClickListener

            } else {
                val packagesJsonArray =JSONArray()
                try {
                    val selectpackagesJsonArray = arrayListOf<String>()
                    // Keeps every package with a non-empty, non-zero price whether or not it is
                    // checked: "250" is sent, "0" or "0.00" is dropped, and "abc" throws
                    // NumberFormatException.
                    val selectedPackagesJsonArray =
                        SelectPackagesAdapter.alPackage.filter { it.editPackagePrice?.isNotEmpty() == true && it.editPackagePrice?.toDouble() != 0.0 }
                    for (item in selectedPackagesJsonArray) {
                        val packageJsonObj = JSONObject()
                        packageJsonObj.put("package_id", item._id)
                        packageJsonObj.put("price", item.editPackagePrice.toString())
                        // Uses the edited unit price when one was set, otherwise the package's own
                        // price_per_uom.
                        packageJsonObj.put("price_uom", item.editUomPrice ?: item.price_per_uom)
                        packageJsonObj.put("unit", item.unit)
                        packagesJsonArray.put(packageJsonObj)
                    }
                    Log.e("selectpackagesJsonArray=  ", packagesJsonArray.toString())
                } catch (e: NumberFormatException) {
                    Log.e("TAG", "initListener: ${e.message}")
                    openDialog(getString(R.string.please_enter_price))
                    return@setOnClickListener
                }
                Log.e("packagesJsonArray=  ", packagesJsonArray.toString())
                // The stored user id defaults to "" when absent; the !! only guards against a null
                // return.
                val userId = SharedPrefsManager.getInstance().getString("user_id","")
                callUpdatePackagesEndpoint(userId!!, packagesJsonArray)
            }
        }
    }

    /**
     * callPackagesEndpoint - call endpoint for getting packages
     */
    private fun callGetPackagesEndpoint() {
        val mContext = requireContext()
        if (!CommonUtil.isOnline(mContext)) {
            openNetworkCheckDialog()
            return
        }
        // The request starts before the observer is attached; the observer receives values only
        // while the view lifecycle is active.
        viewModel.getPackages(jsonArray)
        viewModel.observablePackagesList.observe(viewLifecycleOwner, Observer {
            // A null result is treated as a generic failure.
            if (it == null) {
                openDialog(getString(R.string.Warning_something_went_wrong))
                return@Observer
            }
            when (it.success) {
                true -> {
                    // A null or empty response leaves the current list and adapter unchanged.
                    if (it.response?.isNotEmpty() != true) {
                        return@Observer
                    }
                    // listResp is cleared before each response is added, so if this observer
                    // fires again the list is replaced rather than extended.
                    listResp.clear()
                    listResp.addAll(it.response!!)
                    // For each package, a saved entry whose package_id as text equals _id supplies
                    // both prices; for example _id "12" matches package_id 12, and if two entries
                    // match, the later one wins.
                    if (alUserPackages?.isNotEmpty() == true) {
                        for (r in listResp) {
                            for (i in alUserPackages!!) {
                                if (r._id == i.package_id.toString()) {
                                    r.editPackagePrice = i.price.toString()
                                    r.editUomPrice=i.price_uom.toString()
                                }
                            }
                        }
                    }
                    // A new adapter is set on each successful response; submit reads
                    // SelectPackagesAdapter.alPackage, not listResp.
                    requireView().findViewById<RecyclerView>(R.id.recyclerviewPackages).adapter =
                        SelectPackagesAdapter(listResp) { item ->
                            Log.e("EditTExt==", item.editPackagePrice.toString())
                            Log.e("EditTExt==", item.editUomPrice.toString())
                        }
                    return@Observer
                }
                else -> {
                    // "Unauthorized" ends the session; any other message is shown, and a null
                    // message shows nothing.
                    when (it.message) {
                        "Unauthorized" -> {
                            logoutOnTokenExpire()
                            return@Observer
                        }
                        else -> {
                            it.message?.let { message -> openDialog(message) }
                            return@Observer
                        }
                    }
                }
            }

        })
    }

    /**
     * callUpdatePackagesEndpoint - call endpoint for updating the provider's package prices
     * @param {String} sUserId - provider's user id
     * @param {JSONArray} packagesJsonArray - array containing json objects of item object
     */
    private fun callUpdatePackagesEndpoint(sUserId: String, packagesJsonArray: JSONArray) {
        // Offline, the network dialog is shown and nothing is sent.
        val mContext = requireContext()
        if (!CommonUtil.isOnline(mContext)) {
            openNetworkCheckDialog()
            return
        }
        viewModel.updateUserPackages(sUserId, packagesJsonArray)
        viewModel.observableUpdatePackages.observe(viewLifecycleOwner, Observer {
            // A null result is treated as a generic failure, as in the packages observer.
            if (it == null) {
                openDialog(getString(R.string.Warning_something_went_wrong))
                return@Observer
            }
            if (it.success) {
                logPackageEvent()
                SegmentPackageModifiedEvent(packagemodified)

                // The "key" = "set" entry on the previous screen's SavedStateHandle signals that
                // packages were updated; it is set before popping so that screen can read it.
                findNavController()?.previousBackStackEntry?.savedStateHandle?.set("key", "set")
                findNavController()?.popBackStack()
            } else {
                // Error handling mirrors the packages observer: logout on "Unauthorized", dialog
                // otherwise.
                when (it.message) {
                    "Unauthorized" -> {
                        logoutOnTokenExpire()
                        return@Observer
                    }
                    else -> {
                        it.message?.let { message -> openDialog(message) }
                        return@Observer
                    }
                }
            }
        })
    }

    /**
     * Records a "Submit Packages" app event through the Facebook SDK.
     */
    public fun logPackageEvent() {
        val logger = AppEventsLogger.newLogger(requireContext())
        logger.logEvent("Submit Packages")
    }

    /**
     * Sends one of two Segment events with identical properties; City and Zone go through
     * toString, so a null stored value is sent as "null".
     */
    fun SegmentPackageModifiedEvent(packagemodified: Boolean) {
        if(packagemodified){
            Analytics.with(context).track("Package Price Modified", Properties()
                .putValue("Android Version","1.40")
                .putValue("City",SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString())
                .putValue("Zone",SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString())

                .putValue("User Id", SharedPrefsManager.getInstance().getString("user_id",""))
                .putValue("Name", SharedPrefsManager.getInstance().getString("user_name",""))
                .putValue("Mobile Number", SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER,"")))

        }else{
            Analytics.with(context).track("Package Price Not Modified", Properties()
                .putValue("Android Version","1.40")
                .putValue("City",SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString())
                .putValue("Zone",SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString())
                .putValue("User Id", SharedPrefsManager.getInstance().getString("user_id",""))
                .putValue("Name", SharedPrefsManager.getInstance().getString("user_name",""))
                .putValue("Mobile Number", SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER,"")))
        }
    }
    override fun onPause() {
        // Paired with the registration in onResume, so price-change broadcasts are counted only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(countbroadcastreciver!!)
        super.onPause()
    }
    override fun onResume() {
        // Through LocalBroadcastManager only in-process broadcasts with the PACKAGEPRIZECHANGE
        // action reach the receiver.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(countbroadcastreciver!!, IntentFilter(
            Constant.PACKAGEPRIZECHANGE
        ))
        super.onResume()

    }

}
