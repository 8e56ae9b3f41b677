/*
 * Shows each FAQ entry's question and answer in a row, with the answer hidden unless its position
 * is in the expanded set. A tap toggles that position in the set and asks RecyclerView to rebind
 * just that row, so visibility is only ever applied in onBindViewHolder.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.FAQModel

/**
 * Questions with their answers hidden; tapping a row shows or hides its answer.
 */
class FAQAdapter(private val alList: MutableList<FAQModel.Response>) :
    RecyclerView.Adapter<FAQAdapter.ViewHolder>() {
    lateinit var context: Context
    /**
     * Adapter positions whose answer is shown; they are row indexes, not item ids, so they stay
     * tied to positions rather than to entries.
     */
    private val expanded = HashSet<Int>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.recyclerview_item_faq, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvQuestion).text = alList[position].question
        val tvAnswer = holder.itemView.findViewById<TextView>(R.id.tvAnswer)
        tvAnswer.text = alList[position].answer
        // Set both ways on every bind because a recycled row may still carry the visibility of the
        // row it showed before.
        tvAnswer.visibility = if (expanded.contains(position)) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Read at tap time rather than captured at bind, since the holder may have moved
            // since; NO_POSITION means it is not currently laid out as an item.
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            // remove returns false when the position was absent, so this one line toggles: tapping
            // row 2 twice first adds 2, then removes it.
            if (!expanded.remove(index)) expanded.add(index)
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int {
        return alList.size
    }
}
