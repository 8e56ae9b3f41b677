/*
 * Fetches a user's total earnings and transaction list, each by login_user_id, as separate
 * LiveData from the WebService singleton. The two calls are independent, and each field stays
 * uninitialized until its own method runs.
 */
package com.evsarix.clickafix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.evsarix.clickafix.model.TransactionModel
import com.evsarix.clickafix.model.UserTotalEarningModel
import com.evsarix.clickafix.repository.WebService

class TranactionsViewModel : ViewModel() {


    lateinit var observableUserTotalEarning: LiveData<UserTotalEarningModel>
    fun getUserTotalEarning(login_user_id: String) {
        observableUserTotalEarning = WebService.getInstance().getUserTotalEarning(login_user_id)
    }

    lateinit var observableTransactions: LiveData<TransactionModel>
    fun getUserTransactions(login_user_id: String) {
        observableTransactions = WebService.getInstance().getUserTransactions(login_user_id)
    }
}
