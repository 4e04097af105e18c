/*
 * Asks the server to re-enable the current account and drives the loader around that call. A true
 * result opens the main screen. A false or null result, or a failed call, hides the loader and
 * shows an error instead. logout hands off to the application-wide logout.
 */
package com.cytelio.thebroapp.presenter;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.ReEnableAccountContract;

import rx.functions.Action1;

import timber.log.Timber;

public class ReEnableAccountPresenter extends BaseMvpPresenterImpl<ReEnableAccountContract.View> implements ReEnableAccountContract.Presenter {

    @Override
    public void reEnableAccount() {
        // The loader shows the re-enabling text for the whole call and is hidden on each path
        // below.
        view.toggleLoaderVisibility(true, R.string.re_enabling);

        addSubscription(mApiManager.enableAccount()
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(@Nullable Boolean isEnabled) {
                                   // Only a positive flag counts as success and opens the main
                                   // screen; otherwise the account is still disabled.
                                   view.toggleLoaderVisibility(false, R.string.re_enabling);
                                   if (Boolean.TRUE.equals(isEnabled)) {
                                       view.startMainActivity();
                                   } else {
                                       view.showSnackbar(R.string.unexpected_error);
                                   }
                               }
                           },
                        new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                            @Override
                            public void onFailure(Throwable e, @Nullable ErrorBody error, boolean isInternetConnectionFailed) {
                                // On failure, the loader is hidden with the "completed" text
                                // rather than the re-enabling text.
                                view.toggleLoaderVisibility(false, R.string.completed);

                                Timber.e(e, "Unable to re-enable account");
                                // The connection error is shown only when the network failed and
                                // the app is in the foreground. Every other failure, including a
                                // network failure in the background, gets the generic snackbar.
                                if (isInternetConnectionFailed && App.isAppInForeground()) {
                                    view.showError(R.string.internet_connection_unavailable);
                                } else {
                                    view.showSnackbar(R.string.unexpected_error);
                                }
                            }
                        })));
    }

    @Override
    public void logout() {
        // Logging out goes through the App-wide handler, not through this presenter's view.
        App.logoutCurrentUser();
    }
}
