/*
 * The two outcomes that a code check can report.
 */
package com.cytelio.thebroapp.infrastructure.authentication.phone;

public enum PhoneAuthenticationStatus {
    REGISTERED, AUTHENTICATED
}
