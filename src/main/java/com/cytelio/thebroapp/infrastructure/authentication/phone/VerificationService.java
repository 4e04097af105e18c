/*
 * Checks a code against a number and reports the resulting authentication status.
 */
package com.cytelio.thebroapp.infrastructure.authentication.phone;

public interface VerificationService {

    PhoneAuthenticationStatus checkCode (String number, String code);

}
