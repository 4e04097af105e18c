/*
 * An RxJava error action that sorts a failure into one of two kinds. For a network error while the
 * app is in the foreground, it shows a connection message on the attached view. Otherwise, it
 * pulls an ErrorBody out of HttpException, BroHttpException or ApiException failures. Every
 * failure is then logged, and the throwable, the body and a connection flag go to the optional
 * FailureCallback. The view is held weakly so a pending subscription does not keep it reachable.
 */
package com.cytelio.thebroapp.api;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.BaseMvpView;
import com.cytelio.thebroapp.util.BroHttpException;

import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.functions.Action1;

import timber.log.Timber;

public class GeneralErrorHandler implements Action1<Throwable> {

    private final WeakReference<BaseMvpView> mViewReference;
    private final FailureCallback mFailureCallback;

    public GeneralErrorHandler() {
        this(null, null);
    }

    public GeneralErrorHandler(BaseMvpView mvpView) {
        this(mvpView, null);
    }

    public GeneralErrorHandler(FailureCallback failureCallback) {
        this(null, failureCallback);
    }

    public GeneralErrorHandler(BaseMvpView mvpView, @Nullable FailureCallback failureCallback) {
        // A null view is still wrapped, so the reference itself is never null and get() simply
        // returns null.
        mViewReference = new WeakReference<>(mvpView);
        mFailureCallback = failureCallback;
    }

    @Override
    public void call(Throwable throwable) {
        boolean connectionError;
        ErrorBody errorBody = null;

        // A network error while the app is in the background falls to the else branch. There it
        // matches none of the three types, so connectionError is false and errorBody stays null.
        if (isNetworkError(throwable) && App.isAppInForeground()) {
            connectionError = true;
            showError(R.string.internet_connection_unavailable);
        } else {
            connectionError = false;

            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                errorBody = ErrorUtils.parseError(httpException.response(), httpException);
                Log.w("GeneralErrorHandler", "call: " + errorBody);
            } else if (throwable instanceof BroHttpException) {
                BroHttpException broHttpException = (BroHttpException) throwable;
                errorBody = ErrorUtils.parseError(broHttpException.response());
                // Logs a new exception built from the same response and the parsed body, rather
                // than the original throwable.
                Timber.e(new BroHttpException(broHttpException.response(), errorBody));
                Log.w("GeneralErrorHandler", "call: " + errorBody);
            } else if (throwable instanceof ApiException) {
                errorBody = ((ApiException) throwable).getErrorBody();

                Log.w("GeneralErrorHandler", "call: " + errorBody);
            }
        }

        // Both the message and the full throwable are logged for every failure, network errors
        // included.
        Timber.e(throwable.getMessage());
        Timber.e(throwable);

        if (mFailureCallback != null) {
            // The callback gets a null errorBody for connection errors and for any throwable type
            // not matched above.
            mFailureCallback.onFailure(throwable, errorBody, connectionError);
        }
    }

    /**
     * Checks if the cause of failure is a network error. In those cases, we might want to show a connection error.
     *
     * @param throwable the error to be checked
     * @return true if it's a network error, false otherwise
     */
    private boolean isNetworkError(Throwable throwable) {
        // Only the top-level throwable is checked, so a network error wrapped inside another
        // exception is not treated as one.
        return throwable instanceof SocketException ||
                throwable instanceof UnknownHostException ||
                throwable instanceof SocketTimeoutException;
    }

    private void showError(@StringRes int messageRes) {
        BaseMvpView mvpView = mViewReference != null ? mViewReference.get() : null;
        // Nothing is shown once the view has been collected or the app has left the foreground.
        if (mvpView != null && App.isAppInForeground()) {
            mvpView.showError(messageRes);
        }
    }

    public interface FailureCallback {
        void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean isConnectionError);
    }
}
