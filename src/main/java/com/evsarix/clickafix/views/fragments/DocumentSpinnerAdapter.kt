/*
 * Supplies document-type rows to the spidtype spinner, treating the first entry as a heading that
 * cannot be chosen. getView builds the closed spinner's face, while getDropDownView restyles each
 * drop-down row by comparing its position with the spinner's current selection. The drop-down
 * reads that spinner through the fragment's view with !!, so it may only open while the fragment
 * has a view.
 */
package com.evsarix.clickafix.views.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.Spinner
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.DocumentModel

class DocumentSpinnerAdapter(
    private val list: List<DocumentModel.DocumentResponse>,
    private val fragment: CompleteProfileOneFragment,
    context: Context
) : ArrayAdapter<DocumentModel.DocumentResponse>(context, R.layout.row_spinner, list) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base adapter can return a recycled row, so the shared properties below are reset on
        // every call; the cast requires row_spinner's root to be a RadioButton.
        val mView = super.getDropDownView(position, convertView, parent) as RadioButton

        mView.setTypeface(mView.typeface, Typeface.NORMAL)
        // The 80 raw-pixel left padding makes room for the radio icon drawn as a start compound
        // drawable.
        mView.setPadding(80, 0, 0, 0)
        mView.buttonDrawable = null
        // Replaces the toString text the base adapter filled in.
        mView.text = list[position].title

        // Heading row: bold, black, 20sp and without any icon.
        if (position == 0) {
            mView.setTypeface(mView.typeface, Typeface.BOLD)
            mView.setTextColor(Color.BLACK)
            mView.textSize = 20f
            mView.buttonDrawable = null
            mView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        } else if (position == fragment.view!!.findViewById<Spinner>(R.id.spidtype).selectedItemPosition && position != 0) {
            // The row matching the selection gets the filled icon, a checked state and a tinted
            // background; with selection 2, row 2 lands here while rows 1 and 3 take the next
            // branch.
            mView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_radio_on_button, 0, 0, 0
            )
            mView.textSize = 16f
            mView.setTypeface(mView.typeface, Typeface.NORMAL)
            mView.isChecked = true
            mView.background = ColorDrawable(Color.parseColor("#F7E7CE"))
        } else if (position != fragment.view!!.findViewById<Spinner>(R.id.spidtype).selectedItemPosition
            && position != 0
        ) {
            mView.textSize = 16f
            mView.setTypeface(mView.typeface, Typeface.NORMAL)
            if (position == 0) {
                mView.setTextColor(Color.LTGRAY)
                mView.buttonDrawable = null
                mView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                // Every other non-heading row shows the empty icon and is unchecked.
                mView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_radio_off_button, 0, 0, 0
                )
            }
            mView.isChecked = false
        }

        return mView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A fresh row is inflated on every call, and convertView is not reused.
        val mView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.row_spinner, parent, false)
        val selectionRadioButton: RadioButton = mView.findViewById(R.id.rbSpinnerItem)
        selectionRadioButton.buttonDrawable = null
        // Only the heading gets gray text, and the other titles keep the layout's color.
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
        // Disabling position 0 keeps the heading from being picked.
        return position != 0
    }
}
