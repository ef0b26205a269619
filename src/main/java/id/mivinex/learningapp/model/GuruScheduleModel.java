/*
 * Gson maps the JSON keys duration_interval and duration_minute onto these two string fields.
 */
package id.mivinex.learningapp.model;

import com.google.gson.annotations.SerializedName;

public class GuruScheduleModel {

    @SerializedName("duration_interval")
    public String durationInterval;

    @SerializedName("duration_minute")
    public String durationMinute;
}
