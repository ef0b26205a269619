/*
 * Models a reply that carries SoalDetails, its own AppVersionDetails and two String fields. Its
 * AppVersionDetails has fewer fields than the one in MAPIRespLogAppInvoke.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespLogSoal extends ModelAPIResp.Success {

    /**
     * Unlike the list of the same name in MAPIRespLogAppInvoke, this one starts null, so readers
     * must check it before use.
     */
    public ArrayList<Object> emscc_user_details = null;
    public SoalDetails soal_details;
    public AppVersionDetails app_version_details;
    public String is_city_updated;
    public String message;

    public static class SoalDetails {
        public int enable_key;
        public String banner_url;
        public String message;
    }

    public static class AppVersionDetails {
        public String version_details;
        public String version_publish_date;
        public String title;
        public int is_force_update;
        public String message;
    }
}
