/*
 * Shows each notification in alList as a row with name, message, relative time and avatar.
 * onCreateViewHolder saves the parent's Context, which onBindViewHolder passes to Glide. The
 * timestamp is run through CommonUtil.toDate and formatTo, parsed back with the same pattern and
 * handed to TimeAgoConvertion. An exception anywhere in binding is only printed, so the row keeps
 * whatever was set before the failure.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.NotificationModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.TimeAgoConvertion
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class NotificationsAdapter(private val alList: List<NotificationModel.Response>) :

    RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {
    lateinit var context: Context

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context

        val view = LayoutInflater.from(context).inflate(
            R.layout.recyclerview_notifications_listitems,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = alList[position].name
            holder.itemView.findViewById<TextView>(R.id.tvDescription).text = alList[position].message

            // Appending "" makes s a non-null String; a null timestamp becomes "null".
            val s = alList[position].updated_datetime.toString() + ""
            var d: Date? = null
            // 'Z' is quoted, so it is matched as a literal letter, and parsing uses the default
            // time zone set on the next line rather than UTC.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            format.timeZone = TimeZone.getDefault()
            // If this round trip throws, the avatar code below is skipped for this bind.
            d = format.parse(CommonUtil.formatTo(CommonUtil.toDate(s), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") + "")
            // A null date clears the text.
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = if (d != null) TimeAgoConvertion.getTimeAgo(d) else null
            // With no picture, any earlier load is cleared and imUser shows the placeholder, so a
            // recycled holder does not keep an earlier user's image.
            if ((alList[position].profile_picture != null) && alList[position].profile_picture!!.isNotEmpty()) {
                // Glide errors are caught here, so a failed image load still leaves the name,
                // message and time bound; the placeholder shows while the image loads.
                try {
                    Glide.with(context).load(alList[position].profile_picture).placeholder(R.drawable.ic_profile).into(
                        holder.itemView.findViewById<ImageView>(R.id.imUser))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val imUser = holder.itemView.findViewById<ImageView>(R.id.imUser)
                Glide.with(context).clear(imUser)
                imUser.setImageResource(R.drawable.ic_profile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return alList.size
    }

}
