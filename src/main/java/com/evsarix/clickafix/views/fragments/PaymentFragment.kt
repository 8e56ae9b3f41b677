/*
 * Loads the signed-in user's earnings summary and recent transactions through TranactionsViewModel
 * and shows them. onViewCreated reads user_id from SharedPrefsManager and starts both requests one
 * after the other. Each request shows the shared loading bar, triggers the view model, and then
 * observes its own observable on viewLifecycleOwner. Because the two requests share one progress
 * bar, whichever reply arrives first hides it. A failed reply whose message is "Unauthorized" logs
 * the user out; other failures show their message in a dialog, and a null reply shows a generic
 * warning.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.TransactionModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.TranactionsViewModel
import com.evsarix.clickafix.views.adapters.PaymentAdapter

/**
 * This class shows the user's earnings and recent transactions
 */
class PaymentFragment : BaseFragment() {

    /**
     * Created in onCreateView so that it exists before onViewCreated calls either endpoint method.
     */
    private lateinit var viewModel: TranactionsViewModel


    /**
     * Adds nothing to the base class; setup happens in onCreateView and onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(TranactionsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_payments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //set transactions title last 10
        this.requireView().findViewById<TextView>(R.id.tvLastTransactions).text = getString(
            R.string.last_10_transactions, 0)

        // The vertical layout manager is set before any data arrives, so the list only needs an
        // adapter once the transactions reply succeeds.
        this.requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        //call to api get user total earning
        callGetUserTotalEarningEndpoint(SharedPrefsManager
            .getInstance()
            .getString("user_id", "")!!)
        //call to api get user transactions
        callGetUserTransactionsEndpoint(SharedPrefsManager
            .getInstance()
            .getString("user_id", "")!!)
    }

    /**
     * This function is used to get the total earnings from the api
     * A progress bar is displayed when the task is still in progress
     */
    private fun callGetUserTotalEarningEndpoint(login_user_id: String) {
        //check network availability
        if (CommonUtil.isOnline(requireContext())) {

            //set loading progress
            this.requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

            //call api
            viewModel.getUserTotalEarning(login_user_id)

            //observe for response
            viewModel.observableUserTotalEarning.observe(viewLifecycleOwner, Observer { data ->

                //hide loading progress
                this.requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE

                // success is unwrapped with !!, so a non-null reply that lacks success throws a
                // NullPointerException here instead of reaching the failure branch.
                if (data != null) {
                    // The total is balance plus received. For example, a balance of 40 and 60
                    // received show 100. Both fields must be non-null because they are unwrapped
                    // with !!, while the other amounts are printed with toString, so a missing
                    // value appears as "null".
                    if (data.success!!) {
                        //set total_earning
                        this.requireView().findViewById<TextView>(R.id.tvTotalAmount).text =
                            getString(
                                R.string.currency_amount_value,
                                (data.total_balance!! + data.total_recieved!!).toString()
                            )
                        //set previous_pending
                        this.requireView().findViewById<TextView>(R.id.tvpreviouspendingamount)
                            .text =
                            getString(
                                R.string.currency_amount_value,
                                data.previous_pending.toString()
                            )
                        //set last_job_earning
                        this.requireView().findViewById<TextView>(R.id.tvlastjobamount).text =
                            getString(
                                R.string.currency_amount_value,
                                data.last_job_earning.toString()
                            )
                        //set total_received
                        this.requireView().findViewById<TextView>(R.id.tvReceivedAmount).text =
                            getString(
                                R.string.currency_amount_value,
                                data.total_recieved.toString()
                            )
                        //set total_balance
                        this.requireView().findViewById<TextView>(R.id.tvBalanceAmount).text =
                            getString(
                                R.string.currency_amount_value,
                                data.total_balance.toString()
                            )
                    } else {
                        // The message is compared as an exact string. Any other failure text opens
                        // a dialog, and a null message shows nothing at all.
                        if (data.message == "Unauthorized") {
                        logoutOnTokenExpire()
                    }
                        else {
                        data.message?.let { openDialog(it) }
                    }
                    }
                } else {
                    // A null reply opens the generic warning dialog, whatever the cause.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else {
            //open network check dialog
            openNetworkCheckDialog()
        }
    }


    /**
     * This function is used to get the transactions made from the api
     * A progress bar is displayed when the task is still in progress
     */
    private fun callGetUserTransactionsEndpoint(login_user_id: String) {
        //check network availability
        if (CommonUtil.isOnline(requireContext())) {

            //set loading progress
            this.requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

            //call api
            viewModel.getUserTransactions(login_user_id)

            //observe for response
            viewModel.observableTransactions.observe(viewLifecycleOwner, Observer { data ->
                //hide loading progress
                this.requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE

                // A successful reply with a null or empty response list sets no adapter, so the
                // list keeps whatever it showed before.
                if (data != null) {
                    if (data.success == true) {
                        if (data.response?.isNotEmpty() == true) {
                            //link adapter with UI
                            val list: MutableList<TransactionModel.Response> = mutableListOf()
                            // The adapter receives the response list cast to MutableList, along
                            // with a callback that takes a Boolean from the adapter.
                            this.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                                PaymentAdapter(data.response as MutableList<TransactionModel.Response>) {
                                    // Only a true value from the adapter navigates to the
                                    // dashboard; false does nothing.
                                    if (it) {
                                        findNavController().navigate(R.id.navigation_dashboard)
                                    }
                                }
                        }
                    } else {
                        // This uses the same rule as the earnings reply: an exact "Unauthorized"
                        // logs out, another message opens a dialog, and a null message is ignored.
                        if (data.message == "Unauthorized") {
                        logoutOnTokenExpire()
                    } else {
                        data.message?.let { openDialog(it) }
                    }
                    }
                } else {
                    // A null reply opens the generic warning dialog.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else {
            //open network check dialog
            openNetworkCheckDialog()
        }
    }


}
