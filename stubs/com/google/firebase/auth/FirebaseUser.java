// Stand-in for com.google.firebase.auth.FirebaseUser (see FirebaseAuth). Its ID token names the
// verified phone number: "firebase-phone:" + number, which the backend stand-in reads.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("firebase-phone:" + phoneNumber));
    }
}
