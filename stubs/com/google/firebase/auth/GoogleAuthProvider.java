// Stand-in for Firebase Authentication's GoogleAuthProvider (com.google.firebase:firebase-auth, not
// served): wraps a Google ID token as an AuthCredential.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken);
    }
}
