/*
 * Wraps a phone-number store and a verification service behind package-private calls, so the bloc
 * depends on a single object. Each method delegates one-to-one. checkVerificationCode passes the
 * number first and the code second, which matches the service's checkCode order.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.bloc;

import com.cytelio.thebroapp.infrastructure.authentication.phone.PhoneAuthenticationStatus;
import com.cytelio.thebroapp.infrastructure.authentication.phone.PhoneNumberStorage;
import com.cytelio.thebroapp.infrastructure.authentication.phone.VerificationService;

class PhoneNumberAuthenticationFacade {

    private final PhoneNumberStorage storage;
    private final VerificationService service;

    PhoneNumberAuthenticationFacade(PhoneNumberStorage storage, VerificationService service) {
        this.storage = storage;
        this.service = service;
    }

    String retrieveStoredPhoneNumber() {
        return storage.get();
    }

    void savePhoneNumber(String number) {
        storage.put(number);
    }

    void clearPhoneNumber() {
        storage.clear();
    }

    PhoneAuthenticationStatus checkVerificationCode(String number, String code) {
        return service.checkCode(number, code);
    }
}
