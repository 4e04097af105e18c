/*
 * Drives the basic-info registration screen: it prefills the editors from the stored profile,
 * collects the user's choices in a ProfileEdit, validates the typed fields and sends them to the
 * server. initialize must run first, because it creates the ProfileEdit that every setter and
 * validator writes into. Two submit paths share that state: registerWithFacebook checks only the
 * email and about text before saving profile changes, while registerWithPhoneNumber checks every
 * field and registers with the pair read from PreferencesSecretMetadataStorage. Both show a
 * loader, store the returned profile, advance the view and, for a new profile, report the inviting
 * user's id; failures end in handleError.
 */
package com.cytelio.thebroapp.presenter;

import android.text.TextUtils;
import android.util.Pair;
import android.util.Patterns;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.BasicInfoContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.ProfileEdit;
import com.cytelio.thebroapp.deomainModel.TypesList;
import com.cytelio.thebroapp.framework.infrastructure.security.PreferencesSecretMetadataStorage;
import com.cytelio.thebroapp.util.Analytics;
import com.cytelio.thebroapp.util.EmptyActionHandler;
import com.cytelio.thebroapp.util.EmptyErrorHandler;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;

import rx.functions.Action1;

import timber.log.Timber;

public class BasicInfoPresenter extends BaseMvpPresenterImpl<BasicInfoContract.View> implements BasicInfoContract.Presenter {
    /**
     * Pending changes sent by either register method; it is null until initialize runs, so the
     * setters below must not be called before it.
     */
    private ProfileEdit mProfileEdit;

    @Override
    public void initialize() {
        mProfileEdit = new ProfileEdit();

        // preconfigure basic info fields
        addSubscription(mDataManager.getProfileObservable().subscribe(new Action1<Profile>() {
            @Override
            public void call(Profile profile) {
                // Each profile emission refills the editors, using the types list held by the data
                // manager.
                fillView(profile, mDataManager.getTypesList());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                Timber.e(t, "getProfileObservable failed");
            }
        }));
    }

    private void fillView(Profile profile, TypesList typesList) {
        // Text fields are prefilled only for a profile that already has an email; the type editors
        // below are set up either way, with nothing selected and a height of 0.
        if (profile != null && !TextUtils.isEmpty(profile.getEmail())) {
            view.configureEmailEditor(profile.getEmail());
            view.configureAboutInfoEditor(profile.getInfo());
            view.configureFirstName(profile.getFirstName());
            view.configureLastName(profile.getLastName());
            view.configureBirthday(profile.getBirthday());
            view.configureCity(profile.getCity());
        }

        view.initBodyTypeEditor(null, ProfileUtils.parseTypes(typesList.getBodyType()));
        view.initEthnicityEditor(null, ProfileUtils.parseTypes(typesList.getEthnicityType()));
        view.initHeightEditor(0f);
        view.initLookingForEditor(null, ProfileUtils.parseTypes(typesList.getLookingForType()));
    }

    @Override
    public void registerWithFacebook() {
        // Short-circuits: if the email is invalid the about text is not checked, so only one error
        // shows at a time. Names, city and age are not validated on this path.
        if (!validateAndSaveEmail() || !validateAndSaveAboutMe()) {
            return;
        }

        if (!App.isInternetConnectionAvailable()) {
            view.showError(R.string.internet_connection_unavailable);
            return;
        }

        // The loader is hidden again in both the success and the failure callback.
        view.toggleLoaderVisibility(true);

        addSubscription(mApiManager.saveProfileChanges(mProfileEdit).subscribe(new Action1<Profile>() {
            @Override
            public void call(Profile profile) {
                Timber.d("saveProfileChanges success");
                view.toggleLoaderVisibility(false);
                mDataManager.storeProfile(profile);
                view.moveNextStep();
                // The invitee id is sent only when the returned profile reports isNew.
                if (profile.isNew()) {
                    sendInviteeId();
                }
            }
        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
            @Override
            public void onFailure(Throwable t, @Nullable ErrorBody eb, boolean handledGlobally) {
                Timber.e("saveProfileChanges failed");
                FirebaseCrashlytics.getInstance().recordException(t );
                view.toggleLoaderVisibility(false);
                BasicInfoPresenter.this.handleError(eb, handledGlobally);
            }
        })));
    }

    private void sendInviteeId() {
        // A sender id that is not positive skips the request. The request's result and errors go
        // to empty handlers, and its subscription is not passed to addSubscription.
        long inviteeId = mSpManager.getInvitationSenderId();
        if (inviteeId > 0) {
            mApiManager.sendInviteeId(String.valueOf(inviteeId))
                    .subscribe(new EmptyActionHandler(), new EmptyErrorHandler("sendInviteeId failed"));
        }
    }

    private boolean validateAndSaveEmail() {
        String email = view.getEmail();
        if (TextUtils.isEmpty(email)) {
            // Error code 1 marks an empty email and code 2 one that fails Android's email pattern;
            // only an email that passes both is copied into the pending edit.
            view.showEmailError(1);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.showEmailError(2);
        } else {
            mProfileEdit.setEmail(email);
            return true;
        }

        return false;
    }

    private boolean validateAndSaveAboutMe() {
        // Stays false on either error, so a true result means the text was also saved into the
        // pending edit.
        boolean communityGuideLine = false;
        String about = view.getAboutInfo();
        if (TextUtils.isEmpty(about)) {
            view.showAboutMeError(view.getContext().getString(R.string.str_mandatory_description));
        } else if (about.length() < 25) {
            view.showAboutMeError(view.getContext().getString(R.string.str_description_error,about.length(),25));
        } else {
            mProfileEdit.setAboutInfo(about);
            communityGuideLine = true;
        }
        return communityGuideLine;
    }

    private boolean validateAndSaveUserInfo() {
        // Email and about text are checked first and saved as they pass, even if a later name,
        // city or age check fails.
        if (validateAndSaveEmail() && validateAndSaveAboutMe()) {
            String firstName = view.getFirstName();
            String lastName = view.getLastName();
            String city = view.getCity();
            String birthday = view.getBirthday();

            // Checks run in a fixed order and only the first failure is reported; for example, an
            // empty first name hides any last-name or city problem.
            if (TextUtils.isEmpty(firstName)) {
                showFirstNameError(R.string.str_first_name_error);
            } else if (firstName.matches(".*\\d+.*")) {
                showFirstNameError(R.string.str_first_name_number_error);
            } else if (firstName.length() > 30) {
                showFirstNameError(R.string.str_first_name_length_error);
            } else if (TextUtils.isEmpty(lastName)) {
                showLastNameError(R.string.str_last_name_error);
            } else if (lastName.matches(".*\\d+.*")) {
                showLastNameError(R.string.str_last_name_number_error);
            } else if (lastName.length() > 30) {
                showLastNameError(R.string.str_last_name_length_error);
            } else if (TextUtils.isEmpty(city)) {
                showCityError(R.string.str_city_error);
            } else if (!isAgeValid(view.getDateOfBirth())) {
                view.showBirthdayError(R.string.str_birthday_error);
            } else {
                // The four fields are written only once every check has passed.
                mProfileEdit.setFirstName(firstName);
                mProfileEdit.setLastName(lastName);
                mProfileEdit.setCity(city);
                mProfileEdit.setBirthday(birthday);
                return true;
}
        }
        return false;
    }

    /**
     * Rejects future dates, ages under 18, and ages of 100 or more. The age counts full years
     * only.
     */
    private boolean isAgeValid(Calendar date) {
        Calendar today = Calendar.getInstance();
        if (date.after(today)) {
            return false;
        }

        // Difference of calendar years, lowered by one below when this year's birthday is still
        // ahead; a year difference of 18 with a birth month later than the current month gives 17,
        // which is rejected.
        int userAge = today.get(Calendar.YEAR) - date.get(Calendar.YEAR);

        if (date.get(Calendar.MONTH) > today.get(Calendar.MONTH) ||
                (date.get(Calendar.MONTH) == today.get(Calendar.MONTH) && date.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
            userAge--;}

        return userAge >= 18 && userAge < 100;
    }
    /**
     * These helpers resolve a string resource through the view's context and pass the resulting
     * text to the view.
     */
    private void showFirstNameError(@StringRes int err) {
        view.showFirstNameError(view.getContext().getString(err));
    }
    private void showLastNameError(@StringRes int err) {
        view.showLastNameError(view.getContext().getString(err));
    }
    private void showCityError(@StringRes int err) {
        view.showEmptyCityError(view.getContext().getString(err));
    }
    /**
     * Setters record the user's selections in the pending edit, which is sent by whichever
     * register method runs next.
     */
    @Override
    public void setBodyType(int bodyTypeId) {
        mProfileEdit.setBodyType(bodyTypeId);
    }

    @Override
    public void setHeight(float height) {
        mProfileEdit.setHeight(height);
    }

    @Override
    public void setEthnicityType(int ethnicityTypeId) {
        mProfileEdit.setEthnicityType(ethnicityTypeId);
    }

    @Override
    public void setLookingForType(Integer[] ids) {
        mProfileEdit.setLookingForTypes(ids);
    }

    @Override
    public void setAboutInfo(String about) {
        mProfileEdit.setAboutInfo(about);
    }

    @SuppressWarnings("ThrowableResultIgnored")
    @Override
    public void registerWithPhoneNumber() {
        // Unlike the Facebook path, this validates every field, including names, city and age.
        if (!validateAndSaveUserInfo()) {
            return;
        }

        if (!App.isInternetConnectionAvailable()) {
            view.showError(R.string.internet_connection_unavailable);
            return;
        }

        view.toggleLoaderVisibility(true);
        // The pair's first and second values are passed, in that order, as the first two arguments
        // of registerWithAccountKit.
        Pair<String,String> phoneNumberStorage = new PreferencesSecretMetadataStorage().getSecret();

        FirebaseCrashlytics.getInstance().log("registerWithPhoneNumber");
        addSubscription(mApiManager.registerWithAccountKit((String) phoneNumberStorage.first,(String) phoneNumberStorage.second, mProfileEdit)
                .subscribe(new Action1<Profile>() {
            @Override
            public void call(Profile profile) {
                Timber.d("saveProfileChanges success");
                // On success the user is also marked as being in the wait list and the profile is
                // passed to Analytics before the view moves on.
                mSpManager.setIsInWaitList(true);
                Analytics.trackProfile(profile);
                view.toggleLoaderVisibility(false);
                mDataManager.storeProfile(profile);
                view.moveNextStep();
                if (profile.isNew()) {
                    sendInviteeId();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable tr) {
                FirebaseCrashlytics.getInstance().recordException(tr);

                // The throwable is handed to a GeneralErrorHandler built without the view and
                // invoked directly, so its callback hides the loader and reports through
                // handleError.
                new GeneralErrorHandler(new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable t, @Nullable ErrorBody eb, boolean handledGlobally) {
                        Timber.e(t.getMessage());
                        Timber.e(t);
                        FirebaseCrashlytics.getInstance().recordException(t);
                        view.toggleLoaderVisibility(false);
                        BasicInfoPresenter.this.handleError(eb, handledGlobally);
                        Timber.e("registerWithAccountKit failed: " + t.getMessage());
                    }
                }).call(tr);
            }
        }));
    }

    private void handleError(@Nullable ErrorBody eb, boolean handledGlobally) {
        if (handledGlobally) {
            return;
        }
        // A 400 body shows its bad-word list when that is non-empty, otherwise its message; a 400
        // with neither shows nothing. Any other code, or no body at all, gets the generic
        // saving-failed message.
        if (eb != null && eb.getCode() == 400) {
            if (eb.getBadWords() != null && !eb.getBadWords().isEmpty()) {
                view.showBadWordsError(eb.getBadWords());
            } else if (eb.getMessage() != null) {
                view.showError(eb.getMessage());
            }
        } else {
            view.showError(R.string.saving_profile_failed);
        }
    }
}
