// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseAuth (phone sign-in; the
// real firebase-auth is not served). PhoneAuthProvider plays the SMS gateway; a credential signs in
// when its code is the one sent for its verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String number = PhoneAuthProvider.numberFor(credential);
        if (number == null) {
            return Tasks.forException(new FirebaseException("The SMS verification code is invalid."));
        }
        return Tasks.forResult(new AuthResult(new FirebaseUser(number)));
    }
}
