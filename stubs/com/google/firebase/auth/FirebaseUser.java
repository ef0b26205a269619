// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth, not
// served): the signed-in user. The stand-in FirebaseAuth signs nobody in, so none exists.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract Uri getPhotoUrl();

    public abstract String getEmail();

    public abstract String getDisplayName();

    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
