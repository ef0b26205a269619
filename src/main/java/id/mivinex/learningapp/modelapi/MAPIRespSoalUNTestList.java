package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * Description : ModelApi for UnTestPaperList
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
@SuppressWarnings("unused")
public class MAPIRespSoalUNTestList extends ModelAPIResp.Success {
    /**
     * array : package_details
     * string : response_code
     * string : message
     */
    public ArrayList<PackageDetail> package_details = null;
    public String response_code;
    public String message;

    /**
     * All four fields are strings, including is_user_subscribed, so compare them as text.
     */
    public static class PackageDetail {
        public String paper_id;
        public String paper_name;
        public String paper_status;
        public String is_user_subscribed;
    }
}
