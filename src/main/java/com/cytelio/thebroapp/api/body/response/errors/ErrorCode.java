/*
 * Integer constants for server error codes, declared inside an annotation type so they can be used
 * as ErrorCode.NAME. SOURCE retention means any @ErrorCode marking is dropped at compile time.
 */
package com.cytelio.thebroapp.api.body.response.errors;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {
    /**
     * ErrorBodyDeserializer uses this value when the "errors" object or its "code" is missing.
     */
    int ERROR_UNKNOWN = -1;
    int ERROR_VALIDATION = 400;
    int ERROR_BAD_TOKEN = 200101;
    int ERROR_EMPTY_TOKEN = 200102;
    int ERROR_BAD_ACCOUNT_KIT_TOKEN = 200103;
    int ERROR_BRO_MATCHED = 201;
    int ERROR_BRO_BROMANCED = 202;
    int ERROR_BROMANCE_LIMIT = 400104;
    int ERROR_PREMIUM_REQUIRED = 800100;
    int ERROR_FIST_BUMP_EXCEEDED = 500101;

    int ERROR_USER_BLOCKED = 100102;
    int ERROR_ACCEPTED_IN_WAIT_LIST = 110102;
}
