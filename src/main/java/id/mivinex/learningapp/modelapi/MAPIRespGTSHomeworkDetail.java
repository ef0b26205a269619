/*
 * Holds a homework listing as plain fields: a message, a currentTime string and a list of
 * subjects, each with its rack fields and homework items. Each homework item keeps its answer
 * files in paper_answer and its attachments in file_detail.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;
import java.util.List;

public class MAPIRespGTSHomeworkDetail extends ModelAPIResp.Success {


    public String message;
    public String currentTime;

    public ArrayList<Subject> subject;


    public class Subject {
        public String rack_id;
        public String rack_type_id;
        public String rack_name;
        public String color_code;
        public String rack_icon;
        public ArrayList<HomeWork> homework;


        public class HomeWork {
            public String assign_auto_id;
            public String checked_date;
            public String title;
            public String paper_download_url;
            public String paper_media_type;
            public String start_date;
            public String end_date;
            /**
             * Marks and dates are all Strings, so any comparison or sum needs parsing. No getter
             * here passes them through AppUtils.convertTimezone.
             */
            public String total_marks;
            public String obtain_marks;
            public String feedback;
            public String attempted_state;
            public String assign_date;
            public String attempted_date;

            /**
             * PaperAnswer and FileDetail both pair a media_type with a location, named file_path
             * in one and download_url in the other.
             */
            public List<PaperAnswer> paper_answer;

            public ArrayList<FileDetail> file_detail;

            public String answer_push;

            public class PaperAnswer {
                public String media_type;
                public String file_path;
            }

            public class FileDetail {
                public String media_type;
                public String download_url;

            }
        }

    }
}
