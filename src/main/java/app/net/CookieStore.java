package app.net;

import java.util.List;

import static app.collections.CollectionUtils.emptyList;
import static app.lang.Checks.checkParam;

public interface CookieStore {

    /**
     * A {@code CookieStore} that keeps no cookies.
     */
    CookieStore NO_COOKIES = new Companion.NoCookies();

    List<Cookie> loadForRequest(final RequestUrl url);

    /**
     * Saves {@code cookies} for {@code url}.
     *
     * @param url     The URL for which these cookies are meant.
     * @param cookies Cookies.
     */
    void saveFromResponse(final RequestUrl url, final List<Cookie> cookies);

    final class Companion {

        /**
         * Holds no state, so the one shared NO_COOKIES instance can serve every caller.
         */
        public static final class NoCookies implements CookieStore {

            @Override
            public List<Cookie> loadForRequest(final RequestUrl url) {
                checkParam(url, "url");
                // Always empty, because saveFromResponse stores nothing.
                return emptyList();
            }

            @Override
            public void saveFromResponse(final RequestUrl url, final List<Cookie> cookies) {
                // The arguments are still checked even though they are discarded.
                checkParam(url, "url");
                checkParam(cookies, "cookies");
                // no-op
            }
        }

        public Companion() {
        }
    }
}
