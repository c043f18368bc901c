/* Part of the stand-in for Firebase Auth (see FirebaseAuth): the code goes to the log, not by SMS. */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class PhoneAuthProvider {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Accepts any number and only ever calls onCodeSent; the real one can also fail or verify
     * automatically.
     */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        options.auth.sentCodes.put(verificationId, new String[] {options.phoneNumber, code});
        Log.i("FirebaseAuth", "SMS to " + options.phoneNumber + ", code: " + code);
        new Handler(Looper.getMainLooper()).post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
