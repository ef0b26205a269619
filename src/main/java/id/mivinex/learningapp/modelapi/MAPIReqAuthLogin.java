/*
 * Builds the login request body: credentials, location and device facts go in login_details, and
 * api_details holds an MD5 checksum over part of them. Construction order matters, because
 * APIDetails reads login_details when it is built. An ActivityBase is passed where a Context is
 * expected, so LoginDetails relies on it only as a Context.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import app.content.AppInfo;

public class MAPIReqAuthLogin {

    public String action = "login";
    public LoginDetails login_details;
    public APIDetails api_details;

    public MAPIReqAuthLogin(final ActivityBase ab, final String email_address, final String password, final double lat, final double lgn) {
        login_details = new LoginDetails(ab, email_address, password, lat, lgn);
        api_details = new APIDetails(this);
    }

    public static class LoginDetails {
        public String email_address, password, access_type, accessId, latitude, longitude;
        public String device_id, token_id, source, operating_system_version, app_version, app_name, reg_id;
        public int is_new_app;

        public LoginDetails(final Context ctx, final String email_address, final String password, final double lat, final double lgn) {
            this.email_address = email_address;
            this.password = password;
            // Doubles become strings through concatenation, so -6.2 gives "-6.2"; these same
            // strings feed the checksum.
            latitude = lat + "";
            longitude = lgn + "";

            this.access_type = "";
            this.accessId = "";

            device_id = AppInfo.getAndroidId(ctx);
            token_id = "";
            is_new_app = 1;
            source = AppInfo.getPlatformName();
            operating_system_version = AppInfo.getAndroidVersion();
            app_version = AppInfo.getAppVersion();
            app_name = AppInfo.getAppName(ctx);
            // reg_id comes from the stored latest device id, while device_id is the Android id;
            // they are separate values.
            reg_id = SavingsBank.getLatestDeviceId();
        }
    }


    public static class APIDetails {
        public String checksum;
        public String apikey;

        public APIDetails(final MAPIReqAuthLogin login) {
            apikey = "YOUR_API_KEY";
            // The signed fields are action, email, password, access type, access id, latitude and
            // longitude, then the two key strings; device data is not covered. The + "" on
            // latitude and longitude leaves those strings unchanged.
            checksum = AppUtils.Md5Util.md5Hash(login.action, login.login_details.email_address, login.login_details.password, login.login_details.access_type, login.login_details.accessId, login.login_details.latitude + "", login.login_details.longitude + "", apikey, "YOUR_AUTH_KEY");
        }
    }
}
