/*
 * Binds each booking lead in alList to a row of the new-leads list, filling in prices, customer
 * and address details, the service date, a job-type layout and two buttons that report back
 * through listener. onCreateViewHolder inflates the row and stores the parent's Context in
 * context, which onBindViewHolder later uses for string resources, so a bind needs a view to have
 * been created first. Each bind runs two guarded blocks: a price failure is only logged, while a
 * failure in the details block hides the whole row. Clicks hand the caller an action name, the
 * booking and an isExecuteService flag.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * alList is read by position on every bind and again inside the click lambdas, so the item a click
 * reports is whatever sits at that position when the click happens.
 */
class NewLeadsAdapter(val alList: List<GetBookingModel.Response>,
                      private val listener: (action: String, booking: GetBookingModel.Response, isExecuteService: Boolean) -> Unit) :
        RecyclerView.Adapter<NewLeadsAdapter.ViewHolder>() {

    /**
     * Assigned from the parent in onCreateViewHolder; reading it before any holder is created
     * throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

    /**
     * Holds no view references, so every bind looks up each view with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context

        val view = LayoutInflater
                .from(context)
                .inflate(
                        R.layout.recyclerview_item_new_leads_package,
                        parent,
                        false
                )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A row whose title, date or buttons fail to bind is hidden, so it shows nothing, and no
        // listener, of the item its recycled view showed before.
        holder.itemView.visibility = View.VISIBLE
        try {
            // Price views are shown only when the stored flag is exactly the string "true";
            // INVISIBLE hides them but keeps their space in the row.
            if (SharedPrefsManager.getInstance().getString(Constant.USER_NEED_PRICE_UPDATE) == "true") {
                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvtrancport_charges).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvvat_charges).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvtrancport_charges).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvvat_charges).visibility = View.INVISIBLE
            }
            // Amounts are shown with 20% deducted
            val transport_charge = ((alList[position].transport_charge.toString().toFloat() - ((20 * (alList[position].transport_charge.toString().toFloat())) / 100)))
            // Both amounts go through toString().toFloat(), so any value that does not parse ends
            // this block at its catch. For example, a price of 500 and a transport charge of 100
            // give 400.0 and 80.0, and the total is 480.0; Float's text form keeps the ".0".
            val price = (alList[position].price.toString().toFloat()) - ((20 * (alList[position].price.toString().toFloat())) / 100)
            val total_price = (transport_charge + price)
            // The total goes into tvtrancport_charges and the transport charge into tvvat_charges.
            holder.itemView.findViewById<TextView>(R.id.tvtrancport_charges).text = "Total Price ₦ $total_price"
            holder.itemView.findViewById<TextView>(R.id.tvvat_charges).text = "Transport charges ₦ $transport_charge"
            holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).text = "₦ $price"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception from here on lands in the catch at the end, which hides the row.
        try {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = alList[position].title
            holder.itemView.findViewById<TextView>(R.id.tvCustomerName).text = alList[position].name
            holder.itemView.findViewById<TextView>(R.id.tvnewleadrefrencenumber).text = alList[position].reference_no
            // The non-empty parts are joined in fixed order, each followed by ", ", so the text
            // ends with ", " or stays empty. An area "Ikeja" alone gives "Ikeja, ".
            var address = ""
            if (!alList[position].address_name.isNullOrEmpty()) {
                address += alList[position].address_name + ", "
            }
            if (!alList[position].house_no.isNullOrEmpty()) {
                address += alList[position].house_no + ", "
            }
            if (!alList[position].apartment.isNullOrEmpty()) {
                address += alList[position].apartment + ", "
            }
            if (!alList[position].landmark.isNullOrEmpty()) {
                address += alList[position].landmark + ", "
            }
            if (!alList[position].area.isNullOrEmpty()) {
                address += alList[position].area + ", "
            }

            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = address
            // Has its own catch, so a missing or malformed service_datetime leaves tvDateTime as
            // it was without hiding the row. The pattern has no zone, so the value is read in the
            // device's default time zone.
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val sdfD = SimpleDateFormat("dd/MM/yyyy")
                val sdfTime = SimpleDateFormat("hh:mm aa")
                val date = sdf.parse(alList[position].service_datetime)
                var finalDate = sdfD.format(date) + " at " + sdfTime.format(date)
                // RFQ leads show only dd/MM/yyyy; other leads add " at " and a 12-hour time.
                if (alList[position].is_rfq() == 1) {
                    holder.itemView.findViewById<TextView>(R.id.tvDateTime).text = sdfD.format(date)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tvDateTime).text = finalDate
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Layout per job type
            if (alList[position].is_package() == 1) {
                holder.itemView.findViewById<TextView>(R.id.tvJobType).text = context.getString(R.string.packages)
                holder.itemView.findViewById<LinearLayout>(R.id.llAcceptRejectContainer).weightSum = 2f
                holder.itemView.findViewById<View>(R.id.space_vertical).visibility = View.VISIBLE
                holder.itemView.findViewById<FrameLayout>(R.id.llAccept).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHours).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvHoursText).visibility = View.GONE
                Log.e("TAG", "onBindViewHolder:================== "+ alList[position].extra_amount )
                // Payable is total_price minus extra_amount and commission_amount, rounded through
                // df. Total 1000, extra 100 and commission 150 give "750". The discount is
                // discount_value times split_discount_percentage / 100, so 200 at 50 gives 100,
                // and the result is 650.
                val payableAmount =  df.format((alList[position].total_price-alList[position].extra_amount-alList[position].commission_amount))
                val final = payableAmount.toDouble()
                Log.e("TAG", "onBindViewHolder:================== "+ final )
                val discount = (alList[position].discount_value * alList[position].split_discount_percentage) / 100
                val discountFinal =  df.format((final - discount))
                val discountFinalDouble = discountFinal.toDouble()
            } else if (alList[position].is_hourly() == 1) {
                holder.itemView.findViewById<TextView>(R.id.tvJobType).text = context.getString(R.string.hourly)
                holder.itemView.findViewById<LinearLayout>(R.id.llAcceptRejectContainer).weightSum = 2f
                holder.itemView.findViewById<View>(R.id.space_vertical).visibility = View.VISIBLE
                holder.itemView.findViewById<FrameLayout>(R.id.llAccept).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHours).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHoursText).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHours).text = alList[position].hours.toString()
                val payableAmount = df.format((alList[position].total_price-alList[position].extra_amount-alList[position].commission_amount))
                val final = payableAmount.toDouble()
                val discount = (alList[position].discount_value * alList[position].split_discount_percentage) / 100
                val discountFinal = df.format((final - discount))
                val discountFinalDouble = discountFinal.toDouble()

                // hours!! throws when hours is null, which hides the row. A value above 1 gets the
                // plural label, and 1 or less (such as 0.5) gets the singular.
                if (alList[position].hours!!.toFloat() > 1f) {
                    holder.itemView.findViewById<TextView>(R.id.tvHoursText).text = context.getString(R.string.hrs)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tvHoursText).text = context.getString(R.string.hr)
                }
            } else if (alList[position].is_rfq() == 1) {
                holder.itemView.findViewById<TextView>(R.id.tvJobType).text = context.getString(R.string.rfq)
                // With accept and the spacer GONE, weightSum 1 lets the view button fill the
                // container alone; the other types use 2 for two buttons.
                holder.itemView.findViewById<LinearLayout>(R.id.llAcceptRejectContainer).weightSum = 1f
                holder.itemView.findViewById<View>(R.id.space_vertical).visibility = View.GONE
                holder.itemView.findViewById<FrameLayout>(R.id.llAccept).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvHours).visibility = View.VISIBLE
                // tvHours is reused for the budget label here, and tvHoursText is not changed in
                // this branch.
                holder.itemView.findViewById<TextView>(R.id.tvHours).text = context.getString(R.string.budget)
            }

            // A lead with is_view 1 gets the already-viewed label and isExecuteService false; any
            // other value gets true. Both cases send "task_leads".
            if (alList[position].is_view() == 1) {
                holder.itemView.findViewById<TextView>(R.id.tvViewJobs).text = context.resources.getString(R.string.already_view)
                holder.itemView.findViewById<FrameLayout>(R.id.flView).setOnClickListener { listener("task_leads", alList[position], false) }
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvViewJobs).text = context.resources.getString(R.string.view_task)
                holder.itemView.findViewById<FrameLayout>(R.id.flView).setOnClickListener { listener("task_leads", alList[position], true) }
            }
            // The accept listener is set for every job type, including RFQ, where llAccept is
            // GONE.
            holder.itemView.findViewById<FrameLayout>(R.id.llAccept).setOnClickListener { listener("task_accepted", alList[position], false) }
        } catch (e: Exception) {
            e.printStackTrace()
            // INVISIBLE keeps the row's height in the list while showing none of its content.
            holder.itemView.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return alList.size
    }
}
