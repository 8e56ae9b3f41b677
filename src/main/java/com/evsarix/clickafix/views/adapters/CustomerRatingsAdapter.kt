/*
 * Shows customer rating records as recycler rows with a title, star rating, customer name,
 * reformatted update time, job-type label and price. onCreateViewHolder stores the parent's
 * context in a field, and onBindViewHolder reads that field for string resources, so a row must be
 * created before it can be bound.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.CustomerRatingModel
import kotlinx.android.synthetic.main.recyclerview_item_customer_rating.view.*

import java.text.SimpleDateFormat
import java.util.Date

class CustomerRatingsAdapter(
    private val alList: List<CustomerRatingModel.Response>,
    private val listener: (Boolean) -> Unit
) : RecyclerView.Adapter<CustomerRatingsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Set only in onCreateViewHolder; reading it before any view holder has been created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.recyclerview_item_customer_rating, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.tvTitle.text = alList[position].booking_title
            holder.itemView.ratingBar.rating = alList[position].rating.toFloat()
            holder.itemView.tvCustomerName.text = alList[position].name ?: ""
            // GONE removes the address from the layout, while INVISIBLE below hides the location
            // but keeps its space.
            holder.itemView.tvAddress.visibility = View.GONE
            holder.itemView.tvLocation.visibility = View.INVISIBLE
            try {
                val inputPattern = "yyyy-MM-dd'T'HH:mm:ss"
                // The quoted 'th' is literal text, so it follows every day number, giving "05th"
                // then the short month name.
                val outputPattern = "dd'th' MMM"

                val inputFormat = SimpleDateFormat(inputPattern)
                val outputFormat = SimpleDateFormat(outputPattern)

                // If parsing fails, the inner catch only logs, and tvDateTime keeps whatever text
                // the recycled view already had.
                val date: Date = inputFormat.parse(alList[position].updated_datetime)!!
                val str = outputFormat.format(date)
                holder.itemView.tvDateTime.text =str
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The first flag equal to 1 wins, checked in the order package, hourly, rfq; if none
            // is 1, tvJobType is left unchanged.
            if (alList[position].is_package == 1) {
                holder.itemView.tvJobType.text = context.getString(R.string.packages)
            } else if (alList[position].is_hourly == 1) {
                holder.itemView.tvJobType.text = context.getString(R.string.hourly)
            } else if (alList[position].is_rfq == 1) {
                holder.itemView.tvJobType.text = context.getString(R.string.rfq)
            }

            // The price is turned into a string and passed as the argument of the
            // currency_amount_value format resource.
            holder.itemView.tvPackagePrice.text =
                context.resources.getString(R.string.currency_amount_value, alList[position].booking_total_price.toString())

        } catch (e: Exception) {
            // Any exception above ends binding for this row, so fields after the failing one keep
            // their old values.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return alList.size
    }

}
