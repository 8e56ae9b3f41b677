/*
 * Binds each booking in alList to a row of the upcoming-jobs list and queues a reminder for jobs
 * dated after today. onCreateViewHolder inflates the row and keeps the parent's context, which
 * onBindViewHolder and scheduleOneTimeNotification then use. Binding fills in prices, address, a
 * dial button and the date, then picks a job type. It compares the job's date with today to choose
 * the buttons, whose taps go back through listener with an action, a source, the booking and a
 * flag. When the fields parse, binding a job dated after today also enqueues WorkManager work
 * named by the booking id.
 */
package com.evsarix.clickafix.views.adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.OneTimeScheduleWorker
import com.evsarix.clickafix.util.SharedPrefsManager

import kotlinx.android.synthetic.main.recyclerview_item_upcoming.view.*

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * listener gets an action ("view_task" or "begin_task"), a source ("task_upcoming" or
 * "begin_task"), the booking, and a flag that is true only from a view-task button on a booking
 * whose is_view is not 1.
 */
class UpcomingJobsAdapter(
    val alList: List<GetBookingModel.Response>,
    private val listener: (String, String, GetBookingModel.Response, Boolean) -> Unit
) : RecyclerView.Adapter<UpcomingJobsAdapter.ViewHolder>() {

    /**
     * Set in onCreateViewHolder, which RecyclerView runs before any bind, so
     * scheduleOneTimeNotification called directly before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context:Context
    val dff = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.recyclerview_item_upcoming, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A row whose binding fails is hidden, so it shows nothing, and no listener, of the item
        // its recycled view showed before.
        holder.itemView.visibility = View.VISIBLE
        try {

            // Only the stored string "true" shows the three price fields. Any other value uses
            // INVISIBLE, which keeps their space in the layout.
            SharedPrefsManager.getInstance().getString(Constant.USER_NEED_PRICE_UPDATE).let {
                if(it =="true"){
                    holder.itemView.tvPackagePrice.visibility = View.VISIBLE
                    holder.itemView.tvtrancport_charges.visibility = View.VISIBLE
                    holder.itemView.tvvat_charges.visibility = View.VISIBLE
                }else{
                    holder.itemView.tvPackagePrice.visibility = View.INVISIBLE
                    holder.itemView.tvtrancport_charges.visibility = View.INVISIBLE
                    holder.itemView.tvvat_charges.visibility = View.INVISIBLE
                }
            }

            // A charge whose text is not a number throws here, and the catch hides the row.
            val transCharges = alList[position].transport_charge.toString().toFloat()
            // 20% is deducted from the transport charge shown to the provider
            val sub_cost= transCharges - ((transCharges*20)/100)
            holder.itemView.tvtrancport_charges.text = "Transport charges ₦ " + sub_cost
            holder.itemView.tvvat_charges.text ="Vat ₦ " + alList[position].vat_amount

            holder.itemView.tvTitle.text= alList[position].title
            holder.itemView.tvCustomerName.text = alList[position].name
            holder.itemView.tvupcomingrefrencenumber.text = alList[position].reference_no

            // Each non-empty part is followed by ", ", so address_name "A" and area "B" give "A,
            // B, ", and a booking with no parts shows an empty string.
            var addressText = ""
            if(!alList[position].address_name.isNullOrEmpty())
                addressText +=alList[position].address_name+", "

            if(!alList[position].house_no.isNullOrEmpty())
                addressText +=alList[position].house_no+", "

            if(!alList[position].apartment.isNullOrEmpty())
                addressText +=alList[position].apartment+", "

            if(!alList[position].landmark.isNullOrEmpty())
                addressText +=alList[position].landmark+", "

            if(!alList[position].area.isNullOrEmpty())
                addressText +=alList[position].area+", "

            holder.itemView.tvAddress.text= addressText
            holder.itemView.imPhone.setOnClickListener {
                val phoneNumber: String = alList[position].mobile_number.toString()
                val uri = "tel:$phoneNumber"
                // ACTION_DIAL only opens the dialer with the number filled in, and the two catches
                // turn a missing dialer or a refused start into a toast.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))

                try {
                    context.startActivity(intent)
                } catch (e: SecurityException) {
                    Toast.makeText(context, "An error occurred", Toast.LENGTH_LONG).show()
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "An error occurred", Toast.LENGTH_LONG).show()
                }

            }

            val sdf= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val cvtDate = SimpleDateFormat("dd/MM/yyyy")
            val cvtTime = SimpleDateFormat("hh:mm aa")
            // A service_datetime that does not match the pattern throws ParseException, which
            // hides the row.
            val date_t = sdf.parse(alList[position].service_datetime)
            // In an English locale, a time of 14:30 is shown as "at 02:30 PM" after the day.
            val strServDateTime = cvtDate.format(date_t) + " at ${cvtTime.format(date_t)}"
            if (alList[position].is_rfq == 1){
                holder.itemView.tvDateTime.text = cvtDate.format(date_t)
            }else{
                holder.itemView.tvDateTime.text = strServDateTime
            }

            // The flags are checked in order: is_package, then is_hourly, then is_rfq, so a
            // booking with several set is shown as the first that matches.
            if (alList[position].is_package == 1) {
                holder.itemView.tvJobType.text =
                    context.getString(R.string.packages)
                holder.itemView.tvHours.visibility = View.GONE
                holder.itemView.tvHoursText.visibility = View.GONE

                // Worked example: total 1000, extra 100 and commission 50 give 850. A
                // discount_value of 10 with a split of 50 gives 500/100 = 5, so the price is
                // 845.0.
                val subTotal = alList[position].total_price!! - alList[position].extra_amount!! - alList[position].commission_amount!!
                val orignalPrice1= dff.format(subTotal).toDouble()

                val ds = (alList[position].discount_value!! * alList[position].split_discount_percentage!!) as Double
                val discountvalue= dff.format(orignalPrice1 - ds/100).toDouble()

                holder.itemView.tvPackagePrice.text = context.getString(
                    R.string.currency_amount_value,
                    discountvalue.toString()
                )
            } else if (alList[position].is_hourly == 1) {
                holder.itemView.tvJobType.text =
                    context.getString(R.string.hourly)

                holder.itemView.tvHours.visibility = View.VISIBLE
                holder.itemView.tvHoursText.visibility = View.VISIBLE
                holder.itemView.tvHours.text = alList[position].hours.toString()

                    // Same net price as the package branch. Here the text starts with " | " so it
                    // can follow the hours on the row.
                    val a1 = alList[position].total_price!! - alList[position].extra_amount!! - alList[position].commission_amount!!
                val orignalPrice1= dff.format(a1).toDouble()

                val ds = (alList[position].discount_value!! * alList[position].split_discount_percentage!!) as Double
                val discountvalue= dff.format(orignalPrice1 - ds/100).toDouble()

                    holder.itemView.tvPackagePrice.text = " | " + context.getString(
                        R.string.currency_amount_value, discountvalue.toString()
                    )

                // Values above 1, such as 1.5 or 2, take the plural label, while 1 or less take
                // the singular.
                if ((alList[position].hours!!.toFloat() > 1)) {
                    holder.itemView.tvHoursText.text =
                        context.getString(R.string.hrs)

                } else {
                    holder.itemView.tvHoursText.text =
                        context.getString(R.string.hr)
                }
            } else if (alList[position].is_rfq == 1) {
                holder.itemView.tvJobType.text =
                    context.getString(R.string.rfq)
                holder.itemView.tvHours.visibility = View.GONE
                holder.itemView.tvHoursText.visibility = View.GONE

                // RFQ jobs show the budget as sent, with no transport, commission or discount
                // taken off.
                holder.itemView.tvPackagePrice.text = context.getString(
                    R.string.currency_amount_value,
                    alList[position].rfq_budget.toString()
                )
            }


            val currentDateTime = Calendar.getInstance()
            currentDateTime.set(Calendar.YEAR, currentDateTime.get(Calendar.YEAR))
            currentDateTime.set(Calendar.MONTH, currentDateTime.get(Calendar.MONTH))
            currentDateTime[Calendar.DAY_OF_MONTH] =
                currentDateTime.get(Calendar.DAY_OF_MONTH)
            // Clearing the time fields makes currentDateTime midnight at the start of today.
            // nDateCurr and the after() check below are measured against it.
            currentDateTime.set(Calendar.HOUR_OF_DAY, 0)
            currentDateTime.set(Calendar.MINUTE, 0)
            currentDateTime.set(Calendar.SECOND, 0)
            currentDateTime.set(Calendar.MILLISECOND, 0)

            val nDateCurr= cvtDate.format(
                currentDateTime.time
            )

            // "dd/MM/yyyy" splits into day, month and year at indexes 0, 1 and 2.
            val strDate= cvtDate.format(date_t).split("/")

            val endOfDateTime = Calendar.getInstance()
            // The start of the job's day; Calendar.MONTH is zero-based, "MM" one-based.
            endOfDateTime[Calendar.YEAR] = strDate[2].toInt()
            endOfDateTime[Calendar.MONTH] = strDate[1].toInt() - 1
            endOfDateTime[Calendar.DAY_OF_MONTH] = strDate[0].toInt()
            endOfDateTime[Calendar.HOUR_OF_DAY] = 0
            endOfDateTime[Calendar.MINUTE] = 0
            endOfDateTime[Calendar.SECOND] = 0
            endOfDateTime[Calendar.MILLISECOND] = 0
            // The reminder comes when the job's day begins.
            if (endOfDateTime.after(currentDateTime))
                // The delay runs from now to the job day's midnight, so it is always positive. At
                // 22:00 the night before, it is 2 hours, or 7,200,000 ms. Jobs dated today or
                // earlier get no reminder.
                scheduleOneTimeNotification(endOfDateTime.timeInMillis - System.currentTimeMillis(), alList[position]._id,
                    alList[position].title ?: "", context.getString(R.string.job_reminder, strServDateTime))

            // Both sides are "dd/MM/yyyy", so only jobs dated today take the first branch.
            if (nDateCurr == cvtDate.format(date_t)) {
                // Today's job turns tvFirst into a yellow badge, and tvSecond carries the
                // view-task action.
                holder.itemView.tvFirst.text = context.resources.getString(R.string.upcoming)
                holder.itemView.tvFirst.textSize = 12.0f
                holder.itemView.tvFirst.setBackgroundResource(R.drawable.ic_rectangle_yellow_bg)


                // An unseen booking (is_view not 1) passes true to listener, and a seen one passes
                // false.
                if(alList[position].is_view != 1){
                    holder.itemView.tvSecond.text = context.resources.getString(R.string.view_task)
                    holder.itemView.tvSecond.setOnClickListener {
                        listener("view_task","task_upcoming", alList[position],true)
                    }
                }else{
                    holder.itemView.tvSecond.text = context.resources.getString(R.string.already_view)
                    holder.itemView.tvSecond.setOnClickListener {
                        listener("view_task","task_upcoming", alList[position],false)
                    }
                }

            } else {
                // For other days, tvFirst becomes an all-caps view-task button with no background,
                // and tvSecond starts the task.
                holder.itemView.tvFirst.textSize = 13.0f
                holder.itemView.tvFirst.isAllCaps = true
                holder.itemView.tvFirst.setBackgroundResource(0)

                if(alList[position].is_view != 1){
                    holder.itemView.tvFirst.text = context.resources.getString(
                        R.string.view_task
                    )
                    holder.itemView.tvFirst.setOnClickListener {
                        listener("view_task","begin_task",alList[position],true)
                    }
                }else{
                    holder.itemView.tvFirst.text = context.resources.getString(R.string.already_view)
                    holder.itemView.tvFirst.setOnClickListener {
                        listener("view_task","begin_task",alList[position],false)
                    }
                }

                holder.itemView.tvSecond.text = context.resources.getString(R.string.start_task)
                holder.itemView.tvSecond.setOnClickListener {
                    // Start task always passes false, whatever is_view holds.
                    listener("begin_task","task_upcoming",alList[position],false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            holder.itemView.visibility = View.INVISIBLE
        }
    }

    /**
     * Holds only the row view, and onBindViewHolder reaches its children through the synthetic
     * properties on itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = alList.size

    /**
     * Builds one-time work for OneTimeScheduleWorker that waits initialDelay milliseconds. The
     * shared "WORK_TAG" lets all these reminders be looked up or cancelled as a group through
     * WorkManager.
     */
    fun scheduleOneTimeNotification(
        initialDelay: Long,
        notificationID: Int,
        title: String,
        description: String
    ) {
        val request = OneTimeWorkRequest.Builder(OneTimeScheduleWorker::class.java)
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .addTag("WORK_TAG")

        // The worker receives the title, description and booking id under these three keys.
        val data = Data.Builder()
        data.putString("title", title)
        data.putString("description", description)
        data.putInt("notification_id", notificationID)
        request.setInputData(data.build())

        // One reminder a booking: a later bind replaces the one queued before.
        WorkManager.getInstance(context)
            .enqueueUniqueWork("job_reminder_$notificationID", ExistingWorkPolicy.REPLACE, request.build())
    }

}
