/*
 * Lists hourly packages as rows, each with a checkbox and an editable price, and writes typed
 * prices back into the package objects. The rows live in the companion list, which each new
 * adapter replaces when it is built, so every instance reads the list given last. A bind fills the
 * price field, enables it and marks the row checked. A per-holder text watcher then copies focused
 * edits into editPackagePrice, passes that row to the listener and sends a local price-change
 * broadcast.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.HourlyResponse
import com.evsarix.clickafix.util.Constant

class SelectHourlyAdapter(
    alHourly: List<HourlyResponse>,
    val listener: (HourlyResponse) -> Unit
) : RecyclerView.Adapter<SelectHourlyAdapter.ViewHolder>() {

    /**
     * Set when a holder is created; handelHourlychange and the hour labels need it, so neither
     * works before the first onCreateViewHolder.
     */
    lateinit var context: Context

    /**
     * Overwrites the shared list, so an adapter built earlier also shows these rows once this
     * runs.
     */
    init {
        Companion.alHourly = alHourly
    }

    companion object {
        // Shared with the text watchers so edits land in the list last given to an adapter
        var alHourly: List<HourlyResponse> = ArrayList()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.recyclerview_item_hourly_listitems,
                parent,
                false
            )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val editText: EditText = itemView.findViewById(R.id.etPackagePrice)
        val cbTitle: CheckBox = itemView.findViewById(R.id.cbTitle)
        /**
         * Kept so that the next bind of this holder can detach the watcher it added.
         */
        var priceWatcher: TextWatcher? = null
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Evaluates as (non-null and empty) or equal to the text "null" or null. In any of
            // these cases the base price is shown: editPackagePrice "" with price 300 shows "300",
            // while "250" goes to the else branch and shows "250".
            if (alHourly[position].editPackagePrice != null && alHourly[position].editPackagePrice!!.isEmpty() || alHourly[position].editPackagePrice.equals("null") || alHourly[position].editPackagePrice == null) {
                holder.editText.setText(alHourly[position].price.toString() + "")
                holder.editText.isEnabled = true
                holder.editText.alpha = 1f
                holder.cbTitle.isChecked = true
                // Both branches mark the row checked, so each bind sets a row back to checked even
                // if it was unchecked before.
                alHourly[position].isChecked = true
                Log.e("TAG", "onBindViewHolder: " + alHourly[position].price)
            } else {
                holder.editText.isEnabled = true
                holder.editText.alpha = 1f
                holder.cbTitle.isChecked = true
                holder.editText.setText(alHourly[position].editPackagePrice + "")
                alHourly[position].isChecked = true
                Log.e("TAG", "onBindViewHolder: " + alHourly[position].editPackagePrice)
            }
            holder.editText.isFocusableInTouchMode = true

            // The watcher of an earlier bind is replaced, so a recycled field keeps one watcher;
            // it writes to the row the holder is bound to now.
            holder.priceWatcher?.let { holder.editText.removeTextChangedListener(it) }
            val priceWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    Log.e("TAGFC", "" + holder.editText.hasFocus())
                    // setText during a bind still fires the watcher left from the previous bind;
                    // this check keeps text that was set while the field had no focus from being
                    // written into a row.
                    if (holder.editText.hasFocus()) {
                        // Uses the holder's current position rather than the captured one, so the
                        // edit reaches the row shown now.
                        alHourly[holder.bindingAdapterPosition].editPackagePrice = holder.editText.text.toString()
                        listener.invoke(alHourly[holder.bindingAdapterPosition])
                        handelHourlychange()
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            }
            holder.editText.addTextChangedListener(priceWatcher)
            holder.priceWatcher = priceWatcher



            holder.editText.setOnClickListener {
                if (holder.cbTitle.isChecked) {
                    holder.editText.isEnabled = true
                    holder.editText.alpha = 1f
                    holder.editText.isFocusable = true
                    alHourly[position].isChecked = true
                    holder.editText.isFocusableInTouchMode = true
                } else {
                    holder.editText.isEnabled = false
                    holder.editText.alpha = 0.5f
                    holder.editText.isFocusable = false
                    alHourly[position].isChecked = false
                }
            }

            // hours is compared as text: "1" selects the singular hr_value string, and any other
            // value, such as "2", selects the plural hrs_value.
            if (alHourly[position].hours == "1") {
                holder.cbTitle.text = context.resources.getString(R.string.hr_value, alHourly[position].hours)
            } else {
                holder.cbTitle.text = context.resources.getString(R.string.hrs_value, alHourly[position].hours)
            }
            Log.e("TAG", position.toString() + "")
            // Unchecking disables the field and dims it to half opacity, checking restores it, and
            // isChecked follows the box.
            holder.cbTitle.setOnClickListener {
                if (holder.cbTitle.isChecked) {
                    holder.editText.isEnabled = true
                    holder.editText.alpha = 1f
                    holder.editText.isFocusableInTouchMode = true
                    alHourly[position].isChecked = true
                    Log.e("TAG", "Click Listner")
                } else {
                    holder.editText.isEnabled = false
                    holder.editText.alpha = 0.5f
                    holder.editText.isFocusable = false
                    alHourly[position].isChecked = false
                    Log.e("TAG", "Click Listner222")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return alHourly.size
    }

    /**
     * Sends a local broadcast with action HOURLYPRIZECHANGE and no extras, so receivers must read
     * the changed prices from the shared list.
     */
    fun handelHourlychange() {
        val intent = Intent(Constant.HOURLYPRIZECHANGE)
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent)
    }
}
