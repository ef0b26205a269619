/*
 * Carries two lists of semester entries: UTSContent and UASContent share the same fields, and
 * UASContent adds a semester id and a service order. Both lists start null and every value is a
 * String.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalSemesterTestList extends ModelAPIResp.Success {
    public String response_code;
    public String message;
    public ArrayList<UTSContent> uTS_Content = null;
    public ArrayList<UASContent> uAS_Content = null;

    public static class UTSContent {
        public String test_result;
        public String reward_value;
        public String serviceType;
        public String serivceId;
        public String total_content_count;
        public String semesterName;
        public String access_status;
        /**
         * enable and access_status are text, so any check on them compares strings.
         */
        public String enable;
    }
    public static class UASContent {
        public String test_result;
        public String reward_value;
        public String serviceType;
        public String serivceId;
        public String total_content_count;
        public String semesterName;
        public String access_status;
        public String enable;
        public String semesterId;
        public String serviceOrder;
    }
}
