/*
 * Reuses the forgot-password info request but sends type "send".
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

public class MAPIReqAuthSend extends MAPIReqAuthInfo {

    public MAPIReqAuthSend(final Context ctx, final String value) {
        super(ctx, value);
        // The parent constructor already built the details and checksum with type "info". Both are
        // rebuilt here so the checksum hashes "send".
        forgot_details = new ForgotDetails(ctx, value);
        api_details = new APIDetails(this);
    }

    public static class ForgotDetails extends MAPIReqAuthInfo.ForgotDetails {

        public ForgotDetails(final Context ctx, final String value) {
            super(ctx, value);
            this.type = "send";
        }
    }
}
