/*
 * Builds a "Request a free home demo" request. It differs from the call-back request in one way:
 * the caller supplies the address and city, and the email comes from the stored user.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import app.content.AppInfo;

public class MAPIReqRequestGalteVex {
    public String action;
    public String address;
    public String app_name;
    public String apikey;
    public String checksum;
    public String city;
    public String city_area;
    public String city_area_id;
    public String city_id;
    public String demo_date;
    public String email;
    public String mobile_no;
    public String name;
    public String request_type;
    public String user_id;

    public MAPIReqRequestGalteVex(Context context, String name, String mobileNo, String address, String city, String demoDate) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        this.action = "save_request";
        this.user_id = user.content.user_id;
        this.name = name;
        this.mobile_no = mobileNo;
        this.address = address;
        // The email is copied as-is from the user content, so it can be null. No "" +
        // concatenation is applied here.
        this.email = user.content.email;
        this.city = city;
        // The city and area ids are always empty.
        this.city_id = "";
        this.city_area = "";
        this.city_area_id = "";
        this.demo_date = demoDate;
        this.app_name = AppInfo.getAppName(context);
        this.request_type = "Request a free home demo";
        this.apikey = "YOUR_API_KEY";
        // The checksum covers only the action and key strings, so none of the user data is
        // included.
        this.checksum = AppUtils.Md5Util.md5Hash(this.action, "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
    }
}
