/*
 * Builds the create_pin request that sends a new password for the stored user. The checksum covers
 * only action and app_name plus the key strings, so the user id and password are not signed.
 * app_name must be set before APIDetails is built, and the constructor does it in that order.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import com.google.gson.annotations.Expose;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import app.content.AppInfo;

public class MAPIReqChangePassword {

    @Expose(deserialize = true, serialize = true)
    public String action = "create_pin";
    @Expose(deserialize = true, serialize = true)
    public String app_name;
    @Expose(deserialize = true, serialize = true)
    public UserDetails user_details;
    @Expose(deserialize = true, serialize = true)
    public APIDetails api_details;

    public MAPIReqChangePassword(final Context ctx, final String password) {
        app_name = AppInfo.getAppName(ctx);
        user_details = new UserDetails(password);
        api_details = new APIDetails(this);
    }


    public static class UserDetails {
        @Expose(deserialize = true, serialize = true)
        public String user_id;
        @Expose(deserialize = true, serialize = true)
        public String password;

        public UserDetails(final String password) {
            // Reads the logged-in user directly, so a stored user must exist, or this throws
            // NullPointerException.
            this.user_id = SavingsBank.getUser().content.user_id;
            this.password = password;
        }
    }


    public static class APIDetails {
        @Expose(deserialize = true, serialize = true)
        public String checksum;
        @Expose(deserialize = true, serialize = true)
        public String apikey;

        public APIDetails(final MAPIReqChangePassword p) {
            apikey = "YOUR_API_KEY";
            checksum = AppUtils.Md5Util.md5Hash(p.action, p.app_name, apikey, "YOUR_AUTH_KEY");
        }
    }
}
