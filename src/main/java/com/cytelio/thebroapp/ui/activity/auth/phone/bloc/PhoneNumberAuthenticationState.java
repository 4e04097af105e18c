/*
 * Holds one immutable snapshot of the phone sign-in flow: a status, the number, the SMS send time
 * and an optional error. Each setter returns a new copy that changes one or two fields and keeps
 * the rest. An error therefore survives status changes until clearError removes it or setError
 * replaces it; for example, setError(e).setAwaitingForPhoneNumber() keeps e. The screen reads the
 * state through the is-methods, and the bloc chains the setters.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.bloc;

import static com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationStatus.AUTHENTICATED_SUCCESSFULLY;
import static com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationStatus.AWAITING_FOR_PHONE_SUBMISSION;
import static com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationStatus.AWAITING_FOR_VERIFICATION_CODE;
import static com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationStatus.PROCESSING_SUBMITTED_VERIFICATION_CODE;
import static com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationStatus.REGISTERED_SUCCESSFULLY;
import static com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationStatus.REQUESTING_VERIFICATION_CODE;
import static com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationStatus.RETRIEVING_PHONE_NUMBER;

import androidx.annotation.NonNull;

import org.joda.time.DateTime;

public class PhoneNumberAuthenticationState {

    private final PhoneNumberAuthenticationStatus status;
    private final String number;
    /**
     * Stays null until setSmsSendTime runs, because the retrieving state starts without it.
     */
    private final VerificationCodeState codeState;
    private final Throwable error;

    private PhoneNumberAuthenticationState(PhoneNumberAuthenticationStatus status,
                                           String number,
                                           VerificationCodeState codeState,
                                           Throwable error) {
        this.status = status;
        this.number = number;
        this.codeState = codeState;
        this.error = error;
    }

    static PhoneNumberAuthenticationState retrievingPhoneNumber() {
        return new PhoneNumberAuthenticationState(RETRIEVING_PHONE_NUMBER, null, null, null);
    }

    public boolean isAwaitingPhoneNumber() {
        return this.status == AWAITING_FOR_PHONE_SUBMISSION;
    }

    public boolean isRetrievingPhoneNumber() {
        return this.status == RETRIEVING_PHONE_NUMBER;
    }

    public boolean isRequestingVerificationCode() {
        return this.status == REQUESTING_VERIFICATION_CODE;
    }

    public boolean isProcessingVerificationCode() {
        return this.status == PROCESSING_SUBMITTED_VERIFICATION_CODE;
    }

    /**
     * Is true for the three busy statuses: loading the number, requesting a code and checking a
     * code.
     */
    public boolean isProcessing() {
        return isRetrievingPhoneNumber() || isRequestingVerificationCode() || isProcessingVerificationCode();
    }

    public boolean isAwaitingForCode() {
        return this.status == AWAITING_FOR_VERIFICATION_CODE;
    }

    public boolean hasError() {
        return this.error != null;
    }

    /**
     * Also forces the awaiting-submission status, whatever the current status is. A null number
     * marks that none was stored.
     */
    PhoneNumberAuthenticationState setPhoneNumber(String number) {
        return new PhoneNumberAuthenticationState(AWAITING_FOR_PHONE_SUBMISSION, number, codeState, error);
    }

    PhoneNumberAuthenticationState setAbsentPhoneNumber() {
        return setPhoneNumber(null);
    }

    /**
     * Keeps the status, number and send time; only the error becomes null.
     */
    PhoneNumberAuthenticationState clearError() {
        return new PhoneNumberAuthenticationState(status, number, codeState, null);
    }

    public String number() {
        return number;
    }

    public Throwable getError() {
        return error;
    }

    PhoneNumberAuthenticationState setError(Throwable e) {
        return new PhoneNumberAuthenticationState(status, number, codeState, e);
    }

    PhoneNumberAuthenticationState setRequestingVerificationCodeStatus() {
        return new PhoneNumberAuthenticationState(REQUESTING_VERIFICATION_CODE, number, codeState, error);
    }

    PhoneNumberAuthenticationState setAwaitingForPhoneNumber() {
        return new PhoneNumberAuthenticationState(AWAITING_FOR_PHONE_SUBMISSION, number, codeState, error);
    }

    PhoneNumberAuthenticationState setAwaitingForSmsStatus() {
        return new PhoneNumberAuthenticationState(AWAITING_FOR_VERIFICATION_CODE, number, codeState, error);
    }

    /**
     * Replaces the send time and keeps the status, so callers set the status separately.
     */
    PhoneNumberAuthenticationState setSmsSendTime(DateTime dateTime) {
        return new PhoneNumberAuthenticationState(status, number, new VerificationCodeState(dateTime), error);
    }

    PhoneNumberAuthenticationState setCodeProcessingStatus() {
        return new PhoneNumberAuthenticationState(PROCESSING_SUBMITTED_VERIFICATION_CODE, number, codeState, error);
    }

    /**
     * Is reached from a code check: AUTHENTICATED from the service leads to
     * setAuthenticatedStatus, and any other status leads here.
     */
    PhoneNumberAuthenticationState setRegisteredStatus() {
        return new PhoneNumberAuthenticationState(REGISTERED_SUCCESSFULLY, number, codeState, error);
    }

    PhoneNumberAuthenticationState setAuthenticatedStatus() {
        return new PhoneNumberAuthenticationState(AUTHENTICATED_SUCCESSFULLY, number, codeState, error);
    }

    public boolean isAuthenticated() {
        return this.status == AUTHENTICATED_SUCCESSFULLY;
    }

    public boolean isRegistered() {
        return this.status == REGISTERED_SUCCESSFULLY;
    }

    /**
     * Requires an earlier setSmsSendTime. On a state without one, codeState is null and this
     * throws a NullPointerException.
     */
    public DateTime codeSentTime() {
        return codeState.sentAt();
    }

    /**
     * Leaves out the send time.
     */
    @NonNull
    @Override
    public String toString() {
        return "PhoneNumberAuthenticationState{" +
                "status=" + status +
                ", number=" + number +
                ", error=" + error +
                '}';
    }
}
