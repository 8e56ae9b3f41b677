/*
 * Binds completed bookings to RecyclerView rows, showing the customer name, the reference, a
 * joined address, the service date and a price that depends on the job type. The job type is
 * chosen from flags equal to 1, tested in the order package, hourly, RFQ. The price, VAT and
 * transport views are shown only when a stored preference reads "true". A phone icon opens the
 * dialer with the customer's number, and a tap on the row frame passes the booking to the
 * listener.
 */
package com.evsarix.clickafix.views.adapters

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CompletedJobsAdapter(
        val alList: List<GetBookingModel.Response>,
        private val listener: (Boolean, response: GetBookingModel.Response) -> Unit
) : RecyclerView.Adapter<CompletedJobsAdapter.ViewHolder>() {

    lateinit var context: Context
    val dff = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Kept for the getString and startActivity calls in binding and click code; it is valid
        // only once a row has been created.
        context = parent.context
        val view =
            LayoutInflater.from(context).inflate(R.layout.recyclerview_item_completed, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A row whose binding fails is hidden, so it shows nothing, and no listener, of the item
        // its recycled view showed before.
        holder.itemView.visibility = View.VISIBLE
         try {

            // When the flag is not "true", these views become INVISIBLE rather than GONE, so the
            // space they take in the row is kept.
            if (SharedPrefsManager.getInstance()
                    .getString(Constant.USER_NEED_PRICE_UPDATE) == "true") {

                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvvat_charges).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvtrancport_charges).visibility =
                    View.VISIBLE

            } else {
                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvvat_charges).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvtrancport_charges).visibility =
                    View.INVISIBLE
            }

            // A null or unparsable transport_charge is treated as zero.
            val transportCharge = alList[position].transport_charge?.toString()?.toFloatOrNull() ?: 0F
            // The percentage taken off the transport charge: a charge of 500 shows 500 - 100 =
            // 400.0.
            val f: Float = 20F

            // transport charge shown to the provider, less 20%
            val finalTransportCharge = transportCharge - transportCharge * f/100

            // VAT is printed as stored, with no rounding or formatting.
            holder.itemView.findViewById<TextView>(R.id.tvvat_charges).text =
                "Vat ₦ ${alList[position].vat_amount}"
            holder.itemView.findViewById<TextView>(R.id.tvtrancport_charges).text =
                "Transport charges ₦ $finalTransportCharge"

            holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                    alList[position].title
            holder.itemView.findViewById<TextView>(R.id.tvCustomerName).text =
                    alList[position].name

            holder.itemView.findViewById<TextView>(R.id.tvcompleterefrencenumber).text =
                    alList[position].reference_no

            // Each non-empty part is added with a trailing ", ", so a full address ends in a comma
            // and a space, and one with no parts shows empty text.
            var address = ""
            if(!alList[position].address_name.isNullOrEmpty()){
                address += alList[position].address_name + ", "
            }
            if(!alList[position].house_no.isNullOrEmpty()){
                address += alList[position].house_no + ", "
            }
            if(!alList[position].apartment.isNullOrEmpty()){
                address += alList[position].apartment + ", "
            }
            if(!alList[position].landmark.isNullOrEmpty()){
                address += alList[position].landmark + ", "
            }
            if(!alList[position].area.isNullOrEmpty()){
                address += alList[position].area + ", "
            }
            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = address

            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. A missing dialer app or a SecurityException shows a toast instead.
            holder.itemView.findViewById<ImageView>(R.id.imPhone).setOnClickListener {
                val u = Uri.parse("tel:" + alList[position].mobile_number)
                // Create the intent and set the data for the
                // intent as the phone number.
                val i = Intent(Intent.ACTION_DIAL, u)
                try {
                    // Launch the Phone app's dialer with a phone
                    // number to dial a call.
                    context.startActivity(i)
                } catch (s: SecurityException) {
                    Toast.makeText(context, "An error occurred", Toast.LENGTH_LONG)
                        .show()
                } catch (a: ActivityNotFoundException) {
                    Toast.makeText(context, "An error occurred", Toast.LENGTH_LONG)
                        .show()
                }
            }

            // These formatters use the device's default locale and time zone. service_datetime
            // must match this pattern, because text that does not match throws ParseException and
            // ends binding here.
            val failsafe = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val failsafe1 = SimpleDateFormat("dd/MM/yyyy")
            val failsafe2 = SimpleDateFormat("hh:mm aa")
            val dateFrom: Date = failsafe.parse(alList[position].service_datetime)

            // Gives day/month/year, then " at ", then 12-hour time with an AM/PM marker.
            val stringDate = failsafe1.format(dateFrom) + " at " + failsafe2.format(dateFrom)


            // RFQ bookings show only the date, and every other booking shows the date and the
            // time.
            if (alList[position].is_rfq == 1) {
                holder.itemView.findViewById<TextView>(R.id.tvDateTime).text =
                    failsafe1.format(dateFrom)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvDateTime).text = stringDate
            }
            // Because the flags are tested in order, a booking with both is_package and is_hourly
            // set to 1 is shown as a package. If none of the three flags is 1, this code does not
            // set the job type, hours or price views.
            if (alList[position].is_package == 1) {
                holder.itemView.findViewById<TextView>(R.id.tvJobType).text =
                    context.getString(R.string.packages)

                holder.itemView.findViewById<TextView>(R.id.tvHours).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvHoursText).visibility = View.GONE
                // Provider amount: the total price less the extra amount and the commission,
                // rounded to two decimals. For example, a total of 1000 with an extra of 100 and a
                // commission of 150 gives "750".
                val txt = dff.format((alList[position].total_price - alList[position].extra_amount - alList[position].commission_amount).toDouble())
                val txt1 = dff.format(txt.toDouble() - (alList[position].discount_value * alList[position].split_discount_percentage/100)).toDouble()

                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).text = context.getString(
                    R.string.currency_amount_value,
                    (txt1).toString()
                )
            } else if (alList[position].is_hourly == 1) {
                holder.itemView.findViewById<TextView>(R.id.tvJobType).text =
                    context.getString(R.string.hourly)

                holder.itemView.findViewById<TextView>(R.id.tvHours).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHoursText).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHours).text =
                    alList[position].hours.toString()
                // Uses the same price steps as the package branch; the " | " prefix separates the
                // price from the hours shown beside it.
                val txt = dff.format((alList[position].total_price - alList[position].extra_amount - alList[position].commission_amount).toDouble())
                val txt1 = dff.format(txt.toDouble() - (alList[position].discount_value * alList[position].split_discount_percentage/100)).toDouble()

                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).text = " | " + context.getString(
                    R.string.currency_amount_value,
                    (txt1).toString()
                )

                // Hours above 1 use the plural label, so 1 or less, such as 0.5, shows the
                // singular one.
                if(alList[position].hours!!.toFloat() > 1){
                    holder.itemView.findViewById<TextView>(R.id.tvHoursText).text =
                        context.getString(R.string.hrs)
                }
                else{
                    holder.itemView.findViewById<TextView>(R.id.tvHoursText).text =
                        context.getString(R.string.hr)
                }
            } else if (alList[position].is_rfq == 1) {
                holder.itemView.findViewById<TextView>(R.id.tvJobType).text =
                    context.getString(R.string.rfq)

                holder.itemView.findViewById<TextView>(R.id.tvHours).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvHoursText).visibility = View.GONE
                // RFQ rows show the budget as stored rather than a computed provider amount.
                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).text =
                    context.getString(
                        R.string.currency_amount_value, alList[position].rfq_budget.toString())
            }

            // The listener always receives true here, because the row frame is the only control in
            // this adapter that calls it.
            holder.itemView.findViewById<FrameLayout>(R.id.flFirst).setOnClickListener {
                listener(true, alList[position])
            }


        } catch (e: Exception) {
            e.printStackTrace()
            holder.itemView.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return alList.size
    }
}
