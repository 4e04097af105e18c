/*
 * Turns the first error from a failing stream into a decision. For an HTTP error whose body
 * carries a session-ending code, it completes empty on the main thread, then shows a toast and
 * logs the user out. Other parsed HTTP errors are wrapped in an ApiException, reported to
 * Crashlytics and re-emitted. Everything else is logged and re-emitted unchanged.
 */
package com.cytelio.thebroapp.api;

import android.widget.Toast;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.util.BroHttpException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import timber.log.Timber;

public class LogOutIfTokenExpired implements Func1<Observable<? extends Throwable>, Observable<?>> {

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        // take(1) means only the first error is examined, and the returned stream ends after this
        // single decision.
        return observable.take(1).flatMap(throwable -> {

            if (throwable instanceof BroHttpException || throwable instanceof HttpException) {
                final ErrorBody errorBody;
                final String endpoint;
                if (throwable instanceof BroHttpException) {
                    BroHttpException httpException = ((BroHttpException) throwable);
                    errorBody = ErrorUtils.parseError(httpException.response());
                    endpoint = ErrorUtils.parseEndpoint(httpException.response());
                } else {
                    HttpException httpException = ((HttpException) throwable);
                    // The two-argument overload still produces a body from the HTTP status when
                    // the JSON cannot be parsed, so errorBody is null here only without a response
                    // or error body.
                    errorBody = ErrorUtils.parseError(httpException.response(), httpException);
                    endpoint = ErrorUtils.parseEndpoint(httpException.response());
                }

                if (errorBody != null) {
                    int errorCode = errorBody.getCode();
                    // These codes end the session; 100102 means the user is blocked
                    if (errorCode == 200101 ||
                            errorCode == 200102 ||
                            errorCode == 100102) {

                        // Completing without an error keeps this failure out of downstream error
                        // handling. The toast and logout run only on completion, and on the main
                        // thread.
                        return Observable.empty()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(error -> Timber.e(error, "Should not crash, but it's better to catch an error."))
                                .doOnCompleted(() -> {
                            Toast.makeText(App.getContext(), R.string.your_session_has_expired, Toast.LENGTH_LONG).show();
                            // The first flag is true only for the blocked code 100102, and the
                            // second is always false on this path.
                            App.logoutCurrentUser(errorCode == 100102, false);
                        });
                    } else {
                        final ApiException apiException = new ApiException(throwable, errorBody);
                        apiException.setEndpoint(endpoint);
                        apiException.setCode(errorCode);
                        // The failure is recorded before it is re-emitted, so it is reported even
                        // if a subscriber later handles it.
                        FirebaseCrashlytics.getInstance().recordException(apiException);
                        return Observable.error(apiException);
                    }
                } else {

                    // With no parsed body, the original throwable is reported, then falls through
                    // to be logged and re-emitted below.
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            }
            // Reached by non-HTTP errors and by HTTP errors that have no body.
            Timber.e(throwable);
            return Observable.error(throwable);
        });
    }
}
