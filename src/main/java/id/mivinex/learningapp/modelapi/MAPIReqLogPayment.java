/*
 * Builds the log request sent when a price page is checked. ReportsData carries the package name,
 * validity and amount with a fixed step. The outer constructor fills app details from AppInfo and
 * ends with an MD5 checksum over user_id, apikey and salt. A saved login must exist, as user_id
 * comes from SavingsBank.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import app.content.AppInfo;

public class MAPIReqLogPayment {

    public static class ReportsData {
        public String mode = "mobile";
        public String package_name, validity, amount;
        public String step;

        public ReportsData(String package_name, String validity, String amount) {
            this.package_name = package_name;
            this.validity = validity;
            this.amount = amount;

            // Every payment log built through this constructor reports step "4".
            this.step = "4";
        }
    }

    public String user_id;
    public String apikey,log_type;
    public String app_type, app_version, platform_type;
    /**
     * Keeps SavingsBank's parent-child id, null when none is stored, and is sent as its own field.
     */
    public String cachedUserId;
    public String qr_code_type, qr_code_isdownload, qr_code_value;
    public ReportsData reports_data;
    public String checksum;

    public MAPIReqLogPayment(Context context, String packageName, String validity,
                             String amount) {
        this.cachedUserId = SavingsBank.getParentChildId();
        if (cachedUserId != null) {
            this.user_id = this.cachedUserId;
        }
        // the logged-in user's id always ends up as user_id
        this.user_id = SavingsBank.getUser().content.user_id;

        this.app_type = AppInfo.getAppName(context);
        this.app_version = AppInfo.getAppVersion();
        this.platform_type = AppInfo.getPlatformName();

        this.qr_code_type = "";
        this.qr_code_isdownload = "";
        this.qr_code_value = "";

        // Fixed here; unlike the other log requests, the caller cannot choose the log type.
        this.log_type = "checked_price_page";

        this.apikey = "YOUR_API_KEY";
        reports_data = new ReportsData(packageName, validity, amount);
        // Runs after user_id and apikey are assigned, so the hash covers their final values.
        checksum = AppUtils.Md5Util.md5Hash(user_id, apikey, "YOUR_CHECKSUM_SALT");
    }
}
