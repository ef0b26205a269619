/*
 * Builds an app-invoke log request that can be signed for any user and class. The two-argument
 * constructor reads user_id and classId from the saved login and delegates to the four-argument
 * one. That constructor fills app details from AppInfo and blanks the QR and client-id fields. It
 * ends with an MD5 checksum over user_id, apikey and salt.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import app.content.AppInfo;

public class MAPIReqLogAppInvoke {

    public static class ReportsData {
        public String mode = "mobile";
        public String latitude = "";
        public String longitude = "";
    }

    public String apikey;
    public String app_type, app_version, platform_type;
    public String log_type;
    public String user_id;
    public String class_id;
    public String appsflyer_id;
    public String qr_code_type, qr_code_isdownload, qr_code_value;

    public String Advertising_Id;
    /**
     * Typed as MAPIReqLog.ReportsData, so it serializes as mode "mobile" with empty latitude and
     * longitude.
     */
    public MAPIReqLog.ReportsData reports_data;
    public String checksum;
    public int is_city_updated;

    public MAPIReqLogAppInvoke(Context context, String log_type) {
        this(context, log_type, SavingsBank.getUser().content.user_id, SavingsBank.getUser().content.classId);
    }

    /**
     * user_id here is the parameter, so the checksum signs the id given by the caller rather than
     * reading the saved login again.
     */
    public MAPIReqLogAppInvoke(Context context, String log_type, String user_id,String class_id) {
        final String parentChildId = SavingsBank.getParentChildId();
        this.user_id = user_id;
        this.class_id = class_id;
        this.app_type = AppInfo.getAppName(context);
        this.app_version = AppInfo.getAppVersion();
        this.platform_type = AppInfo.getPlatformName();

        this.qr_code_type = "";
        this.qr_code_isdownload = "";
        this.qr_code_value = "";

        this.log_type = log_type;

        this.appsflyer_id = "";

        this.Advertising_Id = "00000000-0000-0000-0000-000000000000";
        this.is_city_updated = 1;

        this.apikey = "YOUR_API_KEY";
        reports_data = new MAPIReqLog.ReportsData();
        // Computed last, after user_id and apikey are assigned, so the hash covers their final
        // values.
        checksum = AppUtils.Md5Util.md5Hash(user_id, apikey, "YOUR_CHECKSUM_SALT");
    }

}
