/*
 * Builds a voucher redemption request. The outer constructor records the coupon, the device id
 * from AppInfo.getAndroidId, request type "voucher" and a zero transaction amount. It then adds
 * one Package whose prices are zero strings and whose board_id and purchase_id come from the saved
 * login. Only class_id is taken from the caller for that package.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import id.mivinex.learningapp.base.SavingsBank;
import app.content.AppInfo;

import java.util.ArrayList;

public class MAPIReqPaymentVoucher {
    public String coupon_id, device_id, QR_CODE, request_type;
    /**
     * Gson writes this list under the key "package", a Java keyword that cannot be used as a field
     * name.
     */
    @SerializedName("package")
    public ArrayList<Package> _package;
    public String category_name, category_type_id, coupon_code, transaction_amount;
    public String major;
    public String apikey;

    public static class Package {
        public String package_id, package_name, class_id, board_id, subject_id;
        public String purchase_date, valid_till, days, status;
        public String purchase_id, pkg_payment_type, pkg_payment_details, unique_package_id;
        public String transaction_product_type;
        /**
         * Unlike the transaction order's Package, prices here are Strings, set to "0" by the
         * constructor.
         */
        public String package_price, paid_price, discount_amount, ip, currency, pkg_activation_date;
        public String package_category_type;

        public Package(String classId) {
            MAPIRespAuthLogin authLogin = SavingsBank.getUser();
            this.purchase_date = "";
            this.pkg_payment_type = "";
            this.pkg_payment_details = "";
            this.pkg_activation_date = "";
            this.discount_amount = "0";
            this.package_price = "0";
            this.paid_price = "0";
            this.currency = "IDR";
            this.package_name = "";
            this.package_id = "";
            this.board_id = authLogin.content.customBoardId;
            this.class_id = classId;
            this.subject_id = "";
            this.unique_package_id = "";
            this.valid_till = "";
            this.days = "";
            this.status = "";
            // Always the logged-in user's id; the parent-child id is not consulted here.
            this.purchase_id = "" + authLogin.content.user_id;
            this.transaction_product_type = "";
            this.ip = "";
            this.package_category_type = "";
        }
    }

    public MAPIReqPaymentVoucher(String package_id, String classId, String coupon_string,
                                 String userId, Context context) {
        // The package_id argument is stored as coupon_id; no package_id is sent at the top level.
        this.coupon_id = package_id;
        this.device_id = AppInfo.getAndroidId(context);
        this.QR_CODE = "";
        this.request_type = "voucher";
        this.category_name = "";
        this.category_type_id = "";
        this.coupon_code = coupon_string;
        this.transaction_amount = "0";
        // The userId argument goes into the field named major.
        this.major = userId;
        this.apikey = "YOUR_API_KEY";
        this._package = new ArrayList<>();
        Package pac = new Package(classId);
        this._package.add(pac);
    }
}
