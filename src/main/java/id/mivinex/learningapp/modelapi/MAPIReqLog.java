/*
 * Builds a log-event request body for one log_type. The constructor fills app and platform details
 * from AppInfo, blanks the QR fields and attaches a default ReportsData. Last, it signs user_id
 * with an MD5 checksum. A saved login must exist, since user_id is read from SavingsBank while the
 * object is created.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import app.content.AppInfo;

public class MAPIReqLog {
    public static class ReportsData {
        public String mode = "mobile";
        public String latitude = "";
        public String longitude = "";
    }

    public String apikey;
    public String app_type, app_version, platform_type;
    public String log_type;
    /**
     * Field initializers run before the constructor body, so user_id is already set when the
     * checksum is computed.
     */
    public String user_id = SavingsBank.getUser().content.user_id;
    public String appsflyer_id = AppInfo.getClientId();
    public String qr_code_type, qr_code_isdownload, qr_code_value;
    public String Advertising_Id;
    public ReportsData reports_data;
    public String checksum;
    public int is_city_updated;

    public MAPIReqLog(Context context, String log_type) {
        this.app_type = AppInfo.getAppName(context);
        this.app_version = AppInfo.getAppVersion();
        this.platform_type = AppInfo.getPlatformName();

        this.qr_code_type = "";
        this.qr_code_isdownload = "";
        this.qr_code_value = "";

        this.log_type = log_type;

        this.appsflyer_id = AppInfo.getClientId();

        this.Advertising_Id = "";
        this.is_city_updated = 1;

        this.apikey = "YOUR_API_KEY";
        reports_data = new ReportsData();
        // Must stay after the apikey assignment; the hash covers user_id, apikey and the salt, in
        // that order.
        checksum = AppUtils.Md5Util.md5Hash(user_id, apikey, "YOUR_CHECKSUM_SALT");
    }

}
