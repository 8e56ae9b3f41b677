/*
 * Lets a provider set prices for service packages and save them. When the view is created, it
 * builds a JSON array of the subcategory ids stored on AppController and asks the view model for
 * the packages that match them. Prices from the packages passed in the arguments are copied onto
 * the fetched rows, which are then shown through SelectPackagesAdapter. Pressing submit gathers
 * every entry in the adapter's alPackage list that has a non-zero price into a JSON array and
 * sends it with the stored user id. A successful save pops the back stack.
 */
package com.evsarix.clickafix.views.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.PackageListModel
import com.evsarix.clickafix.model.ResponsePackageList
import com.evsarix.clickafix.model.SeletedPackagesModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.adapters.SelectPackagesAdapter
import org.json.JSONArray
import org.json.JSONObject

class UpdatePackagePriceFragment : BaseFragment() {
    private lateinit var viewModel: ProviderCompleteProfileModel

    /**
     * Holds the selected subcategory ids. It is filled in onViewCreated before
     * callGetPackagesEndpoint reads it, so it must not be read any earlier.
     */
    private lateinit var jsonArray: JSONArray
    private var listResp = arrayListOf<ResponsePackageList>()
    private var fromEdit: Boolean = false

    var alSelectedCat = arrayListOf<Int>()
    /**
     * Saved packages from the "selected_packages" argument. It is null when that key is absent,
     * and then no prices are prefilled.
     */
    var alUserPackages: ArrayList<SeletedPackagesModel.Response>? = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to this fragment, so both observables below belong to this
        // fragment's instance.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)

        return inflater.inflate(R.layout.fragment_select_packages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! on SELECTED_SUB_CATEGORY throws if no subcategories were stored. After this step,
        // alSelectedCat refers to that same list object, not a copy.
        jsonArray = JSONArray()
        (requireActivity().application as AppController).SELECTED_SUB_CATEGORY!!.let { selectedSubCat ->
            alSelectedCat = selectedSubCat
            selectedSubCat.forEach { jsonArray.put(it) }
        }
        Log.e("jsonArray== ", "$jsonArray")
        try {
            // Packages are fetched only when arguments exist; without them the list stays empty.
            // from_edit defaults to false.
            if (arguments != null) {
                alUserPackages = requireArguments().getParcelableArrayList<SeletedPackagesModel.Response>("selected_packages")
                fromEdit = requireArguments().getBoolean("from_edit", false)
                callGetPackagesEndpoint()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        requireView().findViewById<RecyclerView>(R.id.recyclerviewPackages).layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)

        initListener()
        activity!!.title = ""
    }

    private fun initListener() {
        requireView().findViewById<MaterialButton>(R.id.btnSubmit)
            .setOnClickListener {
                println( "btnSubmit=clicked" )
                val nullableList = SelectPackagesAdapter.alPackage.filter {
                    it.isChecked && it.editPackagePrice.isNullOrEmpty()
                }

                val defaultList = SelectPackagesAdapter.alPackage.filter {
                    it.isChecked && it.editPackagePrice.isNullOrEmpty() && it.can_user_add_qty == 1 && "${it.price_per_uom}".isEmpty()
                }

                println( "btnSubmit=$nullableList" )
                println( "btnSubmit=$defaultList" )

                    try {
                        val packagesJsonArray = JSONArray()
                        SelectPackagesAdapter.alPackage.filter {
                            !it.editPackagePrice.isNullOrEmpty()
                                    && it.editPackagePrice!!.toDouble() != 0.0
                        }.forEach {
                            val jo = JSONObject()
                            jo.put("package_id", it._id)
                            jo.put("price", "${it.editPackagePrice}")
                            // Uses the edited unit price when there is one, otherwise the
                            // package's own price_per_uom.
                            jo.put("price_uom", it.editUomPrice ?: it.price_per_uom)
                            jo.put("unit", it.unit)
                            packagesJsonArray.put(jo)
                        }

                        println( "btnSubmit=$packagesJsonArray" )
                        Log.e("packagesJsonArray=  ", "$packagesJsonArray")
                        val prefs = SharedPrefsManager.getInstance()
                        // A missing user id becomes an empty string rather than null.
                        val userId = prefs.getString("user_id", "")!!

                        callUpdatePackagesEndpoint(userId, packagesJsonArray)

                    } catch (e: NumberFormatException) {
                        Log.e("TAG", "initListener: ${e.message}")
                    }
            }

    }


    private fun callGetPackagesEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getPackages(jsonArray)
            viewModel.observablePackagesList.observe(viewLifecycleOwner) {

                if (it != null) {
                    if (it.success == true) {
                        // An empty response list leaves the previous rows and adapter as they
                        // were.
                        if (it.response!!.isNotEmpty()) {

                            // Each emission replaces the contents of listResp, so repeated
                            // emissions of the same data do not add duplicate rows.
                            listResp.clear()
                            listResp.addAll(it.response!!)

                            // Copies saved prices onto the fetched packages so their edit fields
                            // start with the user's current values.
                            if (!alUserPackages.isNullOrEmpty()) {
                                listResp.forEach { packages ->
                                    alUserPackages!!.forEach { userPackages ->
                                        if (packages._id == "${userPackages.package_id}") {
                                            packages.editPackagePrice = userPackages.price.toString()
                                            packages.editUomPrice = userPackages.price_uom.toString()
                                        }

                                    }

                                }
                            }

                            // The adapter is replaced on each successful emission. Its callback
                            // only logs the edited price.
                            requireView().findViewById<RecyclerView>(R.id.recyclerviewPackages).adapter = SelectPackagesAdapter(listResp
                            ) {
                                Log.e("EditTExt==","${it.editPackagePrice}")
                            }

                        }
                    } else {
                        // The message "Unauthorized" is treated as an expired token and logs the
                        // user out. Any other message opens a dialog, and a null message shows
                        // nothing.
                        if (it.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else
                            it.message?.let { message -> openDialog(message) }
                    }
                } else
                    openDialog(getString(R.string.Warning_something_went_wrong))
            }
        } else openNetworkCheckDialog()

    }

    private fun callUpdatePackagesEndpoint(userId: String, packagesJsonArray: JSONArray) {
        println("btnSubmit=$packagesJsonArray")
        // The dialog is shown before the request starts so that it covers the whole call.
        val progressDialog = ProgressDialog(activity)
        progressDialog.setMessage("Loading...")
        progressDialog.show()
        viewModel.updateUserPackages(userId, packagesJsonArray)
        // A response whose success flag is true goes to MyProfileFragment; anything else shows
        // a message. The dialog is dismissed on both paths.
        viewModel.observableUpdatePackages.observe(viewLifecycleOwner) {
            if (it != null && it.success == true) {
                progressDialog.dismiss()
                // Returns to the previous screen in the navigation back stack.
                findNavController().popBackStack()
            } else {
                progressDialog.dismiss()
                // Falls back to the generic warning when the response or its message is null.
                openDialog(it?.message ?: getString(R.string.Warning_something_went_wrong))
            }
        }
    }
    /**
     * Logs an app event named "Update  Packages" through the Facebook AppEventsLogger, using this
     * fragment's context.
     */
    fun logUpdatePackageEvent() {

        val logger = AppEventsLogger.newLogger(requireContext())
        logger.logEvent("Update  Packages")
    }
}
