/*
 * Keeps two LiveData handles from WebService.getInstance(), one for a user's notifications and one
 * from getReadNotification; each lateinit field must be filled by its method before it is read,
 * and each call replaces it.
 */
package com.evsarix.clickafix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.evsarix.clickafix.model.NotificationModel
import com.evsarix.clickafix.repository.WebService

class NotificationProfileViewModel : ViewModel() {

    lateinit var observableNotification: LiveData<NotificationModel>

    fun getUserNotifications(login_user_id: String) {
        observableNotification = WebService.getInstance().getUserNotifications(login_user_id)

    }

    lateinit var observableReadNotification: LiveData<NotificationModel>

    fun getReadNotification(login_user_id: String) {
        observableReadNotification = WebService.getInstance().getReadNotification(login_user_id)

    }


}
