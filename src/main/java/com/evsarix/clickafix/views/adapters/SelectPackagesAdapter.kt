/*
 * Shows a list of packages, each row with a title checkbox, a price field and an optional per-unit
 * price field, and writes what the user checks or types back into the row models. The models live
 * in a list held by the companion object, so every instance and any other code reading
 * SelectPackagesAdapter.alPackage see the same objects. A typed price is stored in its model,
 * handed to the listener, and then announced by a local broadcast that carries no extras, so
 * receivers must read the new values from the shared list. onCreateViewHolder must run before any
 * edit can be broadcast, because it supplies the context.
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
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.ResponsePackageList
import com.evsarix.clickafix.util.Constant

/**
 * The listener is called with the edited row's model each time the user types in either price
 * field of that row; a checkbox click never calls it.
 */
class SelectPackagesAdapter(alPackage: List<ResponsePackageList>, val listener: (ResponsePackageList) -> Unit) : RecyclerView.Adapter<SelectPackagesAdapter.ViewHolder>() {
    lateinit var context: Context
    // Position of the row whose checkbox was clicked last.
    var pos: Int = 0
    private val packagemodified = true

    init {
        // This replaces the shared list for every adapter instance, not just this one.
        Companion.alPackage = alPackage
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // The context is kept so that handelprizechange can send its broadcast later; that method
        // throws if called before any row has been created.
        this.context = parent.context
        val view = LayoutInflater.from(context)
            .inflate(R.layout.recyclerview_item_package_listitems, parent, false)
        return ViewHolder(
            view
        )

    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        try {

            // For example, a min_quantity of 5 is shown as "5 Nos".
            holder.tvMinimumUnits.text = alPackage[position].min_quantity.toString() + " Nos"
            holder.tvAdditionalUnits.text = context.getString(
                R.string.for_every_additional_s,
                alPackage[position].unit
            )

            // A checked row gets full opacity and editable fields, and an unchecked row is dimmed
            // to half opacity and locked, so the look follows the stored isChecked flag rather
            // than the recycled view.
            if (alPackage[position].isChecked) {
                holder.editText.isEnabled = true
                holder.editText.alpha = 1.0f
                holder.etAdditionalPrice.isEnabled = true
                holder.etAdditionalPrice.alpha = 1.0f
                holder.editText.isFocusableInTouchMode = true
                holder.etAdditionalPrice.isFocusableInTouchMode = true
                holder.cbTitle.isChecked = true
                holder.editText.setText(alPackage[position].editPackagePrice)
                holder.etAdditionalPrice.setText(alPackage[position].editUomPrice)
            } else {
                holder.editText.isEnabled = false
                holder.editText.alpha = 0.5f
                holder.etAdditionalPrice.isEnabled = false
                holder.etAdditionalPrice.alpha = 0.5f
                holder.cbTitle.isChecked = false
                holder.editText.setText(alPackage[position].editPackagePrice)
                holder.etAdditionalPrice.setText(alPackage[position].editUomPrice)
            }


            // Only the value 1 shows the per-unit price field, its label and its currency; any
            // other value uses INVISIBLE, which hides them but keeps their space so rows stay the
            // same height.
            if (alPackage[position].can_user_add_qty == 1) {
                holder.etAdditionalPrice.visibility = View.VISIBLE
                holder.tvAdditionalUnits.visibility = View.VISIBLE
                holder.tvCurrencyAdditional.visibility = View.VISIBLE
            } else {
                holder.etAdditionalPrice.visibility = View.INVISIBLE
                holder.tvAdditionalUnits.visibility = View.INVISIBLE
                holder.tvCurrencyAdditional.visibility = View.INVISIBLE
            }

            // A null or empty stored edit falls back to the package's own price, so a field the
            // user cleared shows that price again on the next bind.
            if (alPackage[position].editPackagePrice?.isNotEmpty() == true) {
                holder.editText.setText(alPackage[position].editPackagePrice)
            } else {
                holder.editText.setText(alPackage[position].price.toString())
            }

            if (alPackage[position].editUomPrice?.isNotEmpty() == true) {
                holder.etAdditionalPrice.setText(alPackage[position].editUomPrice)
            } else {
                holder.etAdditionalPrice.setText(alPackage[position].price_per_uom.toString())
            }

            // Holders are recycled, so the watcher from the previous bind is removed first;
            // otherwise each bind would add one more watcher and a single keystroke would update
            // several rows.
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
                    Log.e("TAGFC", holder.editText.hasFocus().toString())
                    // The focus check keeps the setText calls made during binding from being saved
                    // as user edits, as long as the field does not hold focus at that moment.
                    if (holder.editText.hasFocus()) {


                        try {

                            // The edit is stored in the row the holder is bound to now.
                            alPackage[holder.bindingAdapterPosition].editPackagePrice=holder.editText.text.toString();


                            Log.e("TAG", "onTextChanged: $position")
                            // The listener runs only after the new text has been stored, so it
                            // sees the updated model.
                            listener.invoke(alPackage[holder.bindingAdapterPosition])

                            handelprizechange()

                        } catch (e: ArithmeticException) {

                            e.printStackTrace()

                        } catch (e: Exception) {

                            e.printStackTrace()

                        }

                    }

                }

                override fun afterTextChanged(s: Editable) {


                }
            }
            holder.editText.addTextChangedListener(priceWatcher)
            holder.priceWatcher = priceWatcher
            // The per-unit field follows the same steps as the price field: remove the old
            // watcher, save only edits made while the field has focus, call the listener, then
            // broadcast.
            holder.uomWatcher?.let { holder.etAdditionalPrice.removeTextChangedListener(it) }
            val uomWatcher = object : TextWatcher {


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
                    Log.e("TAGFCccc", holder.etAdditionalPrice.hasFocus().toString())
                    if (holder.etAdditionalPrice.hasFocus()) {


                        try {

                            // The typed text is stored as it is, without any check that it is a
                            // number.
                            alPackage[holder.bindingAdapterPosition].editUomPrice=holder.etAdditionalPrice.text.toString();


                            Log.e("TAG", "onTextChanged: $position")
                            listener.invoke(alPackage[holder.bindingAdapterPosition])

                            handelprizechange()

                        } catch (e: ArithmeticException) {

                            e.printStackTrace()

                        } catch (e: Exception) {

                            e.printStackTrace()

                        }

                    }

                }

                override fun afterTextChanged(s: Editable) {


                }
            }
            holder.etAdditionalPrice.addTextChangedListener(uomWatcher)
            // Keeping the watcher on the holder lets the next bind of this holder remove it.
            holder.uomWatcher = uomWatcher

            holder.cbTitle.text = alPackage[position].title
            holder.tvDescription.text = alPackage[position].description

            Log.e("TAG", position.toString())
            // A click toggles the row's fields and saves isChecked in the model, so the next bind
            // of this row shows the same state.
            holder.cbTitle.setOnClickListener {

                Log.e("TAG", "Click Listner")

                Log.e("TAG", "pos====$position")
                // Record the row before applying the checkbox state.
                pos = position
                Log.e("TAG", "pos2====$pos")

                if (holder.cbTitle.isChecked) {

                    holder.editText.isEnabled = true
                    holder.editText.alpha = 1.0f

                    holder.editText.isFocusableInTouchMode = true
                    holder.etAdditionalPrice.isEnabled = true
                    holder.etAdditionalPrice.alpha = 1.0f
                    holder.etAdditionalPrice.isFocusableInTouchMode = true
                    alPackage[position].isChecked = true

                } else {

                    holder.editText.isEnabled = false
                    holder.editText.alpha = 0.5f
                    // Clearing isFocusable also turns off focus in touch mode; the checked branch
                    // sets isFocusableInTouchMode back to true, which makes the field focusable
                    // again.
                    holder.editText.isFocusable = false
                    holder.etAdditionalPrice.isEnabled = false
                    holder.etAdditionalPrice.alpha = 0.5f
                    holder.etAdditionalPrice.isFocusable = false


                    alPackage[position].isChecked = false

                }

            }

        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    /**
     * The count comes from the shared list, so it changes when any new adapter instance replaces
     * that list.
     */
    override fun getItemCount(): Int {
        return alPackage.size
    }

    /**
     * The broadcast action is Constant.PACKAGEPRIZECHANGE and the broadcast goes only to receivers
     * in this app.
     */
    internal fun handelprizechange() {

        val intent = Intent(Constant.PACKAGEPRIZECHANGE)

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }


    /**
     * Looks up each row's views once when the holder is created and keeps the watchers currently
     * attached to its two price fields.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val editText: EditText
        val tvMinimumUnits: TextView
        val tvAdditionalUnits: TextView
        val tvCurrencyAdditional: TextView
        val etAdditionalPrice: EditText
        val cbTitle: CheckBox
        val tvDescription: TextView
        /**
         * Both watcher fields stay null until the holder is first bound.
         */
        var priceWatcher: TextWatcher? = null
        var uomWatcher: TextWatcher? = null

        init {
            editText=itemView.findViewById(R.id.etPackagePrice)
            tvMinimumUnits=itemView.findViewById(R.id.tvMinimumUnits)
            tvAdditionalUnits=itemView.findViewById(R.id.tvAdditionalUnits)
            tvCurrencyAdditional=itemView.findViewById(R.id.tvCurrencyAdditional)
            etAdditionalPrice=itemView.findViewById(R.id.etAdditionalPrice)
            cbTitle=itemView.findViewById(R.id.cbTitle)
            tvDescription=itemView.findViewById(R.id.tvDescription)

        }
    }

    /**
     * One list is shared by all instances of this class, and the init block replaces it each time
     * a new adapter is made.
     */
    companion object {
        var alPackage: List<ResponsePackageList> = ArrayList()
    }

}
