/* Part of the stand-in for Firebase Auth (see FirebaseAuth). */
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
