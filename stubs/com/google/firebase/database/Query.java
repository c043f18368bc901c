/* Part of the stand-in for the Firebase Realtime Database (see FirebaseDatabase). */
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase db;
    final String path;
    private final String orderBy;

    Query(FirebaseDatabase db, String path, String orderBy) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
    }

    /**
     * A second orderByChild call here silently replaces the earlier ordering, while the real
     * Firebase Query throws when orderBy calls are combined.
     */
    public Query orderByChild(String child) {
        return new Query(db, path, child);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, null);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, null, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(listener);
    }

    DataSnapshot snapshot() {
        return new DataSnapshot(getRef(), db.get(path), orderBy);
    }
}
