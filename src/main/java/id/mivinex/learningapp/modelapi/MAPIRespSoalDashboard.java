/*
 * Holds dashboard event promos and per-subject overall performance; percentages, timers and
 * improvement status all arrive as strings and need parsing before any arithmetic.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalDashboard extends ModelAPIResp.Success {

    public String response_code;
    public String message;
    public ArrayList<EventPromo> event_promo = null;
    /**
     * Starts null, unlike the lists in MAPIRespSoalDashboardMain, so check before iterating.
     */
    public ArrayList<OverallPerformance> overallperformance = null;

    public static class EventPromo {

        public String event_id;
        public String event_timer;
        public String event_icon;
        public String event_title;
        public String event_details;

    }

    public static class OverallPerformance {

        public String sub_name;
        public String sub_icon;
        public String sub_id;
        public String total_percentage;
        public String sub_percentage;
        public String improve_status;
        public String improve_message;

    }

}
