/*
 * Models one subscription. The top level holds package, price and validity fields, and
 * package_details nests subject and chapter lists and a voucher. The two getters, getValidTill
 * here and getOrderDate in PackageDetails, hand raw date strings to AppUtils.convertTimezone, so
 * display formatting is done there. All three list fields start empty rather than null.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MAPIRespMySubscriptionList extends ModelAPIResp.Success {


    public String package_category;
    public String valid_from;
    public String package_price;
    public String valid_till;
    public String discount_amount;
    public String user_board;
    public String package_image;
    public String total_validity_date;
    public String success_status;
    public String package_name;
    /**
     * paid_amnount keeps this exact spelling and must be read by it.
     */
    public String paid_amnount;
    /**
     * user_board_id, total_subject, package_validity, user_class_id and package_type are primitive
     * ints, so a missing value reads as 0.
     */
    public int user_board_id;
    public int total_subject;
    public int package_validity;
    public int user_class_id;
    public String status_message;
    public String user_class;
    public String package_id;
    /**
     * is_switched is an untyped Object, so its runtime type depends on the parsed value.
     */
    public Object is_switched;
    public String subscription_id;
    public String subject_id;
    public String subscription_type;
    public int package_type;

    /**
     * The list switched_package_details_blank and the single switched_package_details_obj share a
     * type but are independent fields. The list starts empty and the single object starts null.
     */
    public ArrayList<SwitchedPackageDetails> switched_package_details_blank = new ArrayList<>();

    public PackageDetails package_details;

    public SwitchedPackageDetails switched_package_details_obj;

    public static class SwitchedPackageDetails {
        public String package_syllabi_id;
        public String pkg_sub_id;
        public String allowed_subject_count;
        public String pkg_class_id;
        public String pkg_sub_name;
    }

    public static class PackageDetails {
        public String pkg_board_id;
        public String order_date;
        public String pkg_board;

        /**
         * Starts as an empty list, as does chapter_list in SubjectDetail, so iterating it needs no
         * null check unless it is later set to null.
         */
        public ArrayList<SubjectDetail> subject_details = new ArrayList<>();

        public String pkg_class_id;
        public String payment_mode;
        public VoucherDetails voucher_details;
        public String invoice;
        public String reference_number;
        public String pkg_class;
        public String invoice_id;
        public String subject_name;

        /**
         * Date formatting is delegated to AppUtils.convertTimezone, applied to the raw order_date
         * string.
         */
        public String getOrderDate() {
            return AppUtils.convertTimezone(order_date);
        }

        public static class SubjectDetail {
            public String subject_icon;
            public String subject_color;
            public String subject_lpt_icon;
            public String subject_name;
            public String subject_id;

            public ArrayList<ChapterList> chapter_list = new ArrayList<>();

            public static class ChapterList {
                public String chapter_name;
                public String chapter_id;
            }
        }

        public static class VoucherDetails {
            public String voucher_id;
        }
    }

    /**
     * Formats the raw valid_till string through AppUtils.convertTimezone.
     */
    public String getValidTill() {
        return AppUtils.convertTimezone(valid_till);
    }
}
