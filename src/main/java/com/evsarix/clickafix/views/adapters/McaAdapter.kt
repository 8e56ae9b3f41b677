/*
 * Shows answers to a multiple-choice question as checkbox rows where at most one can be checked. A
 * click records the row's position, reports the question and answer ids to the Listner, and
 * redraws every row so that only the selected position stays checked.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.McqModel
import kotlinx.android.synthetic.main.recyler_mcq_ans_list.view.*

class McaAdapter(
    private val list: List<McqModel.Answers>,
    private val listner: Listner
) : RecyclerView.Adapter<McaAdapter.ViewHolder>() {

    // -1 matches no position, so nothing is checked until the first click.
    private var selectesposition = -1
    lateinit var context: Context

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.recyler_mcq_ans_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            if(selectesposition==position){
                holder.itemView.cbcheck.isChecked=true
            }
            else{
                holder.itemView.cbcheck.isChecked=false
            }
            // This shows the zero-based position, so the first answer is labelled 0.
            holder.itemView.tvanswernumber.text = position.toString()
            holder.itemView.tvanswer.text = list[position].answer
            holder.itemView.cbcheck.setOnClickListener {
                // The position captured when the row was bound is stored. notifyDataSetChanged
                // then rebinds every row so that the previously checked box is cleared.
                selectesposition=position
                listner.Clickitem(list[position].question_id,list[position]._id)
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface Listner {
        fun Clickitem(questionId: Int, answerId: Int)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
