/*
 * Unchecked exception with no message, cause or fields of its own.
 */
package com.cytelio.thebroapp.infrastructure.authentication.phone;

public class VerificationCodeSendingException extends RuntimeException {
}
