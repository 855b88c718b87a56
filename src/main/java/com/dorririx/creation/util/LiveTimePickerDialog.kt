package com.dorririx.creation.util

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker

/**
 * The schedule dialog's time picker: once a minimum is set (today's date: now plus the schedule
 * buffer), a time before it moves back up to it, so the picked time is never earlier.
 */
class LiveTimePickerDialog(
    context: Context,
    themeResId: Int,
    listener: OnTimeSetListener?,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean
) : TimePickerDialog(context, themeResId, listener, hourOfDay, minute, is24HourView) {

    private var minMinuteOfDay = 0

    fun setMinTime(hour: Int, minute: Int) {
        minMinuteOfDay = hour * 60 + minute
    }

    fun updateDisplayedTime(hour: Int, minute: Int) {
        updateTime(hour, minute)
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        if (hourOfDay * 60 + minute < minMinuteOfDay) {
            updateTime(minMinuteOfDay / 60, minMinuteOfDay % 60)
        } else {
            super.onTimeChanged(view, hourOfDay, minute)
        }
    }
}
