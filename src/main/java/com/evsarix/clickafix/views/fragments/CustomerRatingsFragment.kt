/*
 * Lists the ratings customers gave the stored user. After the view is created, it sets a vertical
 * list layout and requests one page of ratings through a fragment-scoped view model. A successful,
 * non-empty reply is shown through a new CustomerRatingsAdapter, and a spinner stays visible until
 * the reply arrives. An "Unauthorized" reply logs out, other failures show the server message, a
 * null reply shows a generic warning, and being offline shows the network dialog.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.CustomerRatingModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.adapters.CustomerRatingsAdapter

class CustomerRatingsFragment : BaseFragment() {
    /**
     * Page index sent with the ratings request; it starts at 0.
     */
    private var page = 0
    private lateinit var viewModel: ProviderCompleteProfileModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(R.layout.fragment_cutomer_ratings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager is set before any data arrives, so the observer only has to attach an
        // adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false))
        // Even with the empty-string default, the !! below requires a non-null result.
        val userId = SharedPrefsManager.getInstance().getString("user_id", "")

        callGetCustomerRatingEndpoint(userId!!, page)
    }

    private fun callGetCustomerRatingEndpoint(login_user_id: String, page: Int) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.getCustomerRatings(login_user_id, page)
            viewModel.observableCustomerRating
                .observe(viewLifecycleOwner) { customerRatingsModel ->
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                        View.INVISIBLE
                    if (customerRatingsModel != null) {
                        if (customerRatingsModel.success == true) {
                            // A null or empty list leaves the previous adapter, or none, in place.
                            if (customerRatingsModel.response?.isNotEmpty() == true) {
                                val ratingsList: MutableList<CustomerRatingModel.Response> = ArrayList()
                                val responseList = customerRatingsModel.response as MutableList<CustomerRatingModel.Response>
                                // Each non-empty success builds a fresh adapter over the server
                                // list, replacing any earlier one rather than appending to it. The
                                // empty trailing lambda gives the adapter no behaviour.
                                val permissionsAdapter = CustomerRatingsAdapter(responseList) { }
                                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = permissionsAdapter
                            }

                        } else if (customerRatingsModel.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            customerRatingsModel.message?.let { openDialog(it) }
                        }
                    } else {
                        val error = getString(R.string.Warning_something_went_wrong)
                        openDialog(error)
                    }
                }
        } else {
            openNetworkCheckDialog()
        }
    }
}
