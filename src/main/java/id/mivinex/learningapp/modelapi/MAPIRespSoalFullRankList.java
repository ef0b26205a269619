/*
 * Holds a user's leaderboard summary with rank, points and marks, plus global rank lists for
 * today, this week and last week.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalFullRankList extends ModelAPIResp.Success {

    public String response_code;
    public String message;
    public UserLeasderboardSummary user_leasderboard_summary;

    public static class UserLeasderboardSummary {

        public String user_id;
        public String user_name;
        public String points_gained;
        public String user_rank;
        public String total_marks;
        public String user_profile_pic;
        /**
         * The three period classes share one shape, a single global_rank_detail list of
         * GenericRankDetail that starts null.
         */
        public RankToday rank_today;
        public RankThisWeek rank_this_week;
        public RankLastWeek rank_last_week;

        public static class RankToday {

            public ArrayList<GenericRankDetail> global_rank_detail = null;

        }


        public static class RankThisWeek {

            public ArrayList<GenericRankDetail> global_rank_detail = null;

        }

        public static class RankLastWeek {

            public ArrayList<GenericRankDetail> global_rank_detail = null;

        }

    }
    /**
     * Shared row type for all three rank lists; points and rank arrive as strings, so sort
     * numerically only after parsing.
     */
    public static class GenericRankDetail
    {
        public String user_id;
        public String user_name;
        public String total_points;
        public String user_rank;
        public String total_marks;
        public String country_name;
        public String user_profile_pic;
        public String city;
        public String state_name;
    }

}
