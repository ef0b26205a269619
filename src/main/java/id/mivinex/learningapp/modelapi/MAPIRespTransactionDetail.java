package id.mivinex.learningapp.modelapi;

/**
 * Description : ModelApi for Transaction Detail
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
@SuppressWarnings("unused")
public class MAPIRespTransactionDetail extends ModelAPIResp.Success {


    /**
     * object : usertransaction
     * object : paymentmethod
     */
    public UserTransaction usertransaction;
    /**
     * Either object can be null; check before reading its fields.
     */
    public PaymentMethod paymentmethod;

    public static class UserTransaction {
        /**
         * string : transaction_id
         * string : payment_for
         * string : pkg_payment_details
         * number : koin
         */
        public String transaction_id;
        public String payment_for;
        public String pkg_payment_details;
        /**
         * A boxed Integer, so it stays null when absent, and unboxing it to int then throws
         * NullPointerException.
         */
        public Integer koin;
    }

    public static class PaymentMethod {
        /**
         * string : payment_code_remark
         * string : payment_method
         * string : user_guide
         * string : payment_method_remark
         * string : payment_code
         * string : picture
         */
        public String payment_code_remark;
        public String payment_method;
        public String user_guide;
        public String payment_method_remark;
        /**
         * All payment fields are strings and null unless filled.
         */
        public String payment_code;
        public String picture;
    }
}
