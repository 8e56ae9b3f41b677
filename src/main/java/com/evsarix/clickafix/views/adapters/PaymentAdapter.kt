/*
 * Shows a list of transactions as rows of recyclerview_item_payment, each with a payment id, a
 * creation date and a total amount. The date is formatted inside its own try block, so a bad date
 * only leaves tvDateTime unchanged and the amount and tap handler are still set. A failure
 * anywhere else is only logged.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.TransactionModel
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A tap on a row calls the listener with true.
 */
class PaymentAdapter(
    val alList: MutableList<TransactionModel.Response>,
    private val listener: (isSelected: Boolean) -> Unit
) : RecyclerView.Adapter<PaymentAdapter.ViewHolder>() {
    /**
     * Assigned in onCreateViewHolder, before any bind uses it for getString.
     */
    lateinit var context: Context

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.recyclerview_item_payment,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A null payment_id shows as an empty title.
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                alList[position].payment_id ?: ""

            try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val formatDate = SimpleDateFormat("dd/MM/yyyy")
                val formatTime = SimpleDateFormat("hh:mm aa")
                // A null created_datetime becomes "", which fails to parse. The inner catch then
                // skips the date, and the rest of the row is still bound.
                val date: Date = simpleDateFormat.parse(alList[position].created_datetime ?: "")
                val fullDate: String = formatDate.format(date) + " at " + formatTime.format(date)
                holder.itemView.findViewById<TextView>(R.id.tvDateTime).text = fullDate
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // total_price is shown through the currency_amount_value string exactly as converted
            // by toString().
            holder.itemView.findViewById<TextView>(R.id.tvAmount).text =
                context.getString(
                    R.string.currency_amount_value,
                    alList[position].total_price.toString()
                )
            holder.itemView.setOnClickListener { listener(true) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One row per transaction in alList.
     */
    override fun getItemCount(): Int {
        return alList.size
    }
}
