/*
 * Starts phone sign-in. The user types a number, a country picker supplies the prefix, and after a
 * local check Firebase phone authentication sends a one-time code. Once the code is sent,
 * OtpVerifyActivity opens with the full number and the verification id it needs to finish sign-in.
 * A failure is shown as a toast and the send button comes back.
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

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;

import java.util.concurrent.TimeUnit;

public class OtpSendActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    CountryCodePicker ccp;
    EditText etPhone;
    Button btnSend;
    ProgressBar progressBar;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_send);

        mAuth= FirebaseAuth.getInstance();

        btnSend=findViewById(R.id.btnSend);
        etPhone=findViewById(R.id.etPhone);
        ccp=findViewById(R.id.textView3);
        // Linking the field lets the picker combine its selected country code with the typed
        // digits in getFullNumberWithPlus.
        ccp.registerCarrierNumberEditText(etPhone);
        progressBar = findViewById(R.id.progressBar);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ph_no=etPhone.getText().toString();

                //for inside space of mobile number
                ph_no=ph_no.replace(" ", "");

                if(ph_no.isEmpty()){
                    Toast.makeText(OtpSendActivity.this,"Enter Phone Number",Toast.LENGTH_SHORT).show();
                }
                else if(ph_no.length() != 10 || !ph_no.matches("^[0-9]*$")) {
                    Toast.makeText(OtpSendActivity.this,"Invalid Phone Number",Toast.LENGTH_SHORT).show();
                } else {
                    otpSend();
                }
            }
        });
    }

    private void otpSend() {
        // The button is hidden while a request is pending, so it cannot be tapped twice, and both
        // the failure and the code-sent callbacks bring it back.
        progressBar.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.INVISIBLE);

        //for whitespace in mobile number
        final String mob_no=ccp.getFullNumberWithPlus().replace(" ", "");

        // mob_no is final so that the callbacks can pass it to the next screen.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks(){
            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {

            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                progressBar.setVisibility(View.GONE);
                btnSend.setVisibility(View.VISIBLE);
                Toast.makeText(OtpSendActivity.this,e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                progressBar.setVisibility(View.GONE);
                btnSend.setVisibility(View.VISIBLE);

                Toast.makeText(OtpSendActivity.this,"OTP is successfully send.", Toast.LENGTH_SHORT).show();
                // The verification id ties the code the user enters on the next screen to this
                // request.
                Intent intent=new Intent(OtpSendActivity.this,OtpVerifyActivity.class);
                intent.putExtra("phone",mob_no);
                intent.putExtra("verificationId",verificationId);
                startActivity(intent);
            }
        };

        // Setting the activity ties the callbacks to this screen, and the 60-second timeout bounds
        // how long automatic code retrieval is attempted.
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(mob_no)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(mCallbacks)          // OnVerificationStateChangedCallbacks
                        .build();
        // The call returns at once, and results arrive only through mCallbacks.
        PhoneAuthProvider.verifyPhoneNumber(options);
    }
}
