/*
 * Builds a token request by collecting the logged-in user's profile and a device id into a string
 * map, serializing it to JSON with Gson, then encrypting that JSON with the supplied key. Only the
 * encrypted string is kept, in the final field serialized as token_request.
 */
package id.mivinex.learningapp.modelapi.form;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import java.util.HashMap;
import java.util.Map;

public class FormGetAuthToken extends FormBase {

    @SerializedName("token_request")
    public final String tokenRequest;

    /**
     * Needs a logged-in user in SavingsBank. The key is handed to AppUtils.encryptAes together
     * with the built JSON.
     */
    public FormGetAuthToken(String key, Context context) {
        MAPIRespAuthLogin.Content model = SavingsBank.getUser().content;
        String user_id = model.user_id;
        // The device id comes from SavingsBank, which may fetch it using the given context.
        String deviceId = SavingsBank.getImeiOrFetch(context);
        String email = model.email;
        String user_photo = model.user_photo;
        String mobile = model.mobile;
        String display_name = model.display_name;

        // HashMap keeps no key order, so field order in the JSON can vary; the receiver must not
        // rely on it.
        Map<String, String> data = new HashMap<>();
        data.put("user", user_id);
        data.put("device", deviceId);
        data.put("platform", "android");
        data.put("avatar", user_photo);
        data.put("mobile_phone", mobile);
        data.put("name", display_name);
        data.put("email", email);
        // Under default Gson settings, map entries whose value is null are left out of the JSON
        // rather than written as null.
        String json = new Gson().toJson(data);
        // The output format is whatever encryptAes returns; because the field is final, the
        // request is fixed once constructed.
        this.tokenRequest = AppUtils.encryptAes(json, key);
    }
}
