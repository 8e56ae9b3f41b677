/*
 * Shows categories as checkbox rows for multiple selection. Each row's checked state is read from
 * alSelectedCategory, and a checkbox click reports the category and its new state through
 * onCatSelection. The adapter never edits alSelectedCategory itself, so the caller must update it
 * to keep rows right after rebinding.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.ResponseCategory

class MultiSubCategoryAdapter(
    val context: Context,
    var alEntity: List<ResponseCategory>?,
    var alSelectedCategory:ArrayList<Int>,
    val onCatSelection: (ResponseCategory, Boolean) -> Unit
) :
    RecyclerView.Adapter<MultiSubCategoryAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        // A row is checked exactly when the category's _id is in alSelectedCategory; alEntity must
        // be non-null here.
        holder.checkbox.isChecked = alSelectedCategory.contains(alEntity!![position]._id)
        holder.checkbox.setOnClickListener {

            // The click has already toggled isChecked, so this reads the new state: true after
            // checking, false after unchecking.
            if (holder.checkbox.isChecked) {
                onCatSelection(alEntity!![position], true)
            } else {
                onCatSelection(alEntity!![position], false)
            }
        }

        holder.tvTitle?.text = alEntity!![position].title
        // Tapping the title only re-attaches the checkbox listener
        holder.tvTitle.setOnClickListener {
            // This sets the same kind of listener that onBindViewHolder already attached, so a
            // checkbox tap reports the same way as before.
            holder.checkbox.setOnClickListener {

                if (holder.checkbox.isChecked) {
                    onCatSelection(alEntity!![position], true)
                } else {
                    onCatSelection(alEntity!![position], false)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.multi_select_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Throws NullPointerException if alEntity is null, even with no rows to show.
        return alEntity!!.size
    }

    /**
     * Looks up both views once per holder so that binding does not repeat findViewById.
     */
    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val tvTitle: TextView = itemview.findViewById(R.id.tvTitle)
        val checkbox: CheckBox = itemview.findViewById(R.id.checkbox)

    }
}
