/*
 * Fetches a page of MCQ questions for a category and sends a JSONArray for a user, storing each
 * resulting LiveData in a lateinit field that is replaced on every call.
 */
package com.evsarix.clickafix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.evsarix.clickafix.model.McqModel
import com.evsarix.clickafix.repository.WebService

import org.json.JSONArray

class McqViewModel : ViewModel() {


    lateinit var observableMcqQuestion: LiveData<McqModel>

    fun getMcq(page: Int, catid: String) {
        observableMcqQuestion = WebService.getInstance().getMcq(page, catid)
    }


    /**
     * Uses McqModel as its result type, the same as the question fetch.
     */
    lateinit var observableAddMcqQuestion: LiveData<McqModel>

    fun addMcq(loginUserId: String, mcqArray: JSONArray) {
        observableAddMcqQuestion = WebService.getInstance().addMcq(loginUserId, mcqArray)

    }


}
