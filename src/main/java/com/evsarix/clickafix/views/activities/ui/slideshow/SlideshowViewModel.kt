/*
 * Exposes a fixed slideshow text as read-only LiveData and keeps the mutable holder private to the
 * class.
 */
package com.evsarix.clickafix.views.activities.ui.slideshow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SlideshowViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is slideshow Fragment"
    }
    val text: LiveData<String> = _text
}
