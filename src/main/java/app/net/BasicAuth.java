package app.net;

import java.nio.charset.Charset;

import okio.ByteString;

import static app.lang.Checks.checkParam;

public final class BasicAuth {

    /**
     * Gives "Basic " plus the encoded "username:password" in charset, e.g. "u" and "p" encode
     * "u:p". A colon inside the username can't be told from the separator.
     */
    public static final String basicCredentials(final String username, final String password, final Charset charset) {
        checkParam(username, "username");
        checkParam(password, "password");
        checkParam(charset, "charset");

        final String usernameAndPassword = username + ':' + password;
        final String encoded = ByteString.g.c(usernameAndPassword, charset).a();
        return "Basic " + encoded;
    }
}
