/*
 * Builds the request for a progress update. The constructor copies the caller's container,
 * service, content and time values. It takes the user and board from the stored login response,
 * and the app, platform and OS details from AppInfo. Then it signs all of these with a checksum.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import app.content.AppInfo;

public class MAPIReqUpdateProgress {
    public String api_key;
    public String board_id;
    public String checksum;
    public String container_id;
    public String content_id;
    public String app_version;
    public String os;
    public String os_version;
    public String product_name;
    public String service_id;
    public String totalTime;
    public String user_id;

    public MAPIReqUpdateProgress(Context context, String container_id, String service_id, String totalTime, String content_id) {
        // Throws NullPointerException if SavingsBank.getUser() or its content is null, so a login
        // response with content must already be stored.
        MAPIRespAuthLogin.Content user = SavingsBank.getUser().content;
        this.user_id = user.user_id;
        // Reads customBoardId, not boardId, from the login content.
        this.board_id = user.customBoardId;
        this.container_id = container_id;
        this.service_id = service_id;
        this.totalTime = totalTime;
        this.content_id = content_id;
        this.product_name = AppInfo.getAppName(context);
        this.app_version = AppInfo.getAppVersion();
        this.os = AppInfo.getPlatformName();
        this.os_version = AppInfo.getAndroidVersion();
        // Fixed request value, also used for the checksum
        this.api_key = "YOUR_API_KEY";
        // Must run after every assignment above, because it reads those fields. The argument order
        // fixes the hash input, so adding or reordering a field changes the checksum.
        this.checksum = AppUtils.Md5Util.md5Hash(this.user_id, this.board_id, this.container_id, this.service_id, this.totalTime, this.content_id, this.product_name, this.app_version, this.os, this.os_version, this.api_key, "YOUR_CHECKSUM_SALT");
    }
}
