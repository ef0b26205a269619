/*
 * Builds the forgot-password OTP check: the account value and the caller's OTP code with type
 * "verify_otp", plus country and device fields, signed by an MD5 checksum. forgot_details is
 * created first because APIDetails reads it. newpwd and user_id stay empty but still fill their
 * places in the hash.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import app.content.AppInfo;

public class MAPIReqAuthVerifyOTP {

    public String action = "forgot_password";
    public ForgotDetails forgot_details;
    public APIDetails api_details;

    public MAPIReqAuthVerifyOTP(final Context ctx, final String value, final String otp_code) {
        forgot_details = new ForgotDetails(ctx, value, otp_code);
        api_details = new APIDetails(this);
    }

    public static class APIDetails {
        public String checksum;
        public String apikey;

        public APIDetails(final MAPIReqAuthVerifyOTP p) {
            apikey = "YOUR_API_KEY";
            checksum = AppUtils.Md5Util.md5Hash(p.action, p.forgot_details.value, p.forgot_details.type, p.forgot_details.otp_code, p.forgot_details.newpwd, p.forgot_details.user_id, apikey, "YOUR_AUTH_KEY");
        }
    }


    public static class ForgotDetails {
        public String value, type, otp_code, newpwd, user_id;
        /**
         * Unlike the info request, country_id and is_validate are strings here, so they serialize
         * as JSON strings, for example "0" instead of 0.
         */
        public String country_id, country_code, is_validate, action_screen, device_id, app_name, source, operating_system_version, app_version;

        public ForgotDetails(final Context ctx, final String value, final String otp_code) {
            this.value = value;
            this.type = "verify_otp";
            this.otp_code = otp_code;
            newpwd = "";
            user_id = "";
            // Country id and phone code come from the stored country list, which must not be null
            // because its fields are read directly.
            country_id = SavingsBank.getCountryList().id + "";
            country_code = SavingsBank.getCountryList().phone_code + "";
            is_validate = "0";
            action_screen = "";
            device_id = AppInfo.getAndroidId(ctx);
            app_name = AppInfo.getAppName(ctx);
            source = AppInfo.getPlatformName();
            operating_system_version = AppInfo.getAndroidVersion();
            app_version = AppInfo.getAppVersion();
        }
    }
}
