/*
 * Builds a request that challenges a friend on a chapter, signed with a checksum over the current
 * user id and the action.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import app.content.AppInfo;

public class MAPIReqQuizChallengeFriend {
    public String action;
    public String app_name;
    public String apikey;
    public String chapter_id;
    public String checksum;
    public String friend_id;
    public String user_id;

    public MAPIReqQuizChallengeFriend(Context context, String friendId, String chapterId) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        this.action = "send_challenge";
        this.user_id = "" + user.content.user_id;
        // String concatenation turns a null friendId into the text "null" rather than leaving the
        // field null.
        this.friend_id = "" + friendId;
        this.chapter_id = chapterId;
        this.app_name = AppInfo.getAppName(context);
        this.apikey = "YOUR_API_KEY";
        // This must run after user_id and action are assigned, because it reads both fields.
        this.checksum = AppUtils.Md5Util.md5Hash(this.user_id, this.action, "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
    }
}
