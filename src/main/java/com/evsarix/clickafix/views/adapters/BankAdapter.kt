/*
 * Binds a list of bank accounts to RecyclerView rows, showing the bank name, the account number
 * and a radio button checked for the default account. All taps go to one callback, whose two flags
 * tell a default-selection tap (true, false) apart from a remove tap (false, true). The adapter
 * never changes the list itself, so the caller must update it and notify the adapter.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.BankDetailModel

class BankAdapter(
    val alList: MutableList<BankDetailModel.Response>,
    private val listener: (BankDetailModel.Response, Boolean, Boolean) -> Unit
) : RecyclerView.Adapter<BankAdapter.ViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder, so it must not be read before the first row has
     * been created.
     */
    lateinit var context: Context

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view =
            LayoutInflater.from(context).inflate(R.layout.recyclerview_item_banks, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        try {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                alList[position].bank_name
            holder.itemView.findViewById<TextView>(R.id.tvAccountNumber).text =
                "Saving A/c No. " + alList[position].account_number

            // Checked only when is_default equals 1; null or any other value leaves the button
            // unchecked, which also clears a recycled row.
            holder.itemView.findViewById<RadioButton>(R.id.rbActive).isChecked =
                alList[position].is_default != null && alList[position].is_default ==1

            holder.itemView.findViewById<RadioButton>(R.id.rbActive)
                .setOnClickListener{
                    listener(alList[position],true,false)
                }

            holder.itemView.findViewById<FrameLayout>(R.id.flRemoveAccount)
                .setOnClickListener {
                    listener(alList[position],false, true)
                }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return alList.size
    }
}
