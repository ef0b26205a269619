/*
 * Builds a payment order request for one package. The outer constructor stores the total amount
 * and discount, then creates a single Package. The Package constructor reads the saved login and
 * parent-child id from SavingsBank, stamps today's date, works out the paid price and fixes the
 * payment status fields. The result holds exactly one package, and the coupon fields are left
 * unset.
 */
package id.mivinex.learningapp.modelapi;

import com.google.gson.annotations.SerializedName;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MAPIReqPaymentTransactionOrder {
    /**
     * package is a Java keyword, so the field is named _package and Gson writes it under the key
     * "package".
     */
    @SerializedName("package")
    public ArrayList<Package> _package;
    public long transaction_amount, transaction_discount;
    public String coupon_code, coupon_id;
    public String apikey;

    public static class Package {
        public String package_id, package_name, class_id, board_id, subject_id;
        public String purchase_date, valid_till, days, status;
        public String purchase_id, pkg_payment_type, pkg_payment_details;
        public String unique_package_id;

        public String currency;
        public String transaction_product_type;
        /**
         * Amounts are whole numbers held as long.
         */
        public long package_price, paid_price, discount_amount;
        public String ip, pkg_activation_date, chapter_id;
        public String package_category_type;
        public String topic_id, batch_value;

        public Package(long discount_amount, long package_price,
                       String package_id,String package_name,
                       String subject_id, String valid_till) {
            MAPIRespAuthLogin authLogin = SavingsBank.getUser();
            final String parentChildId = SavingsBank.getParentChildId();
            this.package_id = package_id;
            // Takes the current time, converts it with AppUtils.convertDateToWib, then keeps only
            // the day in yyyy-MM-dd form; a new SimpleDateFormat is made on each call.
            this.purchase_date = new SimpleDateFormat("yyyy-MM-dd").
                    format(AppUtils.convertDateToWib(Calendar.getInstance().getTime()));
            this.pkg_payment_type = "paytm";
            this.pkg_payment_details = "Processing";
            this.pkg_activation_date = "";
            this.discount_amount = discount_amount;
            this.package_price = package_price;
            // Net price: a package_price of 150000 with a discount_amount of 30000 gives a
            // paid_price of 120000. A discount larger than the price yields a negative value.
            this.paid_price = package_price - discount_amount;
            this.currency = "IDR";
            // An empty subject_id means the package covers all subjects, so the name is replaced.
            // subject_id must not be null, as equals is called on it.
            if(subject_id.equals(""))
                this.package_name = "All Subject";
            else
                this.package_name = package_name;
            // board_id and class_id come from the saved login, not from the arguments, so a saved
            // login must exist.
            this.board_id = authLogin.content.customBoardId;
            this.class_id = authLogin.content.classId;
            this.subject_id = subject_id;
            this.unique_package_id = "";
            this.valid_till = valid_till;
            this.days = "";
            this.status = "0";
            // When a parent-child id is stored, it takes priority over the logged-in user's id as
            // purchaser; the "" + turns either into a String.
            if (parentChildId!=null)
                this.purchase_id = "" + parentChildId;
            else
                this.purchase_id = "" + authLogin.content.user_id;
            this.transaction_product_type = "";
            this.ip = "";
            this.chapter_id = "";
            package_category_type = "";
            topic_id = "";
            batch_value = "";
        }
    }

    public MAPIReqPaymentTransactionOrder(long discount_amount, long package_amount,
                                          String package_id,String package_name,
                                          String subject_id,
                                          String valid_till) {

        this.transaction_discount = discount_amount;
        // transaction_amount is the full package amount; the discount is sent separately, not
        // subtracted here.
        this.transaction_amount = package_amount;
        this.apikey = "YOUR_API_KEY";

        this._package = new ArrayList<>();
        final Package aPackage = new Package(discount_amount,
                package_amount, package_id, package_name, subject_id, valid_till);
        this._package.add(aPackage);
    }
}
