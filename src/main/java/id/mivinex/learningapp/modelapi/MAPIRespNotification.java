/*
 * Models a notification list wrapped in an _embedded object. Each Notifications entry is a record
 * made only of String fields. getCreatedDate hands created_date to AppUtils.convertTimezone, while
 * every other date field, such as modified_date and notification_end_date, is exposed raw.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MAPIRespNotification extends ModelAPIResp.Success {
    /**
     * Reaching the items takes two steps, _embedded and then notifications, and either can be null
     * if it was not set.
     */
    public Embedded _embedded;

    public static class Embedded {
        public ArrayList<Notifications> notifications;

        public static class Notifications {
            public String modified_date;
            public String mobile;
            public String userid;
            public String notification_name;
            public String notification_uuid;
            public String created_by;
            public String type_id;
            public String notification_mail;
            public String notification_occurrence_no;
            public String notification_id;
            public String notification_expiry_detail;
            public String notification_end_date;
            public String notification_type_name;
            public String notification_occurrence_type;
            public String notification_start_date;
            public String notification_url;
            public String notification_recurrence_on;
            public String notification_status;
            public String created_date;
            public String modified_by;
            public String display_name;
            public String notification_text;
            public String email;
            public String notification_expiry_date;
            public String notification_based_on;
            public String notification_type_id;
            public String notification_activity_type;
            /**
             * seen is a String, not a boolean, so checks on it compare text.
             */
            public String seen;
            public String notify_appear_type;

            /**
             * Formats only created_date; callers wanting other dates shown the same way must pass
             * them to AppUtils.convertTimezone themselves.
             */
            public String getCreatedDate() {
                return AppUtils.convertTimezone(created_date);
            }
        }
    }
}
