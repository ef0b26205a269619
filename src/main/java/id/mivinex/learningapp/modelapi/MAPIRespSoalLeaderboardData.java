/*
 * Holds a user's leaderboard summary where each period (today, this week and last week) is a list
 * of per-subject entries, each with its own list of RankList rows.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalLeaderboardData extends ModelAPIResp.Success {

    public String response_code;
    public String message;
    public UserLeasderboardSummary user_leasderboard_summary;

    /**
     * Row for one ranked user, without the location fields of the rank detail types in the other
     * leaderboard replies.
     */
    public static class RankList {

        public String user_id;
        public String user_name;
        public String total_points;
        public String user_rank;
        public String total_marks;
        public String user_profile_pic;

    }

    public static class UserLeasderboardSummary {

        public String user_id;
        public String user_name;
        public String points_gained;
        public String user_rank;
        public String total_marks;
        public String user_profile_pic;
        /**
         * Each list starts null; entries carry subject_id and subject_name, so find a subject by
         * scanning rather than by index.
         */
        public ArrayList<RankToday> rank_today = null;
        public ArrayList<RankThisWeek> rank_this_week = null;
        public ArrayList<RankLastWeek> rank_last_week = null;

        public static class RankLastWeek {

            public String subject_id;
            public String subject_name;
            public ArrayList<RankList> rank_list = null;

        }

        public static class RankThisWeek {

            public String subject_id;
            public String subject_name;
            public ArrayList<RankList> rank_list = null;

        }

        public static class RankToday {

            public String subject_id;
            public String subject_name;
            public ArrayList<RankList> rank_list = null;

        }

    }

}
