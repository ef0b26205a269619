/*
 * Builds the JSON body for the forgot-password info step: a details block with the account value
 * and device facts, plus an API block whose checksum signs selected detail fields. The constructor
 * must fill forgot_details before it creates APIDetails, because the checksum reads those fields
 * at that moment. Changing a signed field afterwards leaves the checksum stale.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import app.content.AppInfo;

public class MAPIReqAuthInfo {

    public String action = "forgot_password";
    public ForgotDetails forgot_details;
    public APIDetails api_details;


    public MAPIReqAuthInfo(final Context ctx, final String value) {
        forgot_details = new ForgotDetails(ctx, value);
        api_details = new APIDetails(this);
    }

    public static class ForgotDetails {
        public String value, type, otp_code, newpwd, user_id;
        public int country_id;
        public String country_code;
        public int is_validate;
        public String device_id, app_name, action_screen, source, operating_system_version, app_version;

        public ForgotDetails(final Context ctx, final String value) {
            this.value = value;
            this.type = "info";
            otp_code = "";
            newpwd = "";
            user_id = "";
            // Reads the stored country twice; only these two request fields use it, and neither
            // enters the checksum.
            country_id = SavingsBank.getCountryList().id;
            country_code = SavingsBank.getCountryList().phone_code + "";
            is_validate = 0;
            device_id = AppInfo.getAndroidId(ctx);
            app_name = AppInfo.getAppName(ctx);
            action_screen = "";
            source = AppInfo.getPlatformName();
            operating_system_version = AppInfo.getAndroidVersion();
            app_version = AppInfo.getAppVersion();
        }
    }


    public static class APIDetails {
        public String checksum;
        public String apikey;

        public APIDetails(final MAPIReqAuthInfo info) {
            apikey = "YOUR_API_KEY";
            // The hash input order is action, value, type, otp_code, newpwd, user_id, apikey, then
            // the auth string; the empty strings still take their slots.
            checksum = AppUtils.Md5Util.md5Hash(info.action, info.forgot_details.value, info.forgot_details.type, info.forgot_details.otp_code, info.forgot_details.newpwd, info.forgot_details.user_id, apikey, "YOUR_AUTH_KEY");
        }
    }
}
