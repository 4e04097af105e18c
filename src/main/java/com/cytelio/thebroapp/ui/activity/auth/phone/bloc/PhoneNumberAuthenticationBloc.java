/*
 * Drives the phone sign-in screen as a ViewModel that publishes immutable states through a
 * BehaviorSubject, so a new subscriber receives the latest state at once. Construction clears any
 * saved number and then loads one on an I/O thread. The screen then submits a number, reports when
 * the SMS went out, may ask for a resend, and submits the code. Each step publishes a busy state
 * on the calling thread, does its work on an I/O thread and publishes the result on the main
 * thread; sending the SMS is handed to the attached activity, which completes that step itself.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.bloc;

import static com.cytelio.thebroapp.infrastructure.authentication.phone.PhoneAuthenticationStatus.AUTHENTICATED;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.cytelio.thebroapp.infrastructure.authentication.phone.NoStoredNumberException;
import com.cytelio.thebroapp.infrastructure.authentication.phone.PhoneAuthenticationStatus;
import com.cytelio.thebroapp.ui.activity.auth.phone.PhoneNumberActivity;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

public class PhoneNumberAuthenticationBloc extends ViewModel {


    private final CompositeDisposable disposables = new CompositeDisposable();
    private final BehaviorSubject<PhoneNumberAuthenticationState> stateSubject = BehaviorSubject.create();
    private final PhoneNumberAuthenticationFacade facade;
    /**
     * The activity must assign this before a number is submitted: with a null field, get() throws,
     * and the send step reports that as an error. The reference is weak so this model does not
     * keep the activity alive.
     */
    public WeakReference<PhoneNumberActivity> activity;

    PhoneNumberAuthenticationBloc(PhoneNumberAuthenticationFacade facade) {
        this.facade = facade;
        facade.clearPhoneNumber();
        // Publishes a first state before the load chain is built, so currentState() is not null
        // when that chain binds it.
        stateSubject.onNext(PhoneNumberAuthenticationState.retrievingPhoneNumber());
        disposables.add(retrievePhoneNumber());
    }

    /**
     * The method reference binds currentState() when the chain is built, which is the retrieving
     * state. A loaded number turns that state into awaiting-submission with the number, and any
     * failure goes through the converter below.
     */
    @NonNull
    private Disposable retrievePhoneNumber() {
        return Single.<String>create(emitter -> emitter.onSuccess(facade.retrieveStoredPhoneNumber()))
                .map(currentState()::setPhoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stateSubject::onNext, e -> stateSubject.onNext(convertStoredNumberRetrievalExceptionToState(e)));
    }

    /**
     * A missing number is not treated as an error and gives awaiting-submission with a null
     * number. Any other failure gives awaiting-submission with the error attached.
     */
    private PhoneNumberAuthenticationState convertStoredNumberRetrievalExceptionToState(Throwable e) {
        return e instanceof NoStoredNumberException ?
                currentState().setAbsentPhoneNumber() : currentState().setAwaitingForPhoneNumber().setError(e);
    }

    public void onPhoneNumberSubmitted(String phoneNumber) {
        // Adds a leading plus when it is absent: 491234 becomes +491234, while +491234 stays as it
        // is.
        final String normalizedPhoneNumber = !phoneNumber.startsWith("+") ? "+" + phoneNumber : phoneNumber;

        // The send step starts only after the save completes, so a failed save skips it. The
        // success and error lambdas read currentState() when they run and so see the requesting
        // state published on subscribe. Both results are stamped with the current time as the SMS
        // send time.
        Completable.create(e -> savePhoneNumber(normalizedPhoneNumber, e))
                .andThen(Completable.create(e -> sendVerificationCode(normalizedPhoneNumber, e)))
                .toSingle(() -> currentState().setAwaitingForSmsStatus())
                .onErrorReturn(e -> currentState().setError(e).setAwaitingForPhoneNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposables::add)
                .doOnSubscribe(d ->
                        stateSubject.onNext(
                                currentState()
                                        .setPhoneNumber(normalizedPhoneNumber)
                                        .setRequestingVerificationCodeStatus()))
                .subscribe(status -> stateSubject.onNext(status.setSmsSendTime(DateTime.now())));
    }

    /**
     * Publishes awaiting-code with a send time at once. It then publishes again from the state
     * bound when this call began, stamped with a fresh time.
     */
    public void onCodeSent() {
        Log.d("PhoneNumberAuthenticati", "onCodeSent() called");
        Completable.create(CompletableEmitter::onComplete)
                .toSingle(currentState()::setAwaitingForSmsStatus)
                .onErrorReturn(e -> currentState().setError(e).setAwaitingForPhoneNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposables::add)
                .doOnSubscribe(d ->
                        stateSubject.onNext(
                                currentState()
                                        .setSmsSendTime(new DateTime())
                                        .setAwaitingForSmsStatus()))
                .subscribe(status -> stateSubject.onNext(status.setSmsSendTime(DateTime.now())));
    }

    /**
     * Does nothing unless a code is awaited. It resends to the saved number. On failure the status
     * stays awaiting-code with the error, whereas a failed first submission falls back to number
     * entry.
     */
    public void onNewVerificationCodeRequested() {
        if (currentState().isAwaitingForCode()) {
            Completable.create(e -> sendVerificationCode(facade.retrieveStoredPhoneNumber(), e))
                    .toSingle(currentState()::setAwaitingForSmsStatus)
                    .onErrorReturn(e -> currentState().setError(e).setAwaitingForSmsStatus())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposables::add)
                    .doOnSubscribe(d -> stateSubject.onNext(currentState().setRequestingVerificationCodeStatus()))
                    .subscribe(state -> stateSubject.onNext(state.setSmsSendTime(DateTime.now())));
        }
    }

    /**
     * Does nothing unless a code is awaited. The string stored under the login-token key is read
     * on the I/O thread and reaches the service as its code. AUTHENTICATED maps to authenticated
     * and any other status to registered. Errors attach to the state bound at call time, whose
     * status is awaiting-code.
     */
    public void onVerificationCodeSubmitted(LoginWithPhoneNumberStorage storage) {
        if (currentState().isAwaitingForCode()) {
            try {
                Single.<PhoneAuthenticationStatus>create(e -> checkVerificationCode(storage.getToken(), e))
                        .map(status -> status == AUTHENTICATED ?
                                currentState().setAuthenticatedStatus() :
                                currentState().setRegisteredStatus())
                        .onErrorReturn(currentState()::setError)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposables::add)
                        .doOnSubscribe(d -> stateSubject.onNext(currentState().setCodeProcessingStatus()))
                        .subscribe(stateSubject::onNext);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                stateSubject.onNext(currentState().setError(e));
            }
        }

    }

    private void checkVerificationCode(String verificationId, SingleEmitter<PhoneAuthenticationStatus> emitter) {
        try {
            emitter.onSuccess(
                    facade.checkVerificationCode(
                            facade.retrieveStoredPhoneNumber(),
                            verificationId));
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    private void sendVerificationCode(String number, CompletableEmitter emitter) {
        Log.d("PhoneNumberAuthenticati", "sendVerificationCode() called with: number = [" + number + "], emitter = [" + emitter + "]");
        try {
            PhoneNumberActivity activity = this.activity.get();
            // If the activity has been collected, nothing is sent and the emitter is never
            // signalled, so the chain stays pending.
            if (activity != null) {
                activity.sendSmsCode(number, emitter);
            }
            // Intentionally not emitting complete in here
            // because we expect for callback in the PhoneNumberActivity.
            // It will take further responsibility for completion.
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * Completes only after the facade has stored the number, which lets andThen start the send
     * step.
     */
    private void savePhoneNumber(String number, CompletableEmitter e) {
        try {
            facade.savePhoneNumber(number);
            e.onComplete();
        } catch (Exception exception) {
            exception.printStackTrace();
            e.onError(exception);
        }
    }

    /**
     * Returns null after onCleared, because a terminated BehaviorSubject holds no value.
     */
    PhoneNumberAuthenticationState currentState() {
        return this.stateSubject.getValue();
    }

    public Observable<PhoneNumberAuthenticationState> getStateStream() {
        return stateSubject;
    }

    public void clearStateError() {
        stateSubject.onNext(currentState().clearError());
    }

    /**
     * Completes the stream so subscribers finish, then disposes the pending work that was added on
     * subscribe.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        stateSubject.onComplete();
        disposables.clear();
    }
}
