/*
 * Models one payment-history record as a long, flat list of fields plus a payment_detail list.
 * Many fields are typed Object rather than String, so their runtime type follows the parsed value
 * and callers must check before casting. Each PaymentDetail entry exposes two date getters that
 * pass raw strings to AppUtils helpers: getExpDatePayment with a chosen or default pattern, and
 * getPurchaseDate.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MAPIRespPaymentHistory extends ModelAPIResp.Success {
    public String transaction_product_type;
    /**
     * Object-typed fields such as this one can hold whatever type the parsed value produced, so
     * use instanceof before casting.
     */
    public Object class_name;
    public Object user_package_id;
    public Object user_id;
    public Object days;
    public Object mobile;
    public String package_category;
    public String actual_package_id;
    public String transaction_id;
    public String transaction_gateway_response;
    public Object invoice_type;
    public Object transaction_type;
    public Object email;
    public Object coupon_product_type;
    public String package_id;
    public Object board_name;

    /**
     * The list is null until it is set, so check it before iterating.
     */
    public ArrayList<PaymentDetail> payment_detail;
    public Object voucher_code;
    public Object valid_till;
    public String package_name;
    public Object board;
    public String payment_type;
    public Object package_class_id;
    public String subject_name;
    public Object subject_rack_id;
    public Object _class;
    public String employee_id;
    public String transaction_amount;
    public Object discount_percent;
    public Object transaction_total_refund_amount;
    public String coupon_id;
    public Object discount_amount;
    public String pkg_payment_details;
    public String purchase_date;
    public Object code_assign_id;
    public String rack_id;
    public Object coupon_used_for;
    public Object processor_ref;

    public Object currency_type;
    public String order_id;
    public String syllabus_id;
    public Object package_category_name;
    public String transaction_discount;

    public Object transaction_refund_type;
    public String custom_board_rack_id;
    public String purchaser_id;
    public Object original_price;
    public Object syllabi_id;
    public Object package_activation_date;
    public Object coupon_code;
    public Object parent_user_package_id;
    public Object display_name;
    public Object paid_amount;

    /**
     * PaymentDetail is an inner, non-static class. Each instance is tied to an enclosing
     * MAPIRespPaymentHistory, and creating one with new requires that outer instance.
     */
    public class PaymentDetail {
        public String class_name;
        /**
         * koin is a boxed Integer, so it is null, not 0, when unset.
         */
        public Integer koin;
        public String days;
        public String payment_method;
        public String payment_for;
        public String package_category;
        public String transaction_id;
        public String name;
        public String order_id;
        public String exp_date_payment;
        public String pkg_payment_details;
        public String purchase_date;
        public String class_id;

        /**
         * Delegates to the one-argument form with the pattern "yyyy-MM-dd HH:mm:ss". Callers
         * needing another layout pass their own pattern to that form.
         */
        public String getExpDatePayment() {
            return getExpDatePayment("yyyy-MM-dd HH:mm:ss");
        }

        public String getExpDatePayment(String format) {
            // The pattern goes first and the raw exp_date_payment string second; swapping them
            // would hand the date to the helper as the pattern.
            return AppUtils.convertTimezoneFormat(format, exp_date_payment);
        }

        /**
         * Formats the raw purchase_date string through AppUtils.convertTimezone.
         */
        public String getPurchaseDate() {
            return AppUtils.convertTimezone(purchase_date);
        }
    }
}
