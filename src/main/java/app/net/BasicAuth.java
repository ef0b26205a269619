/*
 * Builds an HTTP Basic Authorization value. It joins username and password with a colon, encodes
 * that in the given charset and Base64-encodes the bytes.
 */
package app.net;

import java.nio.charset.Charset;

import okio.ByteString;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

public final class BasicAuth {

    public static final String basicCredentials(final String username, final String password, final Charset charset) {
        checkNotNullParameter(username, "username");
        checkNotNullParameter(password, "password");
        checkNotNullParameter(charset, "charset");

        final String usernameAndPassword = username + ':' + password;
        // Example: username "a" and password "b" give "a:b", which encodes to "YTpi", so the
        // result is "Basic YTpi".
        final String encoded = ByteString.encodeString(usernameAndPassword, charset).base64();
        return "Basic " + encoded;
    }
}
