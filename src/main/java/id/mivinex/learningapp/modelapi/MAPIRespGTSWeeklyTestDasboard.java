/*
 * Holds a weekly-test dashboard: the title and type, header and footer texts, page mode,
 * subscribed subjects, and user_id. It also carries a go-to-school block with a status and extra
 * parameter, and a mentor block with module details, service ids and unread counts.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespGTSWeeklyTestDasboard extends ModelAPIResp.Success {


    public String test_title;
    public Integer weeklytest_type_id;
    public String header_description;
    public String page_open_mode;
    public GTSInfo go_to_school_info;
    public String subscribrd_subjects;
    public String user_id;

    public Mentor mentor;
    public Integer is_footer_visible;
    public String footer_heading;

    public class FeedbackParam {

        public String feedback_title;

    }

    public class GTSInfo {
        public Integer status;
        public String module_extra_param;

    }

    /**
     * The service ids, snaap_status and the unread counts are boxed Integer and stay null when
     * absent. recent_assignments is a single String.
     */
    public class Mentor {
        public String module_name;
        public String module_extra_param;
        public Integer worksheet_service_id;
        public Integer snaap_status;
        public Integer homework_service_id;
        public Integer unread_work_sheet_count;
        public Integer unread_home_work_count;
        public String recent_assignments;
    }


}
