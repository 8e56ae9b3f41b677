package com.evsarix.clickafix.util

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker

/**
 * A time dialog whose time stays between the bounds given with setMin and setMax (the whole day
 * until they are set): a time turned past a bound is put back on that bound, so the listener only
 * gets a time inside them.
 */
class RangeTimePickerDialog(
    context: Context,
    listener: OnTimeSetListener,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean
) : TimePickerDialog(context, listener, hourOfDay, minute, is24HourView) {

    /** The bounds, in minutes since midnight. */
    private var earliest = 0
    /**
     * 1439 minutes is 23:59.
     */
    private var latest = 24 * 60 - 1

    fun setMin(hour: Int, minute: Int) {
        // Earliest must not exceed latest, because coerceIn throws when min > max.
        earliest = hour * 60 + minute
    }

    fun setMax(hour: Int, minute: Int) {
        latest = hour * 60 + minute
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        val chosen = hourOfDay * 60 + minute
        val kept = chosen.coerceIn(earliest, latest)
        // Example: with bounds 9:00–17:30, turning to 18:10 (1090) is put back to 1050, which is
        // 17:30.
        if (kept != chosen) updateTime(kept / 60, kept % 60) else super.onTimeChanged(view, hourOfDay, minute)
    }
}
