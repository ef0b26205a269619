/*
 * Holds a user's leaderboard summary like MAPIRespSoalFullRankList, but each period adds state and
 * city lists beside the global one, and the class extends no ModelAPIResp type.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalGlobalRankList {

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
         * Today, this week and last week share one shape: global, state and city lists of
         * GenericRankDetail, each starting null, so check each before use.
         */
        public RankToday rank_today;
        public RankThisWeek rank_this_week;
        public RankLastWeek rank_last_week;

        public static class RankToday {

            public ArrayList<GenericRankDetail> global_rank_detail = null;
            public ArrayList<GenericRankDetail> state_rank_detail = null;
            public ArrayList<GenericRankDetail> city_rank_detail = null;



        }

        public static class RankThisWeek {

            public ArrayList<GenericRankDetail> global_rank_detail = null;
            public ArrayList<GenericRankDetail> state_rank_detail = null;
            public ArrayList<GenericRankDetail> city_rank_detail = null;



        }

        public static class RankLastWeek {

            public ArrayList<GenericRankDetail> global_rank_detail = null;
            public ArrayList<GenericRankDetail> state_rank_detail = null;
            public ArrayList<GenericRankDetail> city_rank_detail = null;



        }

    }

    /**
     * A row type separate from the same-named class in MAPIRespSoalFullRankList, so instances of
     * the two are not assignable to each other.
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
