/*
 * Spinner adapter for the spYearsOfExperience list in EditProfessionalDetailsFragment, with row 0
 * acting as a title. getView inflates a plain row for the closed spinner and grays row 0 as the
 * placeholder text. getDropDownView restyles each row on every call, comparing its position with
 * the spinner's selected position to show an on or off radio icon. isEnabled blocks selection of
 * the title row.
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

class YearsOfExperienceAdapter(
    private val list: List<ResponseCategory>,
    private val fragment: EditProfessionalDetailsFragment,
    context: Context
) : ArrayAdapter<ResponseCategory>(context, R.layout.row_spinner, list) {
    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // The row from super may be recycled, so the typeface, 80-pixel start padding and null
        // button drawable are set again before the styling for this position.
        val rb = super.getDropDownView(position, convertView, parent) as RadioButton
        val typeface = rb.typeface
        rb.setTypeface(typeface, Typeface.NORMAL)
        rb.setPadding(
            80,
            0,
            0,
            0
        )
        rb.buttonDrawable = null
        rb.text = list[position].title
        // Row 0 is drawn bold, black and larger to read as the list heading.
        if (position == 0) {
            rb.setTypeface(typeface, Typeface.BOLD)
            rb.setTextColor(Color.BLACK)
            rb.textSize = 20f
            rb.buttonDrawable = null
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        } else if (position == fragment.requireView().findViewById<Spinner>(R.id.spYearsOfExperience).selectedItemPosition && position != 0) {
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_radio_on_button,
                0,
                0,
                0
            )
            rb.textSize = 16f
            rb.setTypeface(typeface, Typeface.NORMAL)
            rb.isChecked = true
        } else if (position != fragment.requireView().findViewById<Spinner>(R.id.spYearsOfExperience).selectedItemPosition && position != 0) {

            rb.textSize = 16f
            rb.setTypeface(typeface, Typeface.NORMAL)
            if (position==0){
                rb.setTextColor(Color.LTGRAY)
                rb.buttonDrawable = null
                rb.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }else{
                rb.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_radio_off_button, 0, 0, 0)

            }
            rb.isChecked = false
        }

        return rb
    }

    /**
     * Each call inflates a new row_spinner view rather than reusing convertView, so the gray
     * placeholder color cannot leak onto other rows.
     */
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {

        val mView =
            LayoutInflater.from(parent.context).inflate(R.layout.row_spinner, parent, false)
        val rb = mView.findViewById<RadioButton>(R.id.rbSpinnerItem)
        rb.buttonDrawable = null
        if (position == 0) {
            rb.setTextColor(Color.LTGRAY)
            rb.text = list[position].title
        } else {
            rb.text = list[position].title
        }

        return mView
    }

    /**
     * Row 0 is the title, so disabling it means the user can only choose a real entry.
     */
    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }
}
