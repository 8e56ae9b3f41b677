/*
 * Fetches a web page's content by slug as LiveData from the WebService singleton, and getPages
 * must run before observableWebpages is read.
 */
package com.evsarix.clickafix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.evsarix.clickafix.model.WebPagesModel
import com.evsarix.clickafix.repository.WebService

class WebviewViewModel : ViewModel() {
    lateinit var observableWebpages: LiveData<WebPagesModel>

    fun getPages(slug: String) {
        observableWebpages = WebService.getInstance().getPages(slug)
    }
}
