/*
 * openDialog inflates alert_common and puts the message into dialogMessage. isDialogShow records
 * whether such a dialog is on screen, and the OK button or any dismissal clears it.
 * openNetworkCheckDialog passes the standard network message through the same path.
 */
package com.evsarix.clickafix.views.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.evsarix.clickafix.R
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

/**
 * Activities share the dialog helpers of BaseFragment and the in-app update manager, which is
 * created in onCreate.
 */
open class BaseActivity : AppCompatActivity() {
    var isDialogShow = false
    /**
     * Read it only after onCreate; an earlier read throws UninitializedPropertyAccessException.
     */
    lateinit var appUpdateManager: AppUpdateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appUpdateManager = AppUpdateManagerFactory.create(this)
    }

    // open dialog

    fun openDialog(message: String) {
        val alertDialog = LayoutInflater.from(this).inflate(R.layout.alert_common, null)
        val builder = AlertDialog.Builder(this).setView(alertDialog)
        val errorMessage = alertDialog.findViewById<TextView>(R.id.dialogMessage)
        errorMessage.text = message
        var dialog = builder.create()
        // While another dialog is up, this one is only created and never shown, so the second
        // message is dropped rather than stacked.
        if (!isDialogShow) dialog = builder.show()
        dialog.setCanceledOnTouchOutside(false)
        isDialogShow = true
        dialog.setOnDismissListener { isDialogShow = false }
        // A transparent window lets the layout's own background show instead of the default dialog
        // frame.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val okayBtn = alertDialog.findViewById<MaterialButton>(R.id.dialOkayBtn)
        okayBtn.setOnClickListener {
            isDialogShow = false
            dialog.dismiss()
        }
    }

    // Network check dialog

    fun openNetworkCheckDialog() {
        openDialog(resources.getString(R.string.message_network_check))
    }
}
