// Stand-in for Firebase Authentication's AuthCredential (com.google.firebase:firebase-auth, not
// served): a sign-in provider's token, handed to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    String getToken() {
        return token;
    }
}
