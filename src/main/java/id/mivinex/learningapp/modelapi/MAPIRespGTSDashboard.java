/*
 * Models the live-class dashboard: homework and worksheet counters, weekly test info, live
 * sessions, and the subject lists for sessions and recordings. Every value is kept as a string.
 * LiveSession is the only type with methods: two getters that pass its raw times through
 * AppUtils.convertTimezone.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIRespGTSDashboard extends ModelAPIResp.Success {
    public HomeWorks home_works;
    public ArrayList<LiveSession> live_sessions;
    public ArrayList<RecordedSubjectList> recorded_subject_list;
    public ArrayList<SessionSubjectList> session_subject_list;
    public WeeklyTestInfo weeklyTestInfo;
    public Worksheets worksheets;

    /**
     * A non-static inner class, like Worksheets, HomeWorks and SessionSubjectList, so building one
     * by hand needs an outer instance. RecordedSubjectList and LiveSession are static and do not.
     */
    public class WeeklyTestInfo {
        public String assign_auto_id;
        public String component_id;
        public String component_name;
        public String component_tagline;
        public String currentTime;
        public String end_date;
        /**
         * The timer and duration fields are Strings, so any countdown arithmetic must parse them
         * first.
         */
        public String end_timer_sec;
        public String paper_duration;
        public String paper_name;
        public String start_date;
        public String start_timer_sec;
        public String test_paper_id;
        public String total_test_submitted;

        public WeeklyTestInfo() {
        }
    }

    public class Worksheets {
        public String isnew_worksheets;
        public String pending_worksheets;
        public String submitted_worksheets;
        public String total_assigned_worksheets;

        public Worksheets() {
        }
    }

    public class HomeWorks {
        public String isnew_homeworks;
        public String pending_homeworks;
        public String submitted_homeworks;
        public String total_assigned_homeworks;

        public HomeWorks() {
        }
    }

    public class SessionSubjectList {
        public String color_code;
        public String subject_icon;
        public String subject_id;
        public String subject_name;

        public SessionSubjectList() {
        }
    }

    public static class RecordedSubjectList {
        public String color_code;
        public String is_custom_rack;
        public String subject_icon;
        public String subject_id;
        public String subject_name;

        public RecordedSubjectList() {
        }
    }

    public static class LiveSession {
        public String alarm_status;
        public String color;
        /**
         * Holds the server's string as received; use getCurrentServerTime when the converted value
         * is wanted.
         */
        public String current_server_time;
        public String date_time;
        public String duration;
        public String faculty_code;
        public String faculty_name;
        public String icon;
        public String inhouse_student_url;
        public String inhouse_teacher_url;
        public String lecture_path;
        public String master_class_id;
        public String presenter_url;
        public String recording_url;
        public ArrayList<SessionDetail> session_detail;
        public String session_id;
        public String session_type;
        public String subject_id;
        public String subject_name;
        public String title;
        public String video_id;
        public String video_source;
        public String wiziq_session_type;
        public String youtube_obs_key;
        public String youtube_url;

        /**
         * Declared non-static inside LiveSession, so a hand-built SessionDetail needs a
         * LiveSession, as in session.new SessionDetail().
         */
        public class SessionDetail {
            public SessionDetail() {
            }
        }

        /**
         * Formats through AppUtils.convertTimezone on every call and leaves the raw
         * current_server_time unchanged.
         */
        public String getCurrentServerTime() {
            // No null check is made here, so for a null field this returns whatever
            // convertTimezone gives for null.
            return AppUtils.convertTimezone(this.current_server_time);
        }

        /**
         * Applies the same conversion to date_time, so this and getCurrentServerTime come back in
         * one form and can be compared.
         */
        public String getDateTime() {
            return AppUtils.convertTimezone(this.date_time);
        }
    }
}
