/*
 * Collects a signup user's bank details, submits them, and then routes the user onward based on
 * the verification state the server reports. When the view is created, it fetches the bank list
 * into a spinner whose first row is a hint that cannot be picked; choosing a real bank fills
 * mBankId and mBankName. On submit, isValid checks the form before the add-account request runs. A
 * successful add logs analytics events and then chains two more requests, user appointment and
 * then profile step, each observed through a LiveData on BankingViewModel. The final result either
 * starts NavigationActivity with extras describing the pending step, or navigates within the nav
 * graph.
 */
package com.evsarix.clickafix.views.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.facebook.appevents.AppEventsLogger
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.model.BankResponse
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.GetBankListModel
import com.evsarix.clickafix.model.ProfileStepModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant.Companion.CITYNAME
import com.evsarix.clickafix.util.Constant.Companion.IS_VERIFIED
import com.evsarix.clickafix.util.Constant.Companion.LOGGED_IN_FROM
import com.evsarix.clickafix.util.Constant.Companion.MOBILE_NUMBER
import com.evsarix.clickafix.util.Constant.Companion.PROFILE_STEP
import com.evsarix.clickafix.util.Constant.Companion.SCREEN_VERIFIED
import com.evsarix.clickafix.util.Constant.Companion.VERIFIED_FROM
import com.evsarix.clickafix.util.Constant.Companion.ZONENAME
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BankingViewModel
import com.evsarix.clickafix.views.activities.NavigationActivity
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import kotlinx.android.synthetic.main.fragment_add_bank_details.*

class AddBankDetailsFragmentSignup : BaseFragment() {

    // Holds the name of the chosen bank. It is set only when a spinner row other than the hint is
    // chosen, so an empty value is what isValid treats as "no bank selected".
    private var mBankName :String = ""
    // Server id of the chosen bank, taken from BankResponse._id. It is updated together with
    // mBankName and sent in the add-account request.
    private var mBankId :String = ""
    // Scoped to this fragment through ViewModelProvider(this) and assigned in onCreateView, before
    // any endpoint call reads it.
    private lateinit var viewModel: BankingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Must run before onViewCreated, which immediately calls callGetBankListEndpoint and uses
        // viewModel.
        viewModel = ViewModelProvider(this).get(BankingViewModel::class.java)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_bank_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner gets its adapter only when this response arrives with a non-empty list.
        // Until then mBankName stays empty, so pressing submit fails validation with the bank
        // warning.
        callGetBankListEndpoint()
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the soft keyboard, using the account holder field as the view passed to
        // CommonUtil.hideKeyboard.
        CommonUtil.hideKeyboard(etAccHolderName)
    }

    private fun initListeners() {
        btnSubmit.setOnClickListener {
            // Nothing is sent unless isValid passes; isValid shows its own dialog for the first
            // check that fails.
            if (isValid()){
                val msgBankId = mBankId
                val msgBankName = mBankName
                val accountNumber = etAccountNumber.text.toString()
                val accHolderName = etAccHolderName.text.toString()
                // Reads the logged-in user's id from shared preferences under the key "user_id",
                // with an empty-string default.
                val userId = SharedPrefsManager.getInstance().getString("user_id","")!!
                // The account is always submitted with is_default set to true.
                callAddUserBankAccountEndpoint(msgBankId,msgBankName,accountNumber,accHolderName,userId,true)
            }


        }
    }

    // Logs a "CompleteRegistration" event through the Facebook app events logger. In this class it
    // is called only after a successful add-account response.
    fun logCompleteRegistrationEvent() {
        val logger = AppEventsLogger.newLogger(requireContext())
        logger.logEvent("CompleteRegistration")

    }

    // Runs the checks in order and stops at the first failure, showing exactly one dialog: a bank
    // is chosen, the account number is filled, the re-entry is filled, the two match, and the
    // holder name is filled. For example, "1234" against "1243" passes both emptiness checks and
    // fails the match check. It returns true only when every check passes.
    private fun isValid(): Boolean{
        return if (mBankName.isEmpty()){
            val warn_msg_bankname_select = resources.getString(R.string.warn_msg_bankname_select)
            openDialog(warn_msg_bankname_select)
            false
        }
        else if (etAccountNumber.text.toString().isEmpty()){
            val etAccountNumber = resources.getString(R.string.warn_msg_account_number)
            openDialog(etAccountNumber)
            false
        }
        else if (etReenterAcc.text.toString().isEmpty()){
            val etReenterAcc = resources.getString(R.string.warn_msg_reenter_account_number)
            openDialog(etReenterAcc)
            false
        }
        else if (etAccountNumber.text.toString() != etReenterAcc.text.toString()){
            val warn_msg_account_not_matched = resources.getString(R.string.warn_msg_account_not_matched)
            openDialog(warn_msg_account_not_matched)
            false
        }
        else if (etAccHolderName.text.toString().isEmpty()){
            val etAccHolderName = resources.getString(R.string.warn_msg_account_holder)
            openDialog(etAccHolderName)
            false
        }
        else{
            true
        }
    }

    // Sends the account through the view model and observes observableAddBankAccount, keeping the
    // loading view visible until an emission arrives. On success it logs two analytics events and
    // chains into callGetUserAppointmentEndpoint. On an "Unauthorized" message it logs the user
    // out; any other failure shows the server message.
    private fun callAddUserBankAccountEndpoint(bank_id: String,
                                               bank_name: String,
                                               account_number: String,
                                               account_holder_name: String,
                                               login_user_id : String,
                                               is_default :Boolean){
        // When the device is offline, no request is made and the network dialog is shown instead.
        if (CommonUtil.isOnline(requireContext())){
            loading!!.visibility = View.VISIBLE
            viewModel.addUserBankAccount(bank_id,bank_name,account_number,account_holder_name,login_user_id,is_default)
            // The observer is tied to viewLifecycleOwner, so it stops receiving results once this
            // fragment's view is destroyed.
            viewModel.observableAddBankAccount.observe(viewLifecycleOwner,
                Observer<CommonResponseModel>() {
                    loading!!.visibility = View.INVISIBLE
                    // A null emission is treated as a failed request and produces the generic
                    // error dialog.
                    if (it == null) {
                        val Warning_something_went_wrong = getString(R.string.Warning_something_went_wrong)
                        openDialog(Warning_something_went_wrong)
                        return@Observer
                    } else {
                        // Comparing with == true sends a null success value into the failure
                        // branch.
                        if ((it as CommonResponseModel).success==true){
                            // Any exception thrown by the analytics calls or by the next request
                            // setup is caught and printed. In that case the user stays on this
                            // screen and no dialog appears.
                            try {
                                logCompleteRegistrationEvent()
                                SegmentCompleteBankRegistrationEvent(bank_name,account_number,account_holder_name,login_user_id)
                                // Get user appointment
                                val loginUserId =  SharedPrefsManager.getInstance().getString("user_id","")!!
                                callGetUserAppointmentEndpoint(loginUserId)
                            }
                            catch (exception: Exception){
                                exception.printStackTrace()
                            }
                        }
                        else{
                            // A null message does not equal "Unauthorized", so it reaches the else
                            // branch, where let skips the dialog entirely.
                            if (it.message.equals("Unauthorized")){
                                logoutOnTokenExpire()
                            }else{
                                it.message?.let { it1 -> openDialog(it1) }
                            }
                        }
                    }
                });

        }else {
            openNetworkCheckDialog()
        }
    }
    //Custom Events
    fun SegmentNotBankRegisterEvent(Reason: String) {
        // Sends an "Incomplete Bank Registration" event to Segment analytics with the given
        // reason, plus city, zone and user id read from shared preferences.
        Analytics.with(context)
            .track("Incomplete Bank Registration", Properties()
                .putValue("Bank Verification Reason", Reason)
                .putValue("Android Version","1.40")
                .putValue("City",SharedPrefsManager.getInstance().getString(CITYNAME).toString())
                .putValue("Zone",SharedPrefsManager.getInstance().getString(ZONENAME).toString())
                .putValue("UserId",SharedPrefsManager.getInstance().getString("user_id")))
    }

    fun SegmentCompleteBankRegistrationEvent(
        bank_name: String,
        account_number: String,
        account_holder_name: String,
        login_user_id: String

    ) {
        // Sends the completion event to Segment. The account number passes through
        // maskAccountNumber first, so only its last four characters are sent.
        Analytics.with(context)
            .track("Complete Bank Registration", Properties()
                .putValue("Bank Name", bank_name)
                .putValue("Account Number", maskAccountNumber(account_number))
                .putValue("UserId", login_user_id)
                .putValue("Android Version","1.40")
                .putValue("City",SharedPrefsManager.getInstance().getString(CITYNAME).toString())
                .putValue("Zone",SharedPrefsManager.getInstance().getString(ZONENAME).toString())
                .putValue("User Name",SharedPrefsManager.getInstance().getString("user_name",""))
                .putValue("UserId",SharedPrefsManager.getInstance().getString("user_id")))
    }

    // Keeps only the last four characters; for example, "12345678" becomes "****5678". A value of
    // four or fewer characters, such as "1234", becomes just "****", so a short number is never
    // sent whole.
    private fun maskAccountNumber(accountNumber: String): String {
        return if (accountNumber.length > 4) "****" + accountNumber.takeLast(4) else "****"
    }


    //Get_Bank_List
    private fun callGetBankListEndpoint(){
        // Follows the same pattern as the add-account call: an offline check, a loading view until
        // the first emission, and then success, "Unauthorized" logout or a message dialog.
        if (CommonUtil.isOnline(requireContext())){
            loading!!.visibility = View.VISIBLE
            viewModel.getBanks()
            viewModel.observableGetBankList.observe(viewLifecycleOwner, Observer<GetBankListModel>() {
                loading!!.visibility = View.INVISIBLE
                if (it == null) {
                    val Warning_something_went_wrong = getString(R.string.Warning_something_went_wrong)
                    openDialog(Warning_something_went_wrong)
                    return@Observer
                } else {
                    if ((it as GetBankListModel).success!!){
                        // A successful response with an empty or null list leaves the spinner
                        // without an adapter, so no bank can be chosen.
                        if (it.response?.isNotEmpty() == true){

                            // Casts to a mutable list because setDataNatureOfWork inserts the hint
                            // row into this same list.
                            setDataNatureOfWork(it.response as MutableList<BankResponse>)
                        }
                    }
                    else{
                        if (it.message.equals("Unauthorized")){
                            logoutOnTokenExpire()
                        }else{
                            it.message?.let { it1 -> openDialog(it1) }
                        }
                    }
                }
            });

        }else {
            openNetworkCheckDialog()
        }
    }
    // Puts a hint entry at index 0, so every real bank sits one position later than in the
    // response. Both the adapter and the selection listener index bankList directly with the
    // spinner position, so the positions line up. For example, the response's first bank shows at
    // position 1 and is read back as bankList[1].
    private fun setDataNatureOfWork(bankList: MutableList<BankResponse>) {
        // Placeholder entry shown as the spinner's hint at position 0
        val bankNull = BankResponse()
        bankNull.name = getString(R.string.title_banks)
        // Inserting changes the list in place: the hint becomes index 0 and each bank shifts up by
        // one.
        bankList.add(0, bankNull)
        val adapter = object : ArrayAdapter<BankResponse>(
            requireContext(), R.layout.row_spinner, bankList
        ) {
            // Disables row 0 in the dropdown so the hint cannot be chosen from the open list.
            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }

            // Builds the collapsed spinner view by inflating a fresh row on every call instead of
            // reusing convertView. The hint is shown in light gray.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_spinner, parent, false)
                val textView = view.findViewById<View>(R.id.rbSpinnerItem) as RadioButton
                // Removes the radio circle so the closed spinner shows only the text.
                textView.setButtonDrawable(null)
                if (position == 0) {
                    textView.setTextColor(Color.LTGRAY)
                    textView.text = bankList[position].name
                } else {
                    textView.text = bankList[position].name
                }
                return view
            }

            @SuppressLint("NewApi", "ResourceAsColor", "UseCompatLoadingForDrawables")
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup,

                ): View {
                // The cast below requires the root of row_spinner to be a RadioButton, since super
                // builds the dropdown row from that resource.
                var view = super.getDropDownView(position, convertView, parent)

                val tv = view as RadioButton
                tv.setTypeface(tv.typeface, Typeface.NORMAL)
                // Left padding of 80 in pixels, as setPadding takes raw pixels.
                tv.setPadding(80, 0, 0, 0)
                tv.buttonDrawable = null
                tv.text = bankList[position].name.trim().toString()

                // Styles rows in three cases. The hint row is black at 20sp with no icons. The
                // currently selected bank is checked, with the "on" radio icon and a highlight
                // background. Every other bank is unchecked, with the "off" icon and a white
                // background. The two bank branches set the background and checked state
                // themselves, so a reused row does not keep a previous row's look.
                if (position == 0) {
                    tv.setTypeface(tv.typeface, Typeface.NORMAL)
                    tv.setTextColor(Color.BLACK)
                    tv.textSize = 20f
                    tv.buttonDrawable = null
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                } else if (position == spBank.selectedItemPosition && position != 0) {
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_radio_on_button, 0, 0, 0)
                    tv.textSize = 16f
                    tv.setTypeface(tv.typeface, Typeface.NORMAL)
                    tv.isChecked = true
                    tv.background =
                        ColorDrawable(Color.parseColor("#F7E7CE"))
                } else if (position != spBank.selectedItemPosition && position != 0) {
                    tv.textSize = 16f
                    tv.setTypeface(tv.typeface, Typeface.NORMAL)
                    tv.background =
                        ColorDrawable(Color.parseColor("#FFFFFF"))
                    if (position == 0) {
                        // Set the hint text color gray
                        tv.setTextColor(Color.LTGRAY)
                        tv.buttonDrawable = null
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    } else {
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_radio_off_button, 0, 0, 0)
                    }
                    tv.isChecked = false
                }
                return tv

            }


        }
        spBank.adapter = adapter

        spBank.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int, id: Long
            ) {
                // Position 0 is the hint, so selecting it leaves the previously chosen bank values
                // unchanged.
                if (position != 0) {
                    // Because the hint occupies index 0, the spinner position maps straight into
                    // bankList.
                    mBankId = bankList[position]._id.toString()
                    mBankName = bankList[position].name.toString()
                }


            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }

    //Getting_user_appointment
    private fun callGetUserAppointmentEndpoint(login_user_id: String){
        // Unlike the first two requests, this call and the profile-step call show no loading view.
        if (CommonUtil.isOnline(requireContext())){
            viewModel.getUserAppointment(login_user_id)
            viewModel.observableGetUserAppointment.observe(viewLifecycleOwner, Observer<AppointmentStatusModel>() {
                if (it == null) {
                    val Warning_something_went_wrong = getString(R.string.Warning_something_went_wrong)
                    openDialog(Warning_something_went_wrong)
                    return@Observer
                } else {
                    if ((it as AppointmentStatusModel).success==true){
                        // A verified user goes straight to NavigationActivity marked as a login,
                        // and the hosting activity is finished so Back does not return here.
                        if (it.is_verify == true){
                            startActivity(Intent(requireContext(), NavigationActivity::class.java).putExtra(LOGGED_IN_FROM,"login")
                                .putExtra(VERIFIED_FROM,"app")
                                .putExtra(IS_VERIFIED,true)
                            )
                            requireActivity().finish()
                        }
                        else{
                            // Check step
                            val loginUserId =  SharedPrefsManager.getInstance().getString("user_id")
                            // Passes the appointment result along so that step 5 can choose its
                            // screen from is_verify and the time slot.
                            callProfileStepEndpoint(loginUserId!!,it)

                        }
                    }
                    else{
                        if (it.message.equals("Unauthorized")){
                            logoutOnTokenExpire()
                        }else{
                            it.message?.let { it1 -> openDialog(it1) }
                        }
                    }
                }
            });

        }else {
            openNetworkCheckDialog()
        }
    }

    // The branches are checked from top to bottom and the first match wins. For example, step 3
    // with is_personal_verified 1 and is_trade_verified 3 matches the second branch and opens
    // screen 2, even though the step-3 qualification branch is further down. If no branch matches,
    // such as step 0, nothing happens and the user stays on this screen.
    private fun callProfileStepEndpoint(login_user_id: String,appointmentStatusModel: AppointmentStatusModel){
        if (CommonUtil.isOnline(requireContext())){
            viewModel.getUserProfileStep(login_user_id)
            viewModel.observableProfileStep.observe(viewLifecycleOwner, Observer<ProfileStepModel>() {
                if (it == null) {
                    val Warning_something_went_wrong = getString(R.string.Warning_something_went_wrong)
                    openDialog(Warning_something_went_wrong)
                    return@Observer
                } else {
                    if ((it as ProfileStepModel).success==true){
                        // The conditions with step >= 1 mean the personal and then the trade
                        // verification states are checked before any exact step check, for every
                        // step of 1 or higher.
                        if (it.step >=1 && it.is_personal_verified == 0){
                            startActivity(Intent(requireContext(), NavigationActivity::class.java).putExtra(LOGGED_IN_FROM,"signup")
                                .putExtra(VERIFIED_FROM,"app")
                                .putExtra(IS_VERIFIED,true)
                                .putExtra(PROFILE_STEP,1)
                                .putExtra(SCREEN_VERIFIED,1)
                            )
                            requireActivity().finish()
                        }
                        else if (it.step >=1 && (it.is_trade_verified == 0 || it.is_trade_verified==3)){
                            startActivity(Intent(requireContext(), NavigationActivity::class.java).putExtra(LOGGED_IN_FROM,"signup")
                                .putExtra(VERIFIED_FROM,"app")
                                .putExtra(IS_VERIFIED,true)
                                .putExtra(PROFILE_STEP,1)
                                .putExtra(SCREEN_VERIFIED,2)
                            )
                            requireActivity().finish()
                        }
                        else if (it.step ==2  && it.is_mcqs_completed==0){
                            startActivity(Intent(requireContext(), NavigationActivity::class.java).putExtra(LOGGED_IN_FROM,"signup")
                                .putExtra(VERIFIED_FROM,"app")
                                .putExtra(IS_VERIFIED,true)
                                .putExtra(PROFILE_STEP,it.step)
                                .putExtra(SCREEN_VERIFIED,3)
                            )
                            requireActivity().finish()
                        }
                        else if (it.step >=3 && (it.is_qualification_verified == 0 || it.is_qualification_verified==3)){
                            startActivity(Intent(requireContext(), NavigationActivity::class.java).putExtra(LOGGED_IN_FROM,"signup")
                                .putExtra(VERIFIED_FROM,"app")
                                .putExtra(IS_VERIFIED,true)
                                .putExtra(PROFILE_STEP,3)
                                .putExtra(SCREEN_VERIFIED,4)
                            )
                            requireActivity().finish()
                        }
                        else if (it.step ==4){
                            startActivity(Intent(requireContext(), NavigationActivity::class.java).putExtra(LOGGED_IN_FROM,"signup")
                                .putExtra(VERIFIED_FROM,"app")
                                .putExtra(IS_VERIFIED,true)
                                .putExtra(PROFILE_STEP,it.step)
                                .putExtra(SCREEN_VERIFIED,5)
                            )
                            requireActivity().finish()
                        }
                        else if (it.step ==5){

                            // Step 5 stays inside this nav graph. A verified appointment goes to
                            // professional details; otherwise a missing time slot goes to complete
                            // profile three, and a present one goes to the final office screen.
                            if (appointmentStatusModel.is_verify == true){
                                findNavController().navigate(R.id.action_add_bank_details_signup_to_complete_professional_details)
                            }
                            else{
                                // isNullOrEmpty covers a missing response object, a missing
                                // time_slot and an empty one alike.
                                if (appointmentStatusModel.response?.time_slot.isNullOrEmpty()){
                                    findNavController().navigate(R.id.action_add_bank_details_signup_to_nav_complete_profile_three)
                                }
                                else
                                {
                                    findNavController().navigate(R.id.action_add_bank_details_signup_to_complete_Office_final)
                                }
                            }

                        }
                        else if (it.step ==6){
                            // Step 6 is handled like a verified user: NavigationActivity opens
                            // marked as a login, without a profile step extra.
                            startActivity(Intent(requireContext(), NavigationActivity::class.java).putExtra(LOGGED_IN_FROM,"login")
                                .putExtra(VERIFIED_FROM,"app")
                                .putExtra(IS_VERIFIED,true)
                            )
                            requireActivity().finish()
                        }

                    }
                    else{
                        // Any failure shows the server message directly in a dialog; this handler
                        // has no separate "Unauthorized" branch.
                        openDialog(it.message)
                    }
                }
            });

        }else {
            openNetworkCheckDialog()
        }
    }

    // Runs whenever the fragment is destroyed, whether or not registration succeeded, so the "Drop
    // Bank Process" event is also sent after a successful flow that finishes the activity.
    override fun onDestroy() {
        val screenVerifiedFrom = "Drop Bank Process"
        SegmentNotBankRegisterEvent(screenVerifiedFrom)
        super.onDestroy()
    }
}
