// Stand-in for the Firebase Realtime Database reference (firebase-database is not served): a path
// in FirebaseDatabase's in-process store.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        if (value == null) {
            db.values.remove(path);
        } else {
            db.values.put(path, value);
        }
        return Tasks.forResult(null);
    }
}
