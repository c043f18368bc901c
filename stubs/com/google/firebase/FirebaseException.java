/* Part of the stand-in for Firebase Auth (see com.google.firebase.auth.FirebaseAuth). */
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
