/*
 * Binds each BookingImages entry of the given list to one inflated row. Each entry's image is
 * loaded into the row's ImageView through Glide, with the profile drawable shown until the image
 * loads. The context is taken from the parent in onCreateViewHolder, so binding relies on a holder
 * having been created first, which RecyclerView does.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingImagesModel

/**
 * The pictures the customer attached to a booking, one image per row.
 */
class BookingImagesAdapter(private val alList: MutableList<GetBookingImagesModel.BookingImages>) :
    RecyclerView.Adapter<BookingImagesAdapter.ViewHolder>() {
    /**
     * Set from the parent view in onCreateViewHolder; reading it before any holder exists throws,
     * as with any unset lateinit.
     */
    lateinit var context: Context

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.recyclerview_item_booking_image, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            Glide.with(context).load(alList[position].image).placeholder(R.drawable.ic_profile)
                .into(holder.itemView.findViewById<ImageView>(R.id.imBookingImage))
        } catch (e: Exception) {
            // A failure to load or find the view is only printed; the row keeps what it was bound
            // with so far.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return alList.size
    }
}
