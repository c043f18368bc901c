/*
 * Stand-in for Firebase Auth's phone sign-in, which no registry here serves. No SMS: the code goes
 * to the log (see PhoneAuthProvider). Nobody is signed in when the app starts.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private static Application app;

    /** Verification id to the number and the code sent to it. */
    final Map<String, String[]> sentCodes = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        Application current = ActivityThread.currentApplication();
        // A fresh, signed-out instance for each application; the real one keeps sign-in across
        // starts.
        if (instance == null || app != current) {
            instance = new FirebaseAuth();
            app = current;
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent = sentCodes.get(credential.verificationId);
        if (sent == null || !sent[1].equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseException("The SMS verification code is invalid."));
        }
        // The uid is the number's digits; real uids are generated by the service.
        currentUser = new FirebaseUser(sent[0].replaceAll("[^0-9]", ""));
        return Tasks.forResult(new AuthResult() {
        });
    }
}
