// Stand-in for Firebase Authentication's FacebookAuthProvider (com.google.firebase:firebase-auth,
// not served): wraps a Facebook access token as an AuthCredential.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken);
    }
}
