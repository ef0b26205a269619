// Stand-in for the DatePickerDialog of SpinnerDatePicker (com.tsongkha.spinnerdatepicker, served
// only on JitPack): an AlertDialog around a spinner DatePicker that reports the picked date to its
// OnDateSetListener when OK is pressed.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {

    /** Told the picked date; monthOfYear counts January as 0. */
    public interface OnDateSetListener extends datepicker.DatePickerListener {
        @Override
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;

    DatePickerDialog(Context context, int dialogTheme, int spinnerTheme, final OnDateSetListener callback,
                     Calendar defaultDate, Calendar minDate, Calendar maxDate, boolean showTitle) {
        super(context, dialogTheme);
        Context spinnerContext = spinnerTheme != 0 ? new ContextThemeWrapper(getContext(), spinnerTheme) : getContext();
        datePicker = new DatePicker(spinnerContext);
        datePicker.setMinDate(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
        datePicker.setMaxDate(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
        datePicker.setDate(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH),
                defaultDate.get(Calendar.DAY_OF_MONTH));
        setView(datePicker);
        if (showTitle) {
            setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(defaultDate.getTime()));
        }
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (DialogInterface dialog, int which) -> {
            if (callback != null) {
                datePicker.clearFocus();
                callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (DialogInterface dialog, int which) -> cancel());
    }
}
