// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served): a sign-in
// service, so a plain stand-in that signs nobody in. signInWithCredential fails with
// FirebaseApiNotAvailableException, there is never a current user, and signOut has nothing to do.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApiNotAvailableException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseApiNotAvailableException(
                "Firebase sign-in with " + credential.getProvider() + " is not available in this build"));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }
}
