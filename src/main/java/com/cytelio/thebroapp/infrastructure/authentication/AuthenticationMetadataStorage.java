package com.cytelio.thebroapp.infrastructure.authentication;

/**
 * This is a generic interface for storing Authentication metadata.
 */
public interface AuthenticationMetadataStorage {
    /**
     * The token may be null when the response carries no token header.
     */
    void putToken(String token);
}
