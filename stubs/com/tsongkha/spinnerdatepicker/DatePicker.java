// Stand-in for the DatePicker view of SpinnerDatePicker (com.tsongkha.spinnerdatepicker, served only
// on JitPack): three number spinners for day, month and year, set in the order of the locale's date
// pattern (datepicker.DatePatternParser) and kept between a minimum and a maximum date.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import datepicker.DatePatternParser;

public class DatePicker extends LinearLayout {

    private final NumberPicker daySpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    private final Calendar current = Calendar.getInstance();

    /** context carries the spinner theme. */
    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        daySpinner = new NumberPicker(context);
        monthSpinner = new NumberPicker(context);
        yearSpinner = new NumberPicker(context);
        monthSpinner.setMinValue(0);
        monthSpinner.setMaxValue(11);
        monthSpinner.setDisplayedValues(new DateFormatSymbols(Locale.getDefault()).getShortMonths());

        char[] order = DatePatternParser.parsePattern(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMdd"));
        for (char field : order) {
            if (field == 'd') {
                addView(daySpinner);
            } else if (field == 'M') {
                addView(monthSpinner);
            } else if (field == 'y') {
                addView(yearSpinner);
            }
        }
        // A pattern that names a field twice or not at all still shows all three.
        for (NumberPicker spinner : new NumberPicker[] {daySpinner, monthSpinner, yearSpinner}) {
            if (spinner.getParent() == null) {
                addView(spinner);
            }
        }

        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> {
            int day = daySpinner.getValue();
            int month = monthSpinner.getValue();
            int year = yearSpinner.getValue();
            Calendar probe = Calendar.getInstance();
            probe.clear();
            probe.set(year, month, 1);
            day = Math.min(day, probe.getActualMaximum(Calendar.DAY_OF_MONTH));
            setDate(year, month, day);
        };
        daySpinner.setOnValueChangedListener(onChange);
        monthSpinner.setOnValueChangedListener(onChange);
        yearSpinner.setOnValueChangedListener(onChange);

        minDate.clear();
        minDate.set(1900, 0, 1);
        maxDate.clear();
        maxDate.set(2100, 11, 31);
    }

    void setMinDate(int year, int month, int day) {
        minDate.clear();
        minDate.set(year, month, day);
        setDate(getYear(), getMonth(), getDayOfMonth());
    }

    void setMaxDate(int year, int month, int day) {
        maxDate.clear();
        maxDate.set(year, month, day);
        setDate(getYear(), getMonth(), getDayOfMonth());
    }

    /** Shows the date, moved into the allowed range. month counts January as 0. */
    void setDate(int year, int month, int day) {
        current.clear();
        current.set(year, month, day);
        if (current.before(minDate)) {
            current.setTimeInMillis(minDate.getTimeInMillis());
        } else if (current.after(maxDate)) {
            current.setTimeInMillis(maxDate.getTimeInMillis());
        }
        updateSpinners();
    }

    private void updateSpinners() {
        int year = getYear();
        int month = getMonth();
        yearSpinner.setMinValue(minDate.get(Calendar.YEAR));
        yearSpinner.setMaxValue(maxDate.get(Calendar.YEAR));
        yearSpinner.setValue(year);

        int firstMonth = year == minDate.get(Calendar.YEAR) ? minDate.get(Calendar.MONTH) : 0;
        int lastMonth = year == maxDate.get(Calendar.YEAR) ? maxDate.get(Calendar.MONTH) : 11;
        monthSpinner.setDisplayedValues(null);
        monthSpinner.setMinValue(firstMonth);
        monthSpinner.setMaxValue(lastMonth);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
        String[] shown = new String[lastMonth - firstMonth + 1];
        System.arraycopy(names, firstMonth, shown, 0, shown.length);
        monthSpinner.setDisplayedValues(shown);
        monthSpinner.setValue(month);

        boolean minMonth = year == minDate.get(Calendar.YEAR) && month == minDate.get(Calendar.MONTH);
        boolean maxMonth = year == maxDate.get(Calendar.YEAR) && month == maxDate.get(Calendar.MONTH);
        daySpinner.setMinValue(minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1);
        daySpinner.setMaxValue(maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH)
                : current.getActualMaximum(Calendar.DAY_OF_MONTH));
        daySpinner.setValue(getDayOfMonth());
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    /** January is 0. */
    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }
}
