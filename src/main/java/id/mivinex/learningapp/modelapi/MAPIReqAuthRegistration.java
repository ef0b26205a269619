/*
 * Builds the registration request. login_details holds user, device, location and stored selection
 * data, referrer holds empty campaign fields, and api_details holds a checksum. The constructor
 * fills login_details and referrer before APIDetails, since the checksum reads login_details.
 * Country, board and class are read from SavingsBank, and their fields are accessed directly, so
 * those lookups must return objects. Only a subset of the sent fields is signed.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import app.content.AppInfo;

public class MAPIReqAuthRegistration {

    public String action = "registration";
    public LoginDetails login_details;
    public APIDetails api_details;
    public Referrer referrer;

    public MAPIReqAuthRegistration(final Context ctx,
                                   final String name, String mobile_nu, final String city, final String city_id,
                                   final double lat, final double lon,
                                   final String email_address, final String access_type, final String accessId) {
        login_details = new LoginDetails(ctx, name, mobile_nu, city, city_id, lat, lon,
                email_address, access_type, accessId);
        referrer = new Referrer();
        api_details = new APIDetails(this);
    }


    public static class LoginDetails {
        /**
         * Most values are strings, including the numeric ids and is_new_app, so they serialize as
         * JSON strings rather than numbers.
         */
        public String name, email_address, password, access_type, accessId, device_id, mobile_nu, city, city_id, latitude, longitude;
        public String token_id, source, operating_system_version, manufacturer, app_version, app_name, city_area, city_area_id;
        public String country_id;
        public java.lang.String country_code;
        public java.lang.String board_id;
        public java.lang.String class_id;
        public String is_new_app;
        public java.lang.String qr_code_isdownload;
        public java.lang.String qr_code_type;
        public java.lang.String qr_code_value;

        public LoginDetails(Context context, String name, String mobile_nu, String city, String city_id,
                            double lat, double lon,
                            String email_address, String access_type, String accessId) {
            this.name = name;
            // A null email, or the literal text "null" in any letter case, becomes an empty
            // string, so neither the body nor the checksum carries the word null for a missing
            // email.
            if (null == email_address || email_address.equalsIgnoreCase("null")) {
                this.email_address = "";
            } else {
                this.email_address = email_address;
            }

            // Registration sends no password, but this empty value still occupies its slot in the
            // checksum.
            this.password = "";
            this.access_type = access_type;
            this.accessId = accessId;
            this.device_id = AppInfo.getAndroidId(context);

            this.mobile_nu = mobile_nu;
            this.city = city;
            this.city_id = city_id;

            this.latitude = lat + "";
            this.longitude = lon + "";

            this.manufacturer = AppInfo.getDeviceManufacturer();
            this.token_id = "";
            this.is_new_app = "1";
            this.source = AppInfo.getPlatformName();
            this.operating_system_version = AppInfo.getAndroidVersion();
            this.app_version = AppInfo.getAppVersion();
            this.app_name = AppInfo.getAppName(context);
            this.city_area = "";
            this.city_area_id = "";
            this.country_id = SavingsBank.getCountryList().id + "";
            this.country_code = SavingsBank.getCountryList().phone_code + "";
            this.board_id = SavingsBank.getSelectedBoard().id + "";
            // class_id takes the selected class's rack_id field; the empty-string prefix turns it
            // into text.
            this.class_id = "" + SavingsBank.getSelectedClass().rack_id;
            this.qr_code_isdownload = "";
            this.qr_code_type = "";
            this.qr_code_value = "";
            // the location is finally sent empty
            this.latitude = "";
            this.longitude = "";
        }
    }

    public static class APIDetails {
        public String checksum;
        public String apikey;

        public APIDetails(final MAPIReqAuthRegistration r) {
            apikey = "YOUR_API_KEY";
            // Signed in order: action, name, email, password, access type, access id, mobile
            // number, device id, then the two key strings. City, country, board and class are sent
            // unsigned.
            checksum = AppUtils.Md5Util.md5Hash(
                    r.action, r.login_details.name, r.login_details.email_address, r.login_details.password,
                    r.login_details.access_type, r.login_details.accessId, r.login_details.mobile_nu,
                    r.login_details.device_id,
                    apikey, "YOUR_AUTH_KEY");
        }
    }

    /**
     * Holds campaign tracking fields. The constructor sets them all to empty strings, so Gson
     * writes them as "" instead of dropping them as nulls.
     */
    public static class Referrer {
        public String utm_source, utm_campaign, utm_medium, utm_term, utm_content;

        public Referrer() {
            utm_source = "";
            utm_campaign = "";
            utm_medium = "";
            utm_term = "";
            utm_content = "";
        }
    }
}
