/*
 * Spinner adapter for the spCategoryWork list in EditProfessionalDetailsFragment, where row 0 is a
 * title rather than a choice. The closed spinner gets a freshly inflated plain row, with row 0 in
 * light gray as a placeholder. Drop-down rows are restyled on every call and read the spinner's
 * current selection from the fragment's view to draw an on or off radio icon. isEnabled keeps the
 * title row from being picked.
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
import com.evsarix.clickafix.model.ResponseCategory

class NatureOfWorkAdapter(
    private val list: List<ResponseCategory>,
    private val fragment: EditProfessionalDetailsFragment,
    context: Context
) : ArrayAdapter<ResponseCategory>(
    context,
    R.layout.row_spinner, list
) {
    /**
     * super.getDropDownView may hand back a recycled row, so typeface, padding and button drawable
     * are reset before each row's own styling is applied.
     */
    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val rb = super.getDropDownView(position, convertView, parent) as RadioButton
        val typeface = rb.typeface
        rb.setTypeface(typeface, Typeface.NORMAL)
        // Padding is in pixels and leaves room for the radio icon drawn as a start compound
        // drawable instead of the button drawable.
        rb.setPadding(
            80,
            0,
            0,
            0
        )
        rb.buttonDrawable = null
        rb.text = list[position].title
        // Row 0 is the header of the list, the rest show the current selection as a radio mark
        if (position == 0) {
            rb.setTypeface(typeface, Typeface.BOLD)
            rb.setTextColor(Color.BLACK)
            rb.textSize = 20f
            rb.buttonDrawable = null
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        } else if (position == fragment.requireView().findViewById<Spinner>(R.id.spCategoryWork).selectedItemPosition && position != 0) {
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_radio_on_button, 0, 0, 0)
            rb.textSize = 16f
            rb.setTypeface(typeface, Typeface.NORMAL)
            rb.isChecked = true
            rb.background = ColorDrawable(Color.parseColor("#F7E7CE"))
        } else if (position != fragment.requireView().findViewById<Spinner>(R.id.spCategoryWork).selectedItemPosition && position != 0) {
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
     * Inflates a new row each time and ignores convertView, so no styling from drop-down rows
     * carries over.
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
     * Row 0 is the title, so it cannot be chosen from the drop-down.
     */
    override fun isEnabled(position: Int): Boolean {

        return position != 0

    }
}
