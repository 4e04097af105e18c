/*
 * Collects the personality, experience and dating question-and-answer pairs of one additional-info
 * step in a ProfileEdit, saves them, and then moves the flow on. initialize must run before the
 * setters or saveProfile, because it creates the ProfileEdit. requestProfile shows the cached
 * profile's additional info. saveProfile sends only the changed fields, stores the returned
 * profile and then advances the view. On failure the view stays on this step, and this presenter
 * reacts only to 400 responses.
 */
package com.cytelio.thebroapp.presenter;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.FillAdditionalInfoContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.ProfileEdit;
import com.cytelio.thebroapp.manager.ApiManager;
import com.cytelio.thebroapp.manager.DataManager;
import com.cytelio.thebroapp.util.ProfileUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class FillAdditionalInfoPresenter extends BaseMvpPresenterImpl<FillAdditionalInfoContract.View> implements FillAdditionalInfoContract.Presenter {

    private final ApiManager mApiManager;
    private final DataManager mDataManager;
    /**
     * Holds only the answers changed during this step. It is replaced on each initialize.
     */
    private ProfileEdit mProfileEdit;

    public FillAdditionalInfoPresenter(ApiManager apiManager, DataManager dataManager) {
        mApiManager = apiManager;
        mDataManager = dataManager;
    }

    @Override
    public void initialize() {
        mProfileEdit = new ProfileEdit();
    }


    @Override
    public void saveProfile() {
        // With nothing changed, the step advances without any request. EditProfilePresenter
        // instead just returns in this case.
        if (mProfileEdit.isEmpty()) {
            view.moveNextStep();
            return;
        }

        addSubscription(mApiManager.saveProfileChanges(mProfileEdit)
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        Timber.d("saveProfileChanges success");

                        // The returned profile replaces the cached one before the view advances.
                        mDataManager.storeProfile(profile);

                        view.moveNextStep();
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean networkError) {
                        Timber.e("saveProfileChanges failed");

                        // There is no progress indicator to hide here. For a 400, bad words are
                        // shown in preference to the message. Other failures get nothing more from
                        // this callback and do not advance the step.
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

    @Override
    public void requestProfile() {
        addSubscription(mDataManager.getProfileObservable()
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        // A null profile leaves the additional-info section unchanged.
                        if(profile != null) {
                            view.configureAdditionalInfo(ProfileUtils.getAdditionalInfo(profile));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "getProfileObservable failed");
                    }
                }));
    }

    /**
     * Each question setter stores the int chosen for that question. The paired string setter
     * stores the answer text under its own field.
     */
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
}
