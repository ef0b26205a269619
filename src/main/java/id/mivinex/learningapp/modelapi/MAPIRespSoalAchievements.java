/*
 * Lists achievements with name, points, status and dates, plus the user's own achievements as
 * untyped entries.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalAchievements extends ModelAPIResp.Success {

    public String response_code;
    public String message;
    /**
     * Elements are plain Object, so callers must cast or inspect each entry.
     */
    public ArrayList<Object> user_achievement = null;
    public ArrayList<AllAchievement> all_achievements = null;

    public static class AllAchievement {

        public String id;
        public Object max_range;
        public String achievement_name;
        public String achievement_points;
        public String status;
        public String created_date;
        public String modified_date;

    }

}
