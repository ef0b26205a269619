/*
 * Holds three worksheet lists beside a message and a currentTime string. Assigned holds a title,
 * dates and files. Attempted adds attempted_date and attempted_state. Result further adds
 * total_marks, obtain_marks, feedback and checked_date. Each list starts as null until filled.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespGTSWorksheetDetail extends ModelAPIResp.Success {


    public String message;
    public ArrayList<Assigned> assigned;
    public String currentTime;
    public ArrayList<Attempted> attempted;
    public ArrayList<Result> result;

    public class Assigned {
        public String assign_auto_id;
        public String title;
        public String start_date;
        public String end_date;
        public ArrayList<FileDetail> file_detail;
        public String assign_date;

        public class FileDetail {
            public String media_type;
            public String download_url;
        }
    }

    public class Attempted {
        public String assign_auto_id;
        public String title;
        public String start_date;
        public String end_date;
        public ArrayList<FileDetail> file_detail;
        public String attempted_date;
        public String assign_date;

        public String attempted_state;

        public class FileDetail {
            public String media_type;
            public String download_url;
        }
    }

    public class Result {
        public String assign_auto_id;
        public String title;
        public String start_date;
        public String end_date;

        public String total_marks;

        public String obtain_marks;
        public String feedback;
        /**
         * Typed as Attempted.FileDetail rather than Result.FileDetail; both hold only media_type
         * and download_url.
         */
        public ArrayList<Attempted.FileDetail> file_detail;
        public String attempted_date;
        public String assign_date;
        public String attempted_state;
        public String checked_date;

        public class FileDetail {
            public String media_type;
            public String download_url;
        }
    }
}
