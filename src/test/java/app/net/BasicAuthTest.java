package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;

public class BasicAuthTest {

    @Test
    public void encodesUserColonPasswordInBase64() {
        assertEquals("Basic dTpw", BasicAuth.basicCredentials("u", "p", StandardCharsets.UTF_8));
        assertEquals("Basic w6Q6cA==", BasicAuth.basicCredentials("ä", "p", StandardCharsets.UTF_8));
    }

    @Test
    public void noCookiesKeepsNothing() {
        HttpUrl url = HttpUrl.get("https://example.com/");
        CookieStore.NO_COOKIES.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "a=b")));
        assertTrue(CookieStore.NO_COOKIES.loadForRequest(url).isEmpty());
    }
}
