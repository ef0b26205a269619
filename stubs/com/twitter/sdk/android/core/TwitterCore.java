// Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android:twitter-core, not served): a
// sign-in service, so a plain stand-in whose session manager never holds a session.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
