/*
 * Holds the time the verification SMS was sent, fixed at construction. The state class replaces
 * this object whenever a new send time is stamped.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.bloc;

import org.joda.time.DateTime;

public class VerificationCodeState {
    private final DateTime smsSentAt;

    public VerificationCodeState(DateTime smsSentAt) {
        this.smsSentAt = smsSentAt;
    }

    public DateTime sentAt() {
        return smsSentAt;
    }
}
