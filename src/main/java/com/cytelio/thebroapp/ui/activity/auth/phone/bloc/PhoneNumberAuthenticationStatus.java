/*
 * Lists the sign-in steps in flow order, from loading a saved number to registered or
 * authenticated.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.bloc;

enum PhoneNumberAuthenticationStatus {
    RETRIEVING_PHONE_NUMBER,
    AWAITING_FOR_PHONE_SUBMISSION,
    REQUESTING_VERIFICATION_CODE,
    AWAITING_FOR_VERIFICATION_CODE,
    PROCESSING_SUBMITTED_VERIFICATION_CODE,
    REGISTERED_SUCCESSFULLY,
    AUTHENTICATED_SUCCESSFULLY,
}
