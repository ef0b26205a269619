/*
 * Holds one chapter's recorded videos with subject and chapter details and free and premium count
 * limits as strings. Each video lists its file paths per device, its language, faculty and rating,
 * plus int like, watch-later, position and playlist values.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalOnlineRecordedSessions extends ModelAPIResp.Success {

    public String total_video_count;
    public String total_free_video_count;
    public String per_day_free_count;
    public String per_week_premium_count;
    public String chapter_id;
    public String chapter_name;
    public String chapter_icon;
    public String subject_id;
    public String subject_name;
    public String color_code;
    public ArrayList<ChapterVideo> chapter_video = null;

    public static class ChapterVideo {

        public String container_video_id;
        public String video_id;
        public String assign_auto_id;
        public String title;
        public String faculty_id;
        public String faculty_name;
        public String video_type;
        public String video_rating;
        public String lecture_date_time;
        public String video_path;
        public String master_video_id;
        public String web_file_path;
        public String tab_file_path;
        public String mob_file_path;
        public String pdf_path;
        public String language_name;
        public String language_id;
        /**
         * Plain ints default to 0, so 0 cannot be told apart from never set.
         */
        public int like_status;
        public int watch_later;
        public int position;
        public int playlist_id;
        /**
         * Both lists hold untyped Object entries and start null.
         */
        public ArrayList<Object> other_language = null;
        public ArrayList<Object> paper_data = null;

    }

}
