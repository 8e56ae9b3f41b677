/*
 * Shows each reject reason as a radio button in a RecyclerView and reports taps to the caller.
 * Binding reads title and is_selected from the list. A tap never changes is_selected here; it
 * passes the row and the opposite of its current flag to the listener, so the caller must update
 * the item and refresh the list for the check to change.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.RejectReasonModel

class ReasonsAdapter(
    val alList: List<RejectReasonModel.Response>,
    private val listener: (RejectReasonModel.Response, Boolean) -> Unit
) : RecyclerView.Adapter<ReasonsAdapter.ViewHolder>() {
    lateinit var context: Context

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // context is set only here, so it is usable only after the first holder has been created.
        context = parent.context
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.recyclerview_item_reasons,
                parent,
                false
            )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        try {
            holder.itemView.findViewById<RadioButton>(R.id.rbReason)
                .setText(alList.get(position).title)
            holder.itemView.findViewById<RadioButton>(R.id.rbReason)
                .setChecked(alList.get(position).is_selected)
            holder.itemView.findViewById<RadioButton>(R.id.rbReason)
                .setOnClickListener(View.OnClickListener {
                    // A row with is_selected true yields (row, false), and an unselected row
                    // yields (row, true).
                    if (alList.get(position).is_selected)
                        listener.invoke(alList.get(position), false)
                    else
                        listener.invoke(alList.get(position), true)
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return alList.size
    }
}
