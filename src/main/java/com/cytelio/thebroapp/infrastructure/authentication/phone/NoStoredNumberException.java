/*
 * Unchecked exception carrying no message, cause or data of its own.
 */
package com.cytelio.thebroapp.infrastructure.authentication.phone;

public class NoStoredNumberException extends RuntimeException {
}
