package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * Description : ModelApi for VerifyVoucher
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
@SuppressWarnings("WeakerAccess")
public class MAPIRespVoucher extends ModelAPIResp.Success {

    /**
     * string : Flagtype
     * object : subjects
     * string : coupon_amount
     * string : message
     * string : code
     * string : coupon_type
     * array : majors
     * string : coupon_id
     */

    public String Flagtype;
    public Subjects subjects;
    public String coupon_amount;
    public String message;
    public String code;
    public String coupon_type;
    public ArrayList<String> majors;
    public String coupon_id;
    /**
     * Voucher_type and is_subjects_available are ints defaulting to 0, so 0 cannot be told from
     * missing.
     */
    public int Voucher_type;
    public int is_subjects_available;

    /**
     * The outer validity and Subjects.validity are separate fields; one may be set without the
     * other.
     */
    public String validity;

    public static class Subjects {
        /**
         * string : validity
         * string : subject_count
         * array : Subjects
         */
        public String validity;
        public String subject_count;
        public ArrayList<SubjectsItem> Subjects;



        public static class SubjectsItem {
            /**
             * string : subject_name
             * string : subject_id
             */
            public String subject_name;
            public String subject_id;
        }

    }
}
