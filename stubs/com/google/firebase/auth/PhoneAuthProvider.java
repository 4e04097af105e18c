// Stand-in for com.google.firebase.auth.PhoneAuthProvider, acting as the SMS gateway: it "sends" a
// code by logging it (tag FirebaseAuth). The code is the system property firebase.auth.smsCode when
// the run sets it, else six random digits.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneAuthProvider {
    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    /** verification id -> {phone number, code sent} */
    private static final Map<String, String[]> SENT = new ConcurrentHashMap<>();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        String number = options.phoneNumber == null ? null : options.phoneNumber.replaceAll("[\\s().-]", "");
        if (number == null || !number.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> options.callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        String code = System.getProperty("firebase.auth.smsCode",
                String.format("%06d", new SecureRandom().nextInt(1000000)));
        String verificationId = UUID.randomUUID().toString();
        SENT.put(verificationId, new String[]{number, code});
        Log.i("FirebaseAuth", "SMS to " + number + ": verification code " + code);
        main.post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The verified number, or null when the code is not the one sent for the verification id. */
    static String numberFor(PhoneAuthCredential credential) {
        String[] sent = credential.verificationId == null ? null : SENT.get(credential.verificationId);
        return sent != null && sent[1].equals(credential.getSmsCode()) ? sent[0] : null;
    }
}
