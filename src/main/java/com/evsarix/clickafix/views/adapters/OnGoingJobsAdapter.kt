/*
 * Binds a list of ongoing bookings to rows of recyclerview_item_ongoing. Each row shows the title,
 * customer, reference, address, service date, charges and a price worked out for its job type.
 * onBindViewHolder checks three job types in order (package, hourly, RFQ) and only the first match
 * is applied. Only the hourly branch starts a CountDownTimer, and it stores that timer on the
 * ViewHolder so the next bind can cancel it. The two frame buttons pass an action string and the
 * booking to the constructor's listener, and any exception thrown while binding is caught and the
 * row is hidden.
 */
package com.evsarix.clickafix.views.adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The listener gets "view_task" or "ongoing_task" with the booking. The click lambdas read alList
 * at click time, using the position captured when the row was bound.
 */
class OnGoingJobsAdapter(
    val alList: MutableList<GetBookingModel.Response>,
    private val listener: (String, GetBookingModel.Response) -> Unit
) : RecyclerView.Adapter<OnGoingJobsAdapter.ViewHolder>() {
    /**
     * Set in onCreateViewHolder, which RecyclerView always calls before any bind of that holder,
     * so onBindViewHolder and the click lambdas can rely on it.
     */
    lateinit var context: Context
    val dff = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Null unless the last bind of this holder took the hourly branch.
        var countDownTimer: CountDownTimer? = null
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OnGoingJobsAdapter.ViewHolder {
        // Every holder inflates the same layout; viewType is not used.
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.recyclerview_item_ongoing,
                parent, false
            )
        )
    }

    /**
     * Views are recycled, so each bind resets the state it depends on: it cancels the old timer,
     * sets visibility and texts, then fills the job-type branch.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Without this, an earlier item's timer would keep writing into tvTimer and the progress
        // bar of the item now shown.
        holder.countDownTimer?.cancel()
        holder.countDownTimer = null
        // A row whose binding fails is hidden, so it shows nothing, and no listener, of the item
        // its recycled view showed before.
        holder.itemView.visibility = View.VISIBLE
        try {
            // The saved preference must equal the string "true" to show the price, VAT and
            // transport lines. Any other value, including a missing one, leaves them INVISIBLE,
            // though the package and RFQ branches below make tvPackagePrice visible again.
            if (SharedPrefsManager.getInstance()
                    .getString(Constant.USER_NEED_PRICE_UPDATE) == "true"
            ) {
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
            // Together with the next line this shows 80% of transport_charge, for example 100
            // becomes 100 − 20 = 80.0.
            var extra_amount = 20 * alList[position].transport_charge.toString().toFloat() / 100
            extra_amount = alList[position].transport_charge.toString()
                .toFloat() - extra_amount
            holder.itemView.findViewById<TextView>(R.id.tvvat_charges).text =
                "Vat ₦ " + alList[position].vat_amount.toString()
            holder.itemView.findViewById<TextView>(R.id.tvtrancport_charges).text =
                "Transport charges ₦ $extra_amount"
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                alList[position].title
            holder.itemView.findViewById<TextView>(R.id.tvCustomerName).text =
                alList[position].name
            holder.itemView.findViewById<TextView>(R.id.tvongoingrefrencenumber).text =
                alList[position].reference_no


            // Each non-empty part is appended followed by ", ", so the text keeps a trailing
            // separator, for example "Block A, 12, ".
            var task_address = ""

            if (alList[position].address_name != null && alList[position].address_name!!.isNotEmpty()) {
                task_address += alList[position].address_name + ", "
            }
            if (alList[position].house_no != null && alList[position].house_no!!.isNotEmpty()) {
                task_address += alList[position].house_no + ", "
            }
            if (alList[position].apartment != null && alList[position].apartment!!.isNotEmpty()) {
                task_address += alList[position].apartment + ", "
            }
            if (alList[position].landmark != null && alList[position].landmark!!.isNotEmpty()) {
                task_address += alList[position].landmark + ", "
            }
            if (alList[position].area != null && alList[position].area!!.isNotEmpty()) {
                task_address += alList[position].area + ", "
            }

            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = task_address

            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // Both failure cases only show a toast.
            holder.itemView.findViewById<ImageView>(R.id.imPhone).setOnClickListener {
                val u = Uri.parse("tel:" + alList[position].mobile_number)
                val i = Intent(Intent.ACTION_DIAL, u)
                try {
                    context.startActivity(i)
                } catch (s: SecurityException) {
                    Toast.makeText(
                        context,
                        "An error occurred",
                        Toast.LENGTH_LONG
                    ).show()
                } catch (a: ActivityNotFoundException) {
                    Toast.makeText(
                        context,
                        "An error occurred",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // These formats have no zone, so parsing and display both use the device's default
            // time zone. A parse failure throws and lands in the outer catch, which hides the row.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val formatDate = SimpleDateFormat("dd/MM/yyyy")
            val formatTime = SimpleDateFormat("hh:mm aa")
            val date: Date = simpleDateFormat.parse(alList[position].service_datetime)
            val fullDate: String = formatDate.format(date) + " at " + formatTime.format(date)

            // RFQ bookings show only the date; all others show "dd/MM/yyyy at hh:mm aa".
            if (alList[position].is_rfq == 1) {
                holder.itemView.findViewById<TextView>(R.id.tvDateTime).text =
                    "${formatDate.format(date)}"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvDateTime).text = fullDate
            }

            // Package branch: this is checked first, so a booking flagged as both package and
            // hourly is shown as a package.
            if (alList[position].is_package != null && alList[position].is_package == 1) {
                holder.itemView.findViewById<TextView>(R.id.tvJobType).text =
                    context.getString(R.string.packages)
                holder.itemView.findViewById<TextView>(R.id.tvJobType).visibility = View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ProgressBar>(R.id.circular_determinative_pb).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvTimer).visibility = View.GONE

                // Example: total_price 1000, extra_amount 100 and commission_amount 50 give 850.
                // The share of the discount is discount_value × split_discount_percentage / 100,
                // so 200 at 25% takes off 50, and the text shows "800.0".
                var totalpayable_amount =
                    alList[position].total_price - alList[position].extra_amount - alList.get(
                        position
                    ).commission_amount

                var x = dff.format(totalpayable_amount).toDouble()
                x -= (alList[position].discount_value * alList[position].split_discount_percentage) / 100

                var finalcost: String = dff.format(x).toDouble().toString()

                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).text =
                    context.getString(
                        R.string.currency_amount_value,
                        finalcost
                    )
                holder.itemView.findViewById<TextView>(R.id.tvHours).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvHoursText).visibility = View.GONE

            } else if (alList[position].is_hourly != null && alList[position].is_hourly == 1) {

                // Hourly branch: it shows the hours, a live countdown and a progress ring.
                holder.itemView.findViewById<TextView>(R.id.tvJobType).text =
                    context.getString(R.string.hourly)
                holder.itemView.findViewById<ProgressBar>(R.id.circular_determinative_pb).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvTimer).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHours).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHoursText).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvHours).text =
                    alList[position].hours.toString()

                // This is the same formula as the package branch, but here the result is rounded
                // to two decimals again after the discount is subtracted.
                var total_amount =
                    alList[position].total_price - alList[position].extra_amount - alList.get(
                        position
                    ).commission_amount
                var finalcost: Double = dff.format(total_amount).toDouble()

                finalcost = dff.format(
                    finalcost - (alList[position].discount_value * alList[position].split_discount_percentage) / 100
                ).toDouble()

                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).text =
                    " | " + context.getString(
                        R.string.currency_amount_value,
                        finalcost.toString()
                    )

                // "hrs" is used only when hours is above 1; 1 or less shows "hr".
                if (alList[position].hours!!.toFloat() > 1) {
                    holder.itemView.findViewById<TextView>(R.id.tvHoursText).text =
                        context.getString(R.string.hrs)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tvHoursText).text =
                        context.getString(R.string.hr)
                }
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val date1: Date = simpleDateFormat.parse(alList[position].service_start_time)
                // This is the time left: the start time plus the booked hours, minus now. For
                // example, 2 hours that started 30 minutes ago gives 5,400,000 ms.
                var endTime =
                    date1.time + alList[position].hours!!.toLong() * 60 * 60 * 1000 - Date().time
                // The full booked length, used as the 100% base for the progress ring.
                val durationMillis = alList[position].hours!!.toLong() * 60 * 60 * 1000


                // A new timer is started on every bind and kept on the holder, so the next bind
                // of the same holder cancels it.
                val countDownTimer = object : CountDownTimer(
                    endTime,
                    1000
                ) {
                    override fun onTick(p0: Long) {
                        // The hours are taken modulo a day, so a remaining time of 25 hours shows
                        // as "01:00:00".
                        holder.itemView.findViewById<TextView>(R.id.tvTimer).text =
                            String.format(
                                "%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(p0) - TimeUnit.DAYS.toHours(
                                    TimeUnit.MILLISECONDS.toDays(p0)
                                ),
                                TimeUnit.MILLISECONDS.toMinutes(p0) -
                                        TimeUnit.HOURS.toMinutes(
                                            TimeUnit.MILLISECONDS.toHours(p0)
                                        ),
                                TimeUnit.MILLISECONDS.toSeconds(p0) -
                                        TimeUnit.MINUTES.toSeconds(
                                            TimeUnit.MILLISECONDS.toMinutes(p0)
                                        )
                            ) + " minutes remaining"


                        // This is the fraction of booked time still left; 5,400,000 / 7,200,000 =
                        // 0.75.
                        var res: Double = p0 / durationMillis.toDouble()

                        // The part after the decimal point is dropped, so 0.75 becomes progress
                        // 75.
                        var pr: Int = (res * 100).toString().split(".")[0].toInt()

                        holder.itemView.findViewById<ProgressBar>(R.id.circular_determinative_pb).progress =
                            pr

                    }

                    // Replaces the countdown text once the remaining time reaches zero.
                    override fun onFinish() {
                        holder.itemView.findViewById<TextView>(R.id.tvTimer).text = "Completed"
                        println("Time up")
                    }
                }
                countDownTimer.start()
                holder.countDownTimer = countDownTimer

            } else if (alList[position].is_rfq != null && alList[position].is_rfq == 1) {
                // RFQ branch: it shows rfq_budget as the price, with no timer or hours.
                holder.itemView.findViewById<TextView>(R.id.tvJobType).text =
                    context.getString(R.string.rfq)
                holder.itemView.findViewById<TextView>(R.id.tvJobType).visibility = View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ProgressBar>(R.id.circular_determinative_pb).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvTimer).visibility = View.GONE

                holder.itemView.findViewById<TextView>(R.id.tvPackagePrice).text =
                    context.getString(
                        R.string.currency_amount_value,
                        alList[position].rfq_budget.toString()
                    )
                holder.itemView.findViewById<TextView>(R.id.tvHours).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvHoursText).visibility = View.GONE
            }


            // The two frames send different action strings for the same booking, and the caller
            // decides what each one does.
            holder.itemView.findViewById<FrameLayout>(R.id.flFirst).setOnClickListener {
                listener.invoke("view_task", alList[position])
            }

            holder.itemView.findViewById<FrameLayout>(R.id.flSecond).setOnClickListener {
                listener.invoke("ongoing_task", alList[position])
            }
        } catch (e: Exception) {
            e.printStackTrace()
            holder.itemView.visibility = View.INVISIBLE
        }
    }

    /**
     * Parses a "yyyy-MM-dd" date to epoch milliseconds at local midnight. A ParseException is
     * caught and gives 0.
     */
    fun milliseconds(date: String?): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd")

        try {
            val mDate = sdf.parse(date)
            val timeInMilliseconds: Long = mDate.time
            println("Date in milli :: $timeInMilliseconds")
            return timeInMilliseconds
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }


    /**
     * One row per booking in alList.
     */
    override fun getItemCount(): Int {
        return alList.size
    }
}
