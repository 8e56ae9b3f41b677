/*
 * Wraps the bank-account, profile-step, appointment and bank-list calls of WebService: each method
 * gets a LiveData from WebService.getInstance() and stores it in its matching lateinit field,
 * which the caller then observes. A field must not be read before its method has run once, or
 * Kotlin throws UninitializedPropertyAccessException. Each later call replaces the field with a
 * new LiveData, so observers must be attached again after every call.
 */
package com.evsarix.clickafix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.model.BankDetailModel
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.GetBankListModel
import com.evsarix.clickafix.model.ProfileStepModel
import com.evsarix.clickafix.repository.WebService

class BankingViewModel : ViewModel() {


    /**
     * Set only by addUserBankAccount; observers still bound to an earlier value keep that old
     * LiveData and miss later results.
     */
    lateinit var observableAddBankAccount: LiveData<CommonResponseModel>

    fun addUserBankAccount(
        bank_id: String,
        bank_name: String,
        account_number: String,
        account_holder_name: String,
        login_user_id: String,
        is_default: Boolean
    ) {
        observableAddBankAccount = WebService.getInstance().addUserBankAccount(
            bank_id,
            bank_name,
            account_number,
            account_holder_name,
            login_user_id,
            is_default
        )

    }



    lateinit var observableSetDefaultUserBankAccount: LiveData<CommonResponseModel>

    fun setDefaultUserBankAccount(account_id: String, login_user_id: String) {
        observableSetDefaultUserBankAccount =
            WebService.getInstance().setDefaultUserBankAccount(account_id, login_user_id)

    }



    lateinit var observableDeleteUserBankAccount: LiveData<CommonResponseModel>

    fun deleteUserBankAccount(account_id: String, login_user_id: String) {
        observableDeleteUserBankAccount =
            WebService.getInstance().deleteUserBankAccount(account_id, login_user_id)

    }




    /**
     * Filled by getUserBankAccounts, not by a method named after this field.
     */
    lateinit var observableBankDetail: LiveData<BankDetailModel>

    fun getUserBankAccounts(login_user_id: String) {
        observableBankDetail = WebService.getInstance().getUserBankAccounts(login_user_id)

    }



    lateinit var observableProfileStep: LiveData<ProfileStepModel>

    fun getUserProfileStep(login_user_id: String) {
        observableProfileStep = WebService.getInstance().getUserProfileStep(login_user_id)

    }



    lateinit var observableGetUserAppointment : LiveData<AppointmentStatusModel>

    fun getUserAppointment(login_user_id: String) {
        observableGetUserAppointment = WebService.getInstance().getUserAppointment(login_user_id)

    }


    lateinit var observableGetBankList: LiveData<GetBankListModel>

    /**
     * Passes no arguments, unlike every other method in this class.
     */
    fun getBanks() {
        observableGetBankList = WebService.getInstance().getBanks()

    }


}
