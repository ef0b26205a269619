/*
 * Builds the push registration request: device, app and user facts go in reg_details, and
 * api_details holds an MD5 checksum over part of them. Unlike the auth requests, APIDetails takes
 * the RegDetails directly, and there is no top-level action field.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import app.content.AppInfo;

public class MAPIReqGCM {

    public RegDetails reg_details;
    public APIDetails api_details;

    public MAPIReqGCM(final Context ctx, final String gcm_regid) {
        reg_details = new RegDetails(ctx, gcm_regid);
        api_details = new APIDetails(reg_details);
    }


    /**
     * Builds a request normally, then overwrites the device fields, user id, api key and checksum
     * with literals. The checksum is then no longer derived from the surrounding fields.
     */
    public static MAPIReqGCM genDummy(final Context ctx) {
        MAPIReqGCM g = new MAPIReqGCM(ctx, "YOUR_FCM_REGISTRATION_TOKEN");
        g.reg_details.os = "Android";
        g.reg_details.os_version = "8.1.0";
        g.reg_details.app_version = "2.1.8.1";
        g.reg_details.type = "register";
        g.reg_details.device_id = "63436e7443a90ed1";
        g.reg_details.app_name = "Learning App";
        g.reg_details.user_id = "";
        g.api_details.apikey = "YOUR_API_KEY";
        g.api_details.checksum = "2a4e84bc9a926560afb37d7e2b1c2953";
        return g;
    }


    public static class RegDetails {
        public String reg_id, os, os_version, app_version, type;
        public String device_id, app_name, user_id;

        public RegDetails(final Context ctx, final String rid) {
            this.reg_id = rid;
            this.os = "Android";
            this.os_version = AppInfo.getAndroidVersion();
            this.app_version = AppInfo.getAppVersion();
            this.type = "register";
            this.device_id = AppInfo.getAndroidId(ctx);
            app_name = AppInfo.getAppName(ctx);
            // A missing stored user is allowed here: user_id stays empty instead of failing.
            MAPIRespAuthLogin u = SavingsBank.getUser();
            user_id = "";
            if (u != null) {
                user_id = u.content.user_id;
            }
        }
    }


    public static class APIDetails {
        public String checksum;
        public String apikey;

        public APIDetails(final RegDetails details) {
            apikey = "YOUR_API_KEY";
            // Signed fields are reg_id, os, os_version, app_version and type, then the key
            // strings; device_id, app_name and user_id are sent unsigned.
            checksum = AppUtils.Md5Util.md5Hash(
                    details.reg_id, details.os, details.os_version, details.app_version, details.type,
                    apikey, "YOUR_AUTH_KEY");
        }
    }
}
