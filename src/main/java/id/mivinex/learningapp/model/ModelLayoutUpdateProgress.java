/*
 * Builds a JSON progress report for one piece of content, on behalf of the user returned by
 * SavingsBank. The constructor captures the user and board ids, app and device details from
 * AppInfo, and the start time. getStringData stamps the end time, formats the elapsed seconds and
 * serializes every field with an MD5 checksum. resetTimeCreate restarts the timer and
 * updateContentId swaps the content, so one instance can report on several items in turn.
 */
package id.mivinex.learningapp.model;

import android.content.Context;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import app.content.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelLayoutUpdateProgress {

    public String user_id;
    public String board_id;
    public String container_id;
    public String service_id;
    public String content_id;

    public String product_name;
    public String app_version;
    public String os;
    public String os_version;
    public String api_key;

    public long timeCreate;
    public long timeEnd;
    public String totalTime;

    public String checksum;

    public ModelLayoutUpdateProgress(Context context, String container_id, String service_id, String content_id) {

        // The user ids are copied once here, so later changes to the stored user do not reach this
        // report.
        MAPIRespAuthLogin.Content user = SavingsBank.getUser().content;

        timeCreate = System.currentTimeMillis();

        this.user_id = user.user_id;
        this.board_id = user.customBoardId;
        this.container_id = container_id;
        this.service_id = service_id;
        this.content_id = content_id;
        this.product_name = AppInfo.getAppName(context);
        this.app_version = AppInfo.getAppVersion();
        this.os = AppInfo.getPlatformName();
        this.os_version = AppInfo.getAndroidVersion();
        this.api_key = "YOUR_API_KEY";
    }

    public String getStringData() {
        timeEnd = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("board_id", board_id);
            jsonObject.put("container_id", container_id);
            jsonObject.put("service_id", service_id);

            // The division is on longs, so fractions are dropped before rounding: 2999 ms gives 2
            // seconds. The long quotient widens to float, so Math.round returns an int.
            int sec = Math.round((timeEnd - timeCreate) / 1000L);
            totalTime = AppUtils.formatTimeHms(sec);
            jsonObject.put("totalTime",totalTime);

            jsonObject.put("content_id", content_id);
            jsonObject.put("product_name", product_name);
            jsonObject.put("app_version", app_version);
            jsonObject.put("os", os);
            jsonObject.put("os_version", os_version);
            jsonObject.put("api_key", api_key);

            String auth_token = "YOUR_CHECKSUM_SALT";

            // The hash input is the field values in this exact order followed by the salt string,
            // so reordering or changing any argument changes the checksum.
            jsonObject.put("checksum", AppUtils.Md5Util.md5Hash(user_id, board_id, container_id, service_id, totalTime, content_id, product_name, app_version, os, os_version, api_key, auth_token));


        } catch (JSONException e) {
            // On a JSON error the whole report is dropped and an empty object string is returned.
            return "{}";
        }
        return jsonObject.toString();
    }

    /**
     * The next getStringData call measures elapsed time from this moment.
     */
    public void resetTimeCreate() {
        timeCreate = System.currentTimeMillis();
    }

    public void updateContentId(String content_id) {
        this.content_id = content_id;
    }
}
