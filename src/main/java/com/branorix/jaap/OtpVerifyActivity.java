/*
 * Second sign-in screen. It reads the verification id from the intent that started it, pairs it
 * with the typed code as a phone credential, and signs in through FirebaseAuth. While the sign-in
 * runs, a spinner replaces the verify button, and both are put back when it completes. Success
 * replaces the whole task with MainActivity; failure leaves this screen up with a toast for
 * another try.
 */
package com.branorix.jaap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Takes the SMS code that OtpSendActivity had sent and signs in with it and the verification id,
 * then opens the home screen.
 */
public class OtpVerifyActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    EditText etOtp;
    Button btnVerify;
    ProgressBar progressBar;
    /**
     * Null when the activity was started without the extra.
     */
    String verificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);

        mAuth= FirebaseAuth.getInstance();
        // Put by OtpSendActivity once the code is sent.
        verificationId=getIntent().getStringExtra("verificationId");

        etOtp=findViewById(R.id.etOtp);
        btnVerify=findViewById(R.id.btnVerify);
        progressBar = findViewById(R.id.progressBar);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so spaces around a pasted code are dropped; an empty field is still
                // sent as an empty code.
                otpVerify(etOtp.getText().toString().trim());
            }
        });
    }

    private void otpVerify(String otp) {
        progressBar.setVisibility(View.VISIBLE);
        // Hiding the button keeps a second tap from starting another sign-in while one is pending.
        btnVerify.setVisibility(View.INVISIBLE);

        PhoneAuthCredential credential=PhoneAuthProvider.getCredential(verificationId,otp);
        // Passing this activity ties the listener to its lifecycle, so the callback is dropped if
        // the activity stops before the task completes.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // Restored on both outcomes, so a wrong code can be corrected and verified again.
                progressBar.setVisibility(View.GONE);
                btnVerify.setVisibility(View.VISIBLE);

                if (task.isSuccessful()) {
                    // The sign-in screens are left behind, so back from the home screen does not
                    // return to them.
                    Intent intent=new Intent(OtpVerifyActivity.this,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // Shows the failure's own message and stays on this screen.
                    Toast.makeText(OtpVerifyActivity.this,task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
