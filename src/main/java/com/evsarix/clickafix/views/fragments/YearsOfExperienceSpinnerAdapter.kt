/*
 * Supplies experience options to the spYearsOfExperience spinner, where the first entry is a
 * heading the user cannot pick. getView renders the closed spinner, and getDropDownView restyles
 * each open-list row by comparing its position with the spinner's current selection, but without
 * tinting the selected row's background. The spinner is looked up through the fragment's view with
 * !!, so the drop-down relies on that view existing.
 */
package com.evsarix.clickafix.views.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.Spinner
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.ResponseCategory

class YearsOfExperienceSpinnerAdapter(
    private val list: List<ResponseCategory>,
    private val fragment: CompleteProfileProfessionalDetailsFragment,
    context: Context
) : ArrayAdapter<ResponseCategory>(context, R.layout.row_spinner, list) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Because the base adapter may reuse a row, common styling is reset here; the cast assumes
        // row_spinner's root is a RadioButton.
        val mView = super.getDropDownView(position, convertView, parent) as RadioButton

        mView.setTypeface(mView.typeface, Typeface.NORMAL)
        // The left padding, in pixels, keeps the text clear of the start-side radio drawable.
        mView.setPadding(80, 0, 0, 0)
        mView.buttonDrawable = null
        // Uses the title in place of the base adapter's toString text.
        mView.text = list[position].title

        // The heading row is bold, black and 20sp, with no icon.
        if (position == 0) {
            mView.setTypeface(mView.typeface, Typeface.BOLD)
            mView.setTextColor(Color.BLACK)
            mView.textSize = 20f
            mView.buttonDrawable = null
            mView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        } else if (position == fragment.view!!.findViewById<Spinner>(R.id.spYearsOfExperience).selectedItemPosition && position != 0) {
            // The selected option gets the filled icon and a checked state; with selection 1, row
            // 1 is marked and rows 2 onward take the next branch.
            mView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_radio_on_button, 0, 0, 0
            )
            mView.textSize = 16f
            mView.setTypeface(mView.typeface, Typeface.NORMAL)
            mView.isChecked = true
        } else if (position != fragment.view!!.findViewById<Spinner>(R.id.spYearsOfExperience).selectedItemPosition && position != 0) {
            mView.textSize = 16f
            mView.setTypeface(mView.typeface, Typeface.NORMAL)
            if (position == 0) {
                mView.setTextColor(Color.LTGRAY)
                mView.buttonDrawable = null
                mView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                // Each other non-heading option shows the empty icon and is unchecked.
                mView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_radio_off_button, 0, 0, 0
                )
            }
            mView.isChecked = false
        }

        return mView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is inflated per call, with convertView ignored.
        val mView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.row_spinner, parent, false)
        val selectionRadioButton: RadioButton = mView.findViewById(R.id.rbSpinnerItem)
        selectionRadioButton.buttonDrawable = null

        // The heading's text is grayed as a hint, while other rows keep the layout's color.
        if (position == 0) {
            // Set the hint text color gray
            selectionRadioButton.apply {
                setTextColor(Color.LTGRAY)
                text = list[position].title
            }
        } else {
            selectionRadioButton.text = list[position].title
        }
        return mView
    }

    override fun isEnabled(position: Int): Boolean {
        // Returning false for position 0 keeps the heading from being selected.
        return position != 0
    }


}
