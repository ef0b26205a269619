/*
 * Receives the year, month and day chosen in a spinner DatePicker.
 */
package datepicker;

import com.tsongkha.spinnerdatepicker.DatePicker;

public interface DatePickerListener {
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth); 
}
