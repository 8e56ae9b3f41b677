/*
 * Builds a share text from refer_friend_text, filled with the app name and a Play Store link made
 * from this app's package name. The text is handed to the system chooser as a plain-text
 * ACTION_SEND.
 */
package com.evsarix.clickafix.views.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R

/**
 * Reached from the drawer's "Refer a friend": shares an invitation with the app's store link
 * through whatever app the user picks in the chooser.
 */
class ReferFriendFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_refer_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.btnShare).setOnClickListener {
            // The link uses the running package name, so a build with another application id
            // shares its own store page.
            val text = getString(
                R.string.refer_friend_text, getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + requireContext().packageName
            )
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
            // The chooser is shown on every tap, titled with the refer label, even when the user
            // has a default share app.
            startActivity(Intent.createChooser(intent, getString(R.string.lbl_refer_a_friend)))
        }
    }
}
