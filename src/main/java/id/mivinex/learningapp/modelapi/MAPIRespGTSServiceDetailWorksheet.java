/*
 * Holds assigned worksheets, each with typed file details, plus result and attempted lists whose
 * entries are untyped Object. It also carries currentTime, message and status strings.
 */
package id.mivinex.learningapp.modelapi;

import java.util.List;

public class MAPIRespGTSServiceDetailWorksheet extends ModelAPIResp.Success {


    public String currentTime;
    public String message;
    public String status;
    /**
     * All three lists start as null until filled.
     */
    public List<Assigned> assigned = null;
    public List<Object> result = null;
    public List<Object> attempted = null;

    public class Assigned {

        public String assign_auto_id;
        public String title;
        public String start_date;
        public String end_date;
        public String assign_date;
        public List<FileDetail> file_detail = null;


        public class FileDetail {
            public String media_type;
            public String download_url;
        }
    }
}
