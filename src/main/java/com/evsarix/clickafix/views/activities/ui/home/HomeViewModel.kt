/*
 * Holds home-screen state as LiveData: a fixed greeting text and a side-menu flag that callers set
 * and observers read.
 */
package com.evsarix.clickafix.views.activities.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text


    private val mutableSideMenuClick = MutableLiveData<Boolean>()
    fun isSideMenuEnable(): LiveData<Boolean> = mutableSideMenuClick
    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun setSideMenuClick(isClicked: Boolean) {
        mutableSideMenuClick.value = isClicked
    }

}
