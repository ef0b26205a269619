package app.net;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static kotlin.collections.CollectionsKt.emptyList;
import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

public interface CookieStore {

    /**
     * A {@code CookieStore} that keeps no cookies.
     */
    CookieStore NO_COOKIES = new Companion.NoCookies();

    List<Cookie> loadForRequest(final HttpUrl url);

    /**
     * Saves {@code cookies} for {@code url}.
     *
     * @param url     The URL for which these cookies are meant.
     * @param cookies Cookies.
     */
    void saveFromResponse(final HttpUrl url, final List<Cookie> cookies);

    final class Companion {

        /**
         * Holds no state, so the one shared NO_COOKIES instance can serve every caller.
         */
        public static final class NoCookies implements CookieStore {

            @Override
            public List<Cookie> loadForRequest(final HttpUrl url) {
                checkNotNullParameter(url, "url");
                // Always empty, because saveFromResponse stores nothing.
                return emptyList();
            }

            @Override
            public void saveFromResponse(final HttpUrl url, final List<Cookie> cookies) {
                // The arguments are still checked even though they are discarded.
                checkNotNullParameter(url, "url");
                checkNotNullParameter(cookies, "cookies");
                // no-op
            }
        }

        public Companion() {
        }
    }
}
