// Stand-in for Twitter Kit's SessionManager (com.twitter.sdk.android:twitter-core, not served): the
// signed-in session, of which the stand-in never has one.
package com.twitter.sdk.android.core;

public class SessionManager {
    public void clearActiveSession() {
    }
}
