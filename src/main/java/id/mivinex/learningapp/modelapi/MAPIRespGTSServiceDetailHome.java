/*
 * Holds subjects with their homework items, plus currentTime, message and status strings. Homework
 * repeats the item fields of MAPIRespGTSHomeworkDetail except paper_answer and answer_push, and
 * here its file_detail holds untyped entries.
 */
package id.mivinex.learningapp.modelapi;

import java.util.List;

public class MAPIRespGTSServiceDetailHome extends ModelAPIResp.Success {


    public String currentTime;
    public String message;
    public String status;
    /**
     * Starts as null, as does each Subject's homework list, so check for null before iterating.
     */
    public List<Subject> subject = null;

    public class Homework {

        public String assign_auto_id;
        public String checked_date;
        public String title;
        public String paper_download_url;
        public String paper_media_type;
        public String start_date;
        public String end_date;
        public String total_marks;
        public String obtain_marks;
        public String feedback;
        public String attempted_state;
        public String assign_date;
        public String attempted_date;
        /**
         * file_detail entries are untyped Object, unlike the typed FileDetail lists in the other
         * homework responses.
         */
        public List<Object> file_detail = null;

    }

    public class Subject {
        public String rack_id;
        public String rack_type_id;
        public String rack_name;
        public String color_code;
        public String rack_icon;
        public List<Homework> homework = null;

    }
}
