/*
 * Builds a homework upload request for the stored student, carrying a base64 image, a file path,
 * or both, and signs it at the end of the constructor. The inputs choose the action, and the
 * checksum hashes that action, so the branches must run before the hash.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIReqGTSUploadPhoto {
    public String action;
    public String assign_auto_id;
    public String student_id;
    public String student_name;
    public String student_type;
    public String is_re_upload;
    public ArrayList<StudentResponsePath> submit_file_path;
    public ArrayList<StudentResponseImage> image_data_base_64;

    public String checksum;

    public MAPIReqGTSUploadPhoto(final String assign_auto_id, final String image, final String file_path) {
        MAPIRespAuthLogin u = SavingsBank.getUser();
        this.assign_auto_id = assign_auto_id;
        student_id = u.content.user_id;
        student_name = u.content.display_name;
        student_type = "2";
        is_re_upload = "1";
        image_data_base_64 = new ArrayList<>();
        submit_file_path = new ArrayList<>();
        // Both image and file_path must be non-null; an empty string skips its branch. If both are
        // given, the second branch wins, so action becomes submit_worksheet_paper while both lists
        // hold an entry.
        if (!"".equals(image)) {
            AppUtils.logDebug("PR image ada");
            action = "submit_image_paper_v2";
            image_data_base_64.add(new StudentResponseImage(image.trim()));
        }
        if (!"".equals(file_path)) {
            AppUtils.logDebug("PR link ada");
            action = "submit_worksheet_paper";
            submit_file_path.add(new StudentResponsePath(file_path.trim()));
        }

        // Each input is upper-cased before hashing. If both arguments were empty, action is still
        // null here and toUpperCase throws.
        checksum = AppUtils.Md5Util.md5Hash(this.assign_auto_id.toUpperCase(), student_id.toUpperCase(), student_type.toUpperCase(), action.toUpperCase(), "YOUR_GTS_API_KEY".toUpperCase(), "YOUR_GTS_AUTH_KEY".toUpperCase());
    }

    public static class StudentResponseImage {
        public String student_response_image_64;

        public StudentResponseImage(final String im) {
            this.student_response_image_64 = im;
        }
    }

    public static class StudentResponsePath {
        public String path;

        public StudentResponsePath(final String p) {
            this.path = p;
        }
    }
}
