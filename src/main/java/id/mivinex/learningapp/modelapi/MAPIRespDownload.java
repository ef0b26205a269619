/*
 * Carries an android.net.Uri, set at construction, on the shared success type.
 */
package id.mivinex.learningapp.modelapi;

import android.net.Uri;

public class MAPIRespDownload extends ModelAPIResp.Success {
    public Uri uri;

    public MAPIRespDownload(Uri uri) {
        this.uri = uri;
    }
}
