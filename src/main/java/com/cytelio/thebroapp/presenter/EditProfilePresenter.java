/*
 * Collects edits to the user's own profile in a ProfileEdit, checks them and sends them to the
 * server, then caches the profile the server returns. initialize must run before any setter,
 * saveProfile or fillView, because it creates the ProfileEdit and loads the TypesList that
 * fillView reads for every option list. requestProfile and applyPhotosOrder push a whole profile
 * into the form through fillView, while the setters only record changed fields. After a successful
 * save or photo reorder, requestUser fetches the same user by id and stores the raw JSON through
 * the data manager.
 */
package com.cytelio.thebroapp.presenter;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.EditProfileContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.ProfileEdit;
import com.cytelio.thebroapp.deomainModel.TypesList;
import com.cytelio.thebroapp.util.ProfileUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.functions.Action1;

import timber.log.Timber;

public class EditProfilePresenter extends BaseMvpPresenterImpl<EditProfileContract.View> implements EditProfileContract.Presenter {

    /**
     * Holds only the fields the user changed. initialize replaces it with a new instance, so any
     * edits recorded before that call are lost.
     */
    private ProfileEdit mProfileEdit;
    /**
     * Choice lists for the type pickers. fillView dereferences it, so it must be loaded by
     * initialize before any profile is shown.
     */
    private TypesList mTypesList;

    @Override
    public void initialize() {
        mProfileEdit = new ProfileEdit();

        mTypesList = mDataManager.getTypesList();
    }

    @Override
    public void saveProfile() {
        // When nothing changed, no request is sent and the view gets no callback at all, not even
        // a progress change.
        if(mProfileEdit.isEmpty()) {
            return;
        }

        // Email is checked before the about-me text. The first check that fails shows its own
        // error and ends the save before the progress indicator appears.
        if(!validateAndSaveEmail()) {
            return;
        }

        if(!validateAndSaveAboutMe()) {
            return;
        }

        view.showProgress();
        addSubscription(mApiManager.saveProfileChanges(mProfileEdit)
                .doOnNext(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        requestUser(profile.getId());
                    }
                })
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        Timber.d("saveProfileChanges success");

                        view.hideProgress(true);
                        mDataManager.storeProfile(profile);

                        view.profileStored();
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean networkError) {
                        Timber.e("saveProfileChanges failed");

                        view.hideProgress(false);

                        if(networkError) {
                            // nothing here
                        } else if(errorBody != null && errorBody.getCode() == 400) {
                            if(errorBody.getBadWords() != null && !errorBody.getBadWords().isEmpty()) {
                                view.showBadWordsError(errorBody.getBadWords());
                            } else if(errorBody.getMessage() != null) {
                                view.showError(errorBody.getMessage());
                            }
                        }
                    }
                })));
    }

    /**
     * Copies each profile field into its editor. A null profile or a detached view makes it a
     * no-op. It is called for every emission in requestProfile and after a photo reorder.
     */
    private void fillView(Profile profile) {
        if(profile != null && view != null) {
            view.configureEmailEditor(profile.getEmail());

            view.configureFirstNameEditor(profile.getFirstName());

            view.configureLastNameEditor(profile.getLastName());

            view.configureCityEditor(profile.getCity());

            // The stored birthday uses yyyy-MM-dd and the editor shows MM-dd-yyyy, so 1990-04-23
            // is shown as 04-23-1990.
            view.configureBirthdayEditor(parseDate(profile.getBirthday()));

            view.configurePhotosFacade(profile);

            view.initHeightEditor(profile.getHeight());

            // Each picker receives the profile's current value plus the full set of choices from
            // mTypesList. Looking-for is multi-valued, so it is parsed as an array on both sides.
            view.initBodyTypeEditor(ProfileUtils.parseType(profile.getBodyType()), ProfileUtils.parseTypes(mTypesList.getBodyType()));

            view.initEthnicityEditor(ProfileUtils.parseType(profile.getEthnicityType()), ProfileUtils.parseTypes(mTypesList.getEthnicityType()));

            view.initHivEditor(ProfileUtils.parseType(profile.getHivStatusType()), ProfileUtils.parseTypes(mTypesList.getHivStatusType()));

            view.initLookingForEditor(ProfileUtils.parseTypes(profile.getLookingForTypeArray()), ProfileUtils.parseTypes(mTypesList.getLookingForType()));

            view.configureBroType(ProfileUtils.parseType(profile.getBroType()), profile.getColorSkin());

            view.configureAdditionalInfo(ProfileUtils.getAdditionalInfo(profile));

            view.configureAboutInfoEditor(profile.getInfo());

            view.configureSocialsFacade(profile);
        }
    }

    /**
     * Reformats a yyyy-MM-dd date as MM-dd-yyyy. Text that cannot be parsed is logged and gives an
     * empty string, which leaves the birthday editor blank. New formatters are built on each call.
     */
    private String parseDate(String date) {
        SimpleDateFormat formatOld = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat formatNew = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

        try {
            Date ob = formatOld.parse(date);

            return formatNew.format(ob);
        } catch (ParseException e) {
            Timber.d(e, e.getMessage());
        }
        return "";
    }

    @Override
    public void requestProfile() {
        // Every profile emitted by the data manager repaints the whole form. Errors are only
        // logged, and the form keeps its last state.
        addSubscription(mDataManager.getProfileObservable()
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        fillView(profile);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e("requestProfile failed");
                    }
                }));
    }

    /**
     * This and every setter below only record one field in mProfileEdit. Nothing reaches the
     * server until saveProfile.
     */
    @Override
    public void setLinkInstagram(String instagram) {
        mProfileEdit.setLinkInstagram(instagram);
    }

    @Override
    public void setLinkFacebook(String facebook) {
        mProfileEdit.setLinkFacebook(facebook);
    }

    @Override
    public void setLinkTwitter(String twitter) {
        mProfileEdit.setLinkTwitter(twitter);
    }

    @Override
    public void setLinkSnapchat(String snapchat) {
        mProfileEdit.setlinkSnapchat(snapchat);
    }

    @Override
    public void setBodyType(int bodyType) {
        mProfileEdit.setBodyType(bodyType);
    }

    @Override
    public void setHeight(float height) {
        mProfileEdit.setHeight(height);
    }

    @Override
    public void setFirstName(String firstName) {
        mProfileEdit.setFirstName(firstName);
    }

    @Override
    public void setLastName(String lastName) {
        mProfileEdit.setLastName(lastName);
    }

    @Override
    public void setCity(String city) {
        mProfileEdit.setCity(city);
    }

    @Override
    public void setBirthday(String birthday) {
        mProfileEdit.setBirthday(birthday);
    }

    @Override
    public void setEthnicityType(int ethnicityType) {
        mProfileEdit.setEthnicityType(ethnicityType);
    }

    @Override
    public void setLookingForType(Integer[] lookingForType) {
        mProfileEdit.setLookingForTypes(lookingForType);
    }

    @Override
    public void setHivStatus(int hiv) {
        mProfileEdit.setHivStatusType(hiv);
    }

    @Override
    public void setAboutInfo(String aboutMe) {
        mProfileEdit.setAboutInfo(aboutMe);
    }

    @Override
    public void setPersonalityQuestion(int personality) {
        mProfileEdit.setPersonalityQuestion(personality);
    }

    @Override
    public void setPersonality(String personality) {
        mProfileEdit.setPersonality(personality);
    }

    @Override
    public void setExperienceQuestion(int experience) {
        mProfileEdit.setExperienceQuestion(experience);
    }

    @Override
    public void setExperience(String experience) {
        mProfileEdit.setExperience(experience);
    }

    @Override
    public void setDatingQuestion(int datingQuestion) {
        mProfileEdit.setDatingQuestion(datingQuestion);
    }

    @Override
    public void setDating(String dating) {
        mProfileEdit.setDating(dating);
    }

    @Override
    public void setSkinColor(String color) {
        mProfileEdit.setColorSkin(color);
    }

    @Override
    public void setBroType(int broType) {
        mProfileEdit.setBroType(broType);
    }

    @Override
    public void setEmail(String email) {
        mProfileEdit.setEmail(email);
    }

    /**
     * Sends the new photo order to the server. The returned profile is cached, redrawn in the
     * form, and then used to refresh the own-user JSON.
     */
    @Override
    public void applyPhotosOrder(String order) {
        view.showProgress();
        addSubscription(mApiManager.reorderPhotos(order)
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        mDataManager.storeProfile(profile);

                        fillView(profile);

                        view.hideProgress(true);

                        requestUser(profile.getId());
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean networkError) {
                        Timber.e("reorderPhotos failed");

                        view.hideProgress(false);

                        // Unlike saveProfile, any failure that is not a network error shows one
                        // fixed message, whatever the error body contains.
                        if (networkError) {
                            // nothing here
                        } else {
                            view.showError(R.string.reordering_photos_failed);
                        }
                    }
                })));
    }

    /**
     * Fetches the user by id as a raw JSON string and stores it without parsing. Failures go to a
     * GeneralErrorHandler built with no view and no callback.
     */
    private void requestUser(long id) {
        // store our own user profile
        mApiManager.viewUserByIdAsString(String.valueOf(id))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String users) {
                        mDataManager.storeUsersAsJson(users);
                    }
                }, new GeneralErrorHandler());
    }

    /**
     * Hands the ids straight to the data manager. No progress is shown and the form is not
     * refreshed here.
     */
    @Override
    public void removePhotos(long[] ids) {
        mDataManager.removePhotos(ids);
    }

    /**
     * Returns true when the email was not edited. An empty value shows error 1 and returns false.
     * A value that fails Android's EMAIL_ADDRESS pattern shows error 2 and returns false. Nothing
     * is written back to mProfileEdit.
     */
    private boolean validateAndSaveEmail() {
        if(!mProfileEdit.containsKey("email")) {
            return true;
        }

        String email = mProfileEdit.getStringByKey("email");

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            view.showEmailError(1);
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.showEmailError(2);
            return false;
        }
        return true;
    }

    /**
     * Uses the same scheme for the text under the key info. Unedited text passes and empty text
     * shows the mandatory message. Text shorter than 25 characters shows a message formatted with
     * the actual and required lengths, so 10 characters gives the arguments 10 and 25. Exactly 25
     * characters passes.
     */
    private boolean validateAndSaveAboutMe() {
        if(!mProfileEdit.containsKey("info")) {
            return true;
        }

        String aboutMe = mProfileEdit.getStringByKey("info");

        // Check for a valid about-me text.
        if (TextUtils.isEmpty(aboutMe)) {
            view.showAboutMeError(view.getContext().getString(R.string.str_mandatory_description));
            return false;
        } else if(aboutMe.length() < 25) {
            view.showAboutMeError(view.getContext().getString(R.string.str_description_error, aboutMe.length(), 25));
            return false;
        }
        return true;
    }
}
