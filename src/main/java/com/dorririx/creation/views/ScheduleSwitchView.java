/*
 * Lets the user switch on a scheduled time and pick it with a date dialog followed by a time
 * dialog, then shows it as formatted text beside the switch. A pick is accepted only if it is in
 * the future and at most 30 days ahead, with the minute rounded to a quarter hour. Accepted times
 * reach the EventCallbacks listener through notifyFirst in epoch millis; rejections, cancels and
 * switching off send notifySecond(-1). One shared Calendar holds the value, the date text's
 * visibility marks that a schedule is set, and skipNextCheck lets code turn the switch on without
 * reopening the dialogs.
 */
package com.dorririx.creation.views;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.dorririx.common.utils.ToastUtils;
import com.dorririx.creation.R;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import callbacks.EventCallbacks;

public class ScheduleSwitchView extends RelativeLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Edited by both dialogs and returned as is by getCalendar, so callers see and can change this
     * live instance.
     */
    private Calendar calendar = Calendar.getInstance();
    private SwitchCompat scheduleSwitch;
    private TextView dateTimeText;
    /**
     * dateChosen and timeChosen record which dialog finished in the current round and are reset
     * when it starts; skipNextCheck makes the next checked callback do nothing.
     */
    private boolean dateChosen, timeChosen, skipNextCheck;
    private EventCallbacks timeSelectedListener;
    private SimpleDateFormat dateFormat;
    private ResourceProvider resourceProvider;
    public ScheduleSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.schedule_switch_view, this, true);
        dateTimeText = findViewById(R.id.dateTime);
        scheduleSwitch = findViewById(R.id.scheduleSwitch);
        // Full weekday and month names and a 12-hour clock with AM/PM, in the device locale.
        dateFormat = new SimpleDateFormat("EEEE, d MMMM yyyy, h:mm a", Locale.getDefault());

        // Taps anywhere on the row, not only on the switch, go through toggleSchedule.
        findViewById(R.id.scheduleLayout).setOnClickListener(this);
        scheduleSwitch.setOnCheckedChangeListener(this);
    }

    private void showDatePicker() {
        dateChosen = false;
        timeChosen = false;
        if (getContext() == null) return;
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                com.dorririx.core.R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Kept so that cancelling the time dialog can restore an earlier schedule.
                final long previousTime = calendar.getTimeInMillis();
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);

                // The date is checked against the hour and minute left in the calendar from
                // before. 30L keeps the product a long: 2,592,000,000 ms is larger than the int
                // range.
                if ((calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) > 30L * 24 * 3600 * 1000)/**>30 days**/{
                   ToastUtils.showShortToast(resourceProvider.getString(com.dorririx.common.R.string.more_than_one_month_schedule_msg));
                    scheduleSwitch.setChecked(false);
                    dateTimeText.setVisibility(GONE);
                    if (timeSelectedListener != null) timeSelectedListener.notifySecond(-1);

                    return;
                }
                // Set before the time dialog opens so the date dialog's dismiss handler leaves the
                // switch alone.
                dateChosen = true;

                if (getContext() == null) return;
                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                        com.dorririx.core.R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        // Checked before rounding; because rounding can move the time back into
                        // the past, that case is caught again below.
                        if ((calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) <= 0) {
                            ToastUtils.showShortToast(resourceProvider.getString(com.dorririx.common.R.string.early_time_schedule_msg));
                            scheduleSwitch.setChecked(false);
                            dateTimeText.setVisibility(GONE);
                            if (timeSelectedListener != null) timeSelectedListener.notifySecond(-1);
                            return;
                        }
                        timeChosen = true;

                        // Rounds to the nearest quarter hour: 37 has remainder 7 and goes up to
                        // 45, 36 has 6 and goes down to 30, and 53 becomes 60, which the lenient
                        // Calendar rolls into the next hour.
                        int extra = minute % 15;
                        minute = extra < 7 ? minute - extra : minute + 15 - extra;
                        calendar.set(Calendar.MINUTE, minute);
                        // A time rounded down into the past moves forward one quarter: picking
                        // 10:06 at 10:05 rounds to 10:00 and becomes 10:15.
                        if ((calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) <= 0) {
                            calendar.add(Calendar.MINUTE, 15);
                        }
                        // Rounding up can cross the 30-day limit, so it is checked again.
                        if ((calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) > 30L * 24 * 3600 * 1000)/**>30 days**/{
                            ToastUtils.showShortToast(resourceProvider.getString(com.dorririx.common.R.string.more_than_one_month_schedule_msg));
                            scheduleSwitch.setChecked(false);
                            dateTimeText.setVisibility(GONE);
                            if (timeSelectedListener != null) timeSelectedListener.notifySecond(-1);
                            return;
                        }

                        dateTimeText.setText(dateFormat.format(calendar.getTime()));
                        dateTimeText.setVisibility(VISIBLE);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                        DateFormat.is24HourFormat(getContext()));

                timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs after onTimeSet and also on cancel, so it settles the final state.
                        // A valid pick turns the switch on and reports the time, a rejected pick
                        // changes nothing more, and a cancel restores the earlier calendar value
                        // if a schedule is still shown.
                        skipNextCheck = false;

                        if (timeChosen) {
                            if (dateTimeText.getVisibility() == VISIBLE) {
                                // Set just before setChecked so onCheckedChanged uses it up
                                // instead of reopening the date dialog.
                                skipNextCheck = true;
                                scheduleSwitch.setChecked(true);
                                if (timeSelectedListener != null)
                                    timeSelectedListener.notifyFirst(calendar.getTimeInMillis());
                            }
                        } else if (dateTimeText.getVisibility() != VISIBLE) {
                            scheduleSwitch.setChecked(false);
                            if (timeSelectedListener != null) timeSelectedListener.notifySecond(-1);
                        } else {
                            calendar.setTimeInMillis(previousTime);
                        }
                    }
                });
                timePickerDialog.show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Days before today cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Also runs after a date is set; dateChosen is then true and the time dialog's
                // dismiss handler settles the state.
                if (!dateChosen && dateTimeText.getVisibility() != VISIBLE) {
                    scheduleSwitch.setChecked(false);
                    if (timeSelectedListener != null) timeSelectedListener.notifySecond(-1);
                }
            }
        });
        datePickerDialog.show();
    }

    private void toggleSchedule() {
        // A shown schedule is picked again, a switch that is on with no schedule shown is turned
        // off, and otherwise picking starts.
        if (dateTimeText.getVisibility() == VISIBLE) {
            showDatePicker();
        } else if (scheduleSwitch.isChecked()) {
            scheduleSwitch.setChecked(false);
            dateTimeText.setVisibility(GONE);
            if (timeSelectedListener != null) timeSelectedListener.notifySecond(-1);
        } else {
            showDatePicker();
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public boolean isScheduled() {
        return scheduleSwitch.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on by hand opens the dialogs unless code set skipNextCheck; turning
        // it off hides the text and notifies with -1.
        if (isChecked) {
            if (skipNextCheck) {
                skipNextCheck = false;
            } else
                showDatePicker();
        } else {
            dateTimeText.setVisibility(GONE);
            skipNextCheck = false;
            if (timeSelectedListener != null) timeSelectedListener.notifySecond(-1);
        }
    }

    @Override
    public void onClick(View v) {
        toggleSchedule();
    }

    /**
     * Restores a schedule from epoch millis without opening the dialogs or notifying the listener.
     */
    public void setDateText(long epoch) {
        skipNextCheck = true;
        calendar.setTimeInMillis(epoch);
        scheduleSwitch.setChecked(true);
        dateTimeText.setText(dateFormat.format(calendar.getTime()));
        dateTimeText.setVisibility(VISIBLE);
    }

    public void setOnTimeSelected(EventCallbacks listener) {
        timeSelectedListener = listener;
    }

}
