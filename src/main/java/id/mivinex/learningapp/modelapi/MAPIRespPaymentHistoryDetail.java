/*
 * Models a detailed payment record in two parts: usertransaction, which holds the transaction and
 * package fields, and paymentmethod, which holds the payment code, guide and auth fields. Both
 * nested classes are inner, non-static classes, so instances are tied to an enclosing
 * MAPIRespPaymentHistoryDetail. Several fields share names with MAPIRespPaymentHistory but have
 * different types here, so values cannot be copied across without checks.
 */
package id.mivinex.learningapp.modelapi;

@SuppressWarnings("unused")
public class MAPIRespPaymentHistoryDetail extends ModelAPIResp.Success {
    public Usertransaction usertransaction;
    public Paymentmethod paymentmethod;

    /**
     * An inner, non-static class: creating one with new requires an outer
     * MAPIRespPaymentHistoryDetail instance.
     */
    public class Usertransaction {
        public String transaction_product_type;
        public Object class_name;
        public Object user_package_id;
        public Object user_id;
        /**
         * days is a String here, while the top-level field of the same name in
         * MAPIRespPaymentHistory is an Object.
         */
        public String days;
        public Object mobile;
        public String package_category;
        public Object actual_package_id;
        public String transaction_id;
        public String transaction_gateway_response;
        public Object invoice_type;
        public Object transaction_type;
        public Object email;
        public Object coupon_product_type;
        public String package_id;
        public Object board_name;

        public Object voucher_code;
        public String valid_till;
        public String package_name;
        public String board;
        public Object package_class_id;
        public String subject_name;
        public String group_name;
        public Object subject_rack_id;
        public String _class;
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
        public Object custom_board_rack_id;
        public String purchaser_id;
        /**
         * original_price and paid_amount are Strings here but Objects in MAPIRespPaymentHistory,
         * so amounts need parsing before any arithmetic.
         */
        public String original_price;
        /**
         * package_type, koin and package_subtype are boxed Integers, so they are null rather than
         * 0 when unset; unboxing one that is null throws.
         */
        public Integer package_type;
        public Object syllabi_id;
        public Object package_activation_date;
        public Object coupon_code;
        public Object parent_user_package_id;
        public Object display_name;
        public String payment_for;
        public Object payment_type;
        public Integer koin;
        public Integer package_subtype;
        public String paid_amount;

    }


    /**
     * Also an inner, non-static class, and every field is a String, including expired and the two
     * auth values.
     */
    public class Paymentmethod {
        public String accnbr;
        public String payment_method_remark;
        public String expired;
        public String picture;
        public String auth_url;
        public String payment_method;
        public String payment_code_remark;
        public String auth_qr;
        public String payment_code;
        public String user_guide;

    }
}
