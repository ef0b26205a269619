// Stand-in for the SpinnerDatePickerDialogBuilder of SpinnerDatePicker (com.tsongkha.spinnerdatepicker,
// served only on JitPack): collects the context, listener, themes and dates of a spinner date
// picker dialog and builds it. Months count January as 0, as in Calendar.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;

public class SpinnerDatePickerDialogBuilder {

    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private int dialogTheme;
    private int spinnerTheme;
    private boolean showTitle = true;
    private final Calendar defaultDate = date(1980, 0, 1);
    private final Calendar minDate = date(1900, 0, 1);
    private final Calendar maxDate = date(2100, 0, 1);

    private static Calendar date(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        return calendar;
    }

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder dialogTheme(int dialogTheme) {
        this.dialogTheme = dialogTheme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    /** Shows the default date as the dialog's title. */
    public SpinnerDatePickerDialogBuilder showTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        defaultDate.setTimeInMillis(date(year, monthOfYear, dayOfMonth).getTimeInMillis());
        return this;
    }

    public SpinnerDatePickerDialogBuilder minDate(int year, int monthOfYear, int dayOfMonth) {
        minDate.setTimeInMillis(date(year, monthOfYear, dayOfMonth).getTimeInMillis());
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int monthOfYear, int dayOfMonth) {
        maxDate.setTimeInMillis(date(year, monthOfYear, dayOfMonth).getTimeInMillis());
        return this;
    }

    public DatePickerDialog build() {
        return new DatePickerDialog(context, dialogTheme, spinnerTheme, callback, defaultDate, minDate, maxDate, showTitle);
    }
}
