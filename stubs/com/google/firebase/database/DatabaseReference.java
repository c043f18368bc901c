/* Part of the stand-in for the Firebase Realtime Database (see FirebaseDatabase). */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Returns void; the real one returns a Task for completion.
     */
    public void setValue(Object value) {
        db.set(path, value);
    }
}
