package com.evsarix.clickafix.views.fragments

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.evsarix.clickafix.R

/**
 * Counts down 100000 ms in 1000 ms ticks and then starts the selfie step, closing the timer
 * dialog.
 */
class SelfieCountDownTimer(
    private val dialogView: View,
    private val fragment: CompleteProfileOneFragment
) : CountDownTimer(100000, 1000) {

    // This method is called every second
    override fun onTick(millisUntilFinished: Long) {
        // Calculate remaining seconds
        val remainingSeconds = millisUntilFinished / 1000
        // Update the TextView with the remaining seconds
        val tvTimerCount = dialogView.findViewById<TextView>(R.id.timercount)
        // millisUntilFinished / 1000 truncates, so 99500 ms shows as 99 seconds.
        tvTimerCount.text = "$remainingSeconds seconds remaining"
    }

    // This method is called when the timer finishes
    override fun onFinish() {
        // Any exception from initSmartSelfie is swallowed so the resume and dismiss below still
        // run.
        try {
            fragment.initSmartSelfie()
        }catch (
            e:Exception
        ){

        }
        // The safe call skips resume when smartSelfieManager is null, for example if
        // initialisation threw.
        fragment.smartSelfieManager?.resume()
        // mTimeAlertDialog is read directly, so it must already be assigned when the timer
        // finishes.
        fragment.mTimeAlertDialog.dismiss()
    }
}
