/*
 * Lets the user add a bank account by picking a bank from a server-loaded spinner and typing the
 * account details. On view creation the bank list is requested. setDataNatureOfWork puts a hint
 * row at index 0 of that list and binds the spinner. Picking any real row stores that bank's id
 * and name in mBankId and mBankName. The submit button reads those fields and runs isValid. It
 * then sends the account with the stored user id and pops back to the previous screen when the
 * server reports success. Every request first checks connectivity and toggles the shared loading
 * progress bar.
 */
package com.evsarix.clickafix.views.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.BankResponse
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BankingViewModel
import java.util.ArrayList

class AddBankDetailsFragment : BaseFragment() {

    private lateinit var viewModel: BankingViewModel

    /**
     * Both stay empty until a non-hint spinner row is picked; isValid treats an empty mBankName as
     * "no bank chosen".
     */
    private var mBankId = ""
    private var mBankName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this)[BankingViewModel::class.java]

        return inflater.inflate(R.layout.fragment_add_bank_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callGetBankListEndpoint()
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the soft keyboard, using the holder-name field as the anchor view.
        CommonUtil.hideKeyboard(requireView().findViewById<EditText>(R.id.etAccHolderName))
    }

    private fun initListeners() {
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {

            if (isValid()) {
                val account_number = requireView().findViewById<EditText>(R.id.etAccountNumber).text.toString()
                val account_holder_name = requireView().findViewById<EditText>(R.id.etAccHolderName).text.toString()
                // The user id is read from shared preferences under "user_id", with an empty
                // string as the default.
                val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
                // Every account added from this screen is sent with is_default = true.
                callAddUserBankAccountEndpoint(mBankId, mBankName, account_number, account_holder_name, login_user_id, is_default = true)

            }
        }
    }

    /**
     * Checks run in a fixed order, and only the first failing one shows its dialog. For example,
     * with a bank chosen, "123" and "1234" pass both emptiness checks and stop at the mismatch.
     * The bank check returns false at once; the other failures fall through to the final return
     * false.
     */
    private fun isValid(): Boolean {
        if (mBankName.isEmpty()) {
            val msg = resources.getString(R.string.warn_msg_bankname_select)
            openDialog(msg)
            return false
        } else if (requireView().findViewById<EditText>(R.id.etAccountNumber).text.toString().isEmpty()) {
            val msg = resources.getString(R.string.warn_msg_account_number)
            openDialog(msg)
        } else if (requireView().findViewById<EditText>(R.id.etReenterAcc).text.toString().isEmpty()) {
            val msg = resources.getString(R.string.warn_msg_reenter_account_number)
            openDialog(msg)
        } else if (requireView().findViewById<EditText>(R.id.etAccountNumber).text.toString() != requireView().findViewById<EditText>(R.id.etReenterAcc).text.toString()) {
            val msg = resources.getString(R.string.warn_msg_account_not_matched)
            openDialog(msg)
        } else if (requireView().findViewById<EditText>(R.id.etAccHolderName).text.toString().isEmpty()) {
            val msg = resources.getString(R.string.warn_msg_account_holder)
            openDialog(msg)
        } else {
            return true
        }
        return false
    }

    private fun callGetBankListEndpoint() {

        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

            viewModel.getBanks()
            viewModel.observableGetBankList.observe(viewLifecycleOwner) { it ->

                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE

                it?.run {
                    // success is force-unwrapped, so a null flag throws before any branch runs.
                    if (success!!) {
                        if (response?.isNotEmpty() == true) {
                            val list: MutableList<BankResponse> = ArrayList()
                            // The list is cast to MutableList because setDataNatureOfWork inserts
                            // the hint row into it, shifting every bank one position down.
                            setDataNatureOfWork(response as MutableList<BankResponse>)
                        }

                    } else if (message == "Unauthorized") {
                        logoutOnTokenExpire()
                    } else {
                        message?.let { mes ->
                            openDialog(mes)
                        }
                    }
                    // Makes the run block yield Unit rather than the value of the if chain.
                    Unit
                } ?: run {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * After the hint is inserted, the k-th bank from the server sits at position k. For example,
     * banks [A, B] become [hint, A, B], and choosing B gives position 2. The adapter's views and
     * the selection listener all index this same shifted list.
     */
    private fun setDataNatureOfWork(response: MutableList<BankResponse>) {

        // The hint entry gets only a display name; its _id is left unset.
        response.add(0, BankResponse().apply {
            name = resources.getString(R.string.title_banks)
        })
        val bankAdapter: ArrayAdapter<BankResponse> =
            object : ArrayAdapter<BankResponse>(requireContext(), R.layout.row_spinner, response) {


                // The row layout's root view is cast to RadioButton. Each row is styled in one of
                // three ways: hint, currently selected bank, or any other bank.
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val rv = super.getDropDownView(position, convertView, parent) as RadioButton

                    rv.setTypeface(rv.typeface, Typeface.NORMAL)
                    rv.setPadding(40, 0, 0, 0);
                    rv.buttonDrawable =
                        null //Here it is removed radio button using null and adding padding to text

                    // The bank name is trimmed before display.
                    rv.text = response[position].name.trim().toString()

                    // The hint row gets black 20sp text with no radio icon.
                    if (position == 0) {
                        rv.setTypeface(rv.typeface, Typeface.NORMAL)
                        rv.setTextColor(Color.BLACK)
                        rv.textSize = 20f

                        //Adding 0 in setCompoundDrawablesWithIntrinsicBounds for hiding the radio button
                        rv.buttonDrawable = null
                        rv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                    } else if (position == requireView().findViewById<Spinner>(R.id.spBank).selectedItemPosition && position != 0) {
                        rv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_radio_on_button, 0, 0, 0);
                        rv.textSize = 16f
                        rv.setTypeface(rv.typeface, Typeface.NORMAL)
                        rv.isChecked = true
                        rv.background = ColorDrawable(Color.parseColor("#F7E7CE"))
                    } else if (position != requireView().findViewById<Spinner>(R.id.spBank).selectedItemPosition && position != 0) {
                        rv.textSize = 16f
                        rv.setTypeface(rv.typeface, Typeface.NORMAL)
                        rv.background = ColorDrawable(Color.parseColor("#FFFFFF"))
                        if (position == 0) {
                            rv.setTextColor(Color.LTGRAY)
                            rv.buttonDrawable = null
                            rv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            rv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_radio_off_button, 0, 0, 0);
                        }

                        rv.isChecked = false
                    }
                    return rv
                }

                // Draws the closed spinner. A fresh row is inflated on every call, with its radio
                // button hidden; the hint is shown in light gray.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val v: View = LayoutInflater.from(parent.context).inflate(R.layout.row_spinner, parent, false)
                    v.findViewById<RadioButton>(R.id.rbSpinnerItem).buttonDrawable = null
                    if (position == 0) {
                        v.findViewById<RadioButton>(R.id.rbSpinnerItem).setTextColor(Color.LTGRAY)
                        v.findViewById<RadioButton>(R.id.rbSpinnerItem).text = response[position].name
                    } else {
                        v.findViewById<RadioButton>(R.id.rbSpinnerItem).text = response[position].name
                    }
                    return v
                }

                override fun isEnabled(position: Int): Boolean {

                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return position != 0
                }
            }

        requireView().findViewById<Spinner>(R.id.spBank).adapter = bankAdapter
        requireView().findViewById<Spinner>(R.id.spBank).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Position 0 is ignored. The spinner starts on the hint, so nothing is stored until a
            // real bank is picked.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                if (position != 0) {
                    mBankId = response[position]._id.toString()
                    mBankName = response[position].name.toString()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

    }


    /**
     * Sends the new account, with the values checked by isValid, through the view model. On
     * success the fragment returns to the previous screen.
     */
    private fun callAddUserBankAccountEndpoint(
        bank_id: String,
        bank_name: String,
        account_number: String,
        account_holder_name: String,
        login_user_id: String,
        is_default: Boolean
    ) {

        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

            viewModel.addUserBankAccount(
                bank_id,
                bank_name,
                account_number,
                account_holder_name,
                login_user_id,
                is_default
            )
            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableAddBankAccount.observe(viewLifecycleOwner) { it ->

                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE

                it?.run {
                    if (success) {
                        // Success leaves this screen by popping the navigation back stack.
                        findNavController().popBackStack()
                    } else if (message == "Unauthorized") {
                        logoutOnTokenExpire()
                    } else {
                        message?.let { mes ->
                            openDialog(mes)
                        }
                    }
                } ?: run {
                    // Reached only when the emitted model itself is null.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }


}
