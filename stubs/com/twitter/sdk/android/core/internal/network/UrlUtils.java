// Stand-in for Twitter Kit's UrlUtils (com.twitter.sdk.android:twitter-core, not served): percent-
// encodes text for a URL query (UTF-8; letters, digits and - . _ ~ stay, a space becomes %20).
package com.twitter.sdk.android.core.internal.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
