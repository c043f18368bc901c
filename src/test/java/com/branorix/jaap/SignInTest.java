/*
 * Drives the two sign-in screens through the stubbed Firebase Auth, which logs each code instead
 * of texting it. send and verify return the intent of the next activity started, or null when the
 * screen stays put. signIn chains them with the logged code, and ScreensTest reuses it to get a
 * signed-in user. The tests cover the number's formatting, rejection of empty and malformed
 * numbers, and that only the sent code signs in.
 */
package com.branorix.jaap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Types the number and presses send; returns the intent of the screen it opened. */
    static Intent send(String number) {
        OtpSendActivity activity = Robolectric.setupActivity(OtpSendActivity.class);
        activity.etPhone.setText(number);
        activity.btnSend.performClick();
        // Runs the posted onCodeSent callback before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started, as after a rejected number.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types the code on the screen that send opened and presses verify; likewise. */
    static Intent verify(Intent sent, String code) {
        // Built from the send screen's intent, so it carries the verificationId extra.
        OtpVerifyActivity activity = Robolectric.buildActivity(OtpVerifyActivity.class, sent).setup().get();
        activity.etOtp.setText(code);
        activity.btnVerify.performClick();
        // Lets the completion listener run before the next activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The code from the stand-in's log line that stands for the SMS. */
    static String loggedCode() {
        String sms = ShadowLog.getLogsForTag("FirebaseAuth").get(0).msg;
        // The logged line ends in the six-digit code, e.g. "..., code: 123456", so the last six
        // characters are the code; get(0) is the first send in the test, and it throws if none was
        // logged.
        return sms.substring(sms.length() - 6);
    }

    static void signIn() {
        // Leaves the user with uid 919876543210, the digits of the full number.
        verify(send("98765 43210"), loggedCode());
    }

    @Test
    public void goodNumberOpensVerifyWithFullNumber() {
        Intent sent = send("98765 43210");
        assertEquals(OtpVerifyActivity.class.getName(), sent.getComponent().getClassName());
        // The send screen adds +91 and drops the space.
        assertEquals("+919876543210", sent.getStringExtra("phone"));
    }

    @Test
    public void emptyAndInvalidNumbersSendNothing() {
        assertNull(send(""));
        assertEquals("Enter Phone Number", ShadowToast.getTextOfLatestToast());
        // Rejected before any code is sent, so nothing is logged under FirebaseAuth.
        assertNull(send("98765-4321"));
        assertEquals("Invalid Phone Number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowLog.getLogsForTag("FirebaseAuth").size());
    }

    @Test
    public void onlyTheLoggedCodeSignsIn() {
        Intent sent = send("98765 43210");
        String code = loggedCode();
        // Picks a wrong code that differs from the sent one, even when the random code is 000000.
        assertNull(verify(sent, code.equals("000000") ? "111111" : "000000"));
        // A failed attempt leaves nobody signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("The SMS verification code is invalid.", ShadowToast.getTextOfLatestToast());

        // The same intent, and so the same verification id, still works after a failure.
        assertEquals(MainActivity.class.getName(), verify(sent, code).getComponent().getClassName());
        assertEquals("919876543210", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }
}
