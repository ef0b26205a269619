// Stand-in for Firebase Authentication's AuthResult (com.google.firebase:firebase-auth, not served):
// the outcome of a successful sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
