/*
 * Lists the signed-in user's bank accounts and lets the user make one the default, delete one, or
 * go to the add-account screen. On view creation it reads the stored user id and fetches the
 * accounts. Each of the three requests shows the spinner, calls the view model, then observes that
 * call's LiveData to hide the spinner and handle the answer. A successful default or delete call
 * fetches the list again, so the rows are rebuilt from a fresh answer. An Unauthorized message
 * logs the user out, any other message is shown in a dialog, a null result gets a generic warning,
 * and being offline opens the network dialog instead.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.BankDetailModel
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BankingViewModel
import com.evsarix.clickafix.views.adapters.BankAdapter

class BankListFragment : BaseFragment() {
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lives as long as the
     * fragment, longer than any one view.
     */
    private lateinit var viewModel: BankingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    /**
     * The view model is created here, before the view exists, because onViewCreated starts a
     * request through it straight away.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        viewModel = ViewModelProvider(this)[BankingViewModel::class.java]

        return inflater.inflate(R.layout.fragment_bank_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A vertical list; it has no adapter until the first fetch answers.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL,false)
        // The stored user id is force-unwrapped: with no saved id the screen throws before any
        // request is sent.
        val login_user_id = SharedPrefsManager.getInstance().getString("user_id")!!
        callGetUserBankAccountsEndpoint(login_user_id)

        // The Add button only navigates to the add-details screen; this fragment sends no request
        // for it.
        initListener()

    }


    private fun initListener(){
        requireView().findViewById<MaterialButton>(R.id.btnAddBank).setOnClickListener {
            findNavController().navigate(R.id.navigation_add_bank_details)
        }
    }

    /**
     * The spinner is shown before the call and hidden first thing in the observer, so every
     * answer, failed or not, clears it.
     */
    private fun callGetUserBankAccountsEndpoint(login_user_id:String) {

        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.getUserBankAccounts(login_user_id)

            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableBankDetail.observe(viewLifecycleOwner) { result: BankDetailModel? ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                // For example, success true with two accounts builds a two-row list. Success false
                // with message Unauthorized logs out. Success false with any other message shows
                // that message.
                if (result != null) {
                    // success is force-unwrapped: a body with success missing throws here. Success
                    // true with response missing shows no list.
                    if (result.success!!) {
                        // For a non-empty list, the rows get a callback that reacts to the
                        // checkbox and to the delete control. Each acts only when the account has
                        // an _id.
                        if (result.response?.isNotEmpty() == true){
                            var mArrayList: MutableList<BankDetailModel.Response> = ArrayList()
                            mArrayList = result.response as MutableList<BankDetailModel.Response>

                            // Each answer replaces the adapter rather than updating it, so the
                            // rows match the latest answer.
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                                BankAdapter(mArrayList) { bankInfo, isChecked, isDelete ->
                                    if (isChecked) {
                                        // Checking a row makes that account the default at once,
                                        // with no confirmation. The user id is read again from
                                        // preferences, not taken from the parameter.
                                        if (bankInfo._id!=null) {
                                            val user_id = SharedPrefsManager.getInstance()
                                                .getString("user_id")!!
                                            callSetDefaultUserBankAccountEndpoint(
                                                bankInfo._id, user_id
                                            )
                                        }
                                    }
                                    if (isDelete) {
                                        // Delete asks first. The logout layout is reused, with its
                                        // message text swapped for the remove-account warning.
                                        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.alert_logout, null)
                                        val builder =
                                            AlertDialog.Builder(requireContext()).setView(dialogView)

                                        dialogView.findViewById<TextView>(R.id.tvLogoutMsg).text =
                                            resources.getString(R.string.warn_msg_remove_bannk_account)

                                        //show dialog
                                        val dialog = builder.show()
                                        // A tap outside does not close it; the Yes and No buttons
                                        // do.
                                        dialog.setCanceledOnTouchOutside(false)
                                        // The dialog flag is set on show and cleared whenever the
                                        // dialog is dismissed.
                                        setDialogShow(true)
                                        dialog.setOnDismissListener { setDialogShow(false) }

                                        // The window is made transparent so only the inflated
                                        // layout's own background shows.
                                        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                                        dialogView.findViewById<MaterialButton>(R.id.btnYes)
                                            .setOnClickListener {
                                                // Yes sends the delete only when the row has an id,
                                                // but closes the dialog either way; the dismiss
                                                // listener then clears the flag.
                                                if (bankInfo._id!=null) {
                                                    val user_id =
                                                        SharedPrefsManager.getInstance().getString(
                                                            "user_id"
                                                        )!!

                                                    callDeleteUserBankAccountEndpoint(
                                                        bankInfo._id, user_id
                                                    )
                                                }
                                                dialog.dismiss()
                                            }

                                        dialogView.findViewById<MaterialButton>(R.id.btnNo)
                                            .setOnClickListener {
                                                // No clears the flag before dismissing; the dismiss
                                                // listener then sets it false once more.
                                                setDialogShow(false)
                                                dialog.dismiss()
                                            }
                                    }
                                }
                        }else{
                            // For an empty list, a fresh adapter whose callback ignores every
                            // event replaces any earlier rows, so deleting the last account
                            // empties the screen.
                            val mArrayList = result.response as MutableList<BankDetailModel.Response>
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                                BankAdapter(mArrayList) { bankInfo, isChecked, isDelete ->

                                }
                        }

                    } else {
                        // equals on a nullable message: a null message is not Unauthorized and,
                        // being null, opens no dialog, so only the spinner is hidden.
                        if (result.message.equals("Unauthorized")) {
                            logoutOnTokenExpire()
                        } else {
                            if (result.message != null) openDialog(result.message)

                        }
                    }
                } else {
                    // A null result, whatever its cause, gets only a generic warning.
                    openDialog(getString(R.string.Warning_something_went_wrong))

                }
            }

        } else {

            // When offline, nothing is sent and the spinner is never shown.
            openNetworkCheckDialog()
        }
    }

    /**
     * Makes one account the default, then on success reloads the whole list, so the checked state
     * comes from the server's answer. The spinner and failure handling match the list fetch.
     */
    fun callSetDefaultUserBankAccountEndpoint(account_id:String,login_user_id:String) {

        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.setDefaultUserBankAccount(account_id,login_user_id)

            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableSetDefaultUserBankAccount.observe(viewLifecycleOwner) { result: CommonResponseModel? ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                if (result != null) {
                    // Here success is a non-null Boolean and needs no unwrap, unlike the list
                    // answer's.
                    if (result.success) {
                        val user_id = SharedPrefsManager.getInstance().getString("user_id")!!
                        // Each success starts a new list request, which adds its own observer.
                        callGetUserBankAccountsEndpoint(user_id)

                    } else {
                        if (result.message.equals("Unauthorized")) {
                            logoutOnTokenExpire()
                        } else {
                            if (result.message != null) openDialog(result.message)

                        }
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))

                }
            }

        } else {

            openNetworkCheckDialog()
        }
    }

    /**
     * Removes one account after the dialog's Yes. On success the list is fetched again, so
     * removing the last account ends in the empty-list branch.
     */
    fun callDeleteUserBankAccountEndpoint(account_id:String,login_user_id:String) {

        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.deleteUserBankAccount(account_id,login_user_id)

            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableDeleteUserBankAccount.observe(viewLifecycleOwner) { result: CommonResponseModel? ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                if (result != null) {
                    if (result.success) {
                        val user_id = SharedPrefsManager.getInstance().getString("user_id")!!
                        callGetUserBankAccountsEndpoint(user_id)

                    } else {
                        if (result.message.equals("Unauthorized")) {
                            logoutOnTokenExpire()
                        } else {
                            if (result.message != null) openDialog(result.message)

                        }
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))

                }
            }

        } else {

            // An offline delete only opens the network dialog; the confirmation dialog has already
            // been dismissed by then.
            openNetworkCheckDialog()
        }
    }

}
