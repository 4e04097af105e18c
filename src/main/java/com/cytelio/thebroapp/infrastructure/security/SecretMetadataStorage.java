/*
 * Stores a non-null secret value under a non-null key.
 */
package com.cytelio.thebroapp.infrastructure.security;

import androidx.annotation.NonNull;

public interface SecretMetadataStorage {

    void putSecret(@NonNull String key, @NonNull String value);

}
