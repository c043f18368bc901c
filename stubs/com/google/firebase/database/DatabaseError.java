/* Part of the stand-in for the Firebase Realtime Database (see FirebaseDatabase): it cancels no listener, so it makes none. */
package com.google.firebase.database;

public abstract class DatabaseError {

    public abstract DatabaseException toException();
}
