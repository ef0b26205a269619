/*
 * Field-only log request; nothing is given a default, so every field stays null until the caller
 * sets it.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIReqLogSoal {

    public String log_type, user_id;
    public String app_type, app_version, platform_type;
    public String apikey;
    public String advertising_Id;
    public ReportsData reports_data;
    public String checksum;

    /**
     * All three fields start null, unlike the other ReportsData classes, which default mode to
     * "mobile".
     */
    public static class ReportsData {
        public String mode, latitude, longitude;
    }

}
