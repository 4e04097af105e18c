/*
 * Runs the registration step where the user picks a profile photo. initialize subscribes to the
 * stored profile stream to show the avatar, name and age-based details, and it keeps the latest
 * profile. saveCurrentPhoto uploads the chosen file, stores the returned profile and moves on to
 * the bro type step. moveNextActivity reads mProfile, so it needs a profile from the stream to
 * have arrived first.
 */
package com.cytelio.thebroapp.presenter;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.RegistrationPhotoContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.util.ProfileUtils;

import java.io.File;

import rx.functions.Action1;

import timber.log.Timber;

public class RegisterPhotoPresenter extends BaseMvpPresenterImpl<RegistrationPhotoContract.View> implements RegistrationPhotoContract.Presenter {

    /**
     * The latest non-null profile from the stream, which moveNextActivity reads for the bro type
     * and skin color.
     */
    private Profile mProfile;

    @Override
    public void initialize() {
        addSubscription(mDataManager.getProfileObservable()
                .subscribe(new Action1<Profile>() {
                               @Override
                               public void call(Profile profile) {
                                   if (profile != null) {
                                       mProfile = profile;
                                       // The age is computed from the stored birthday to build the
                                       // details line.
                                       int age = ProfileUtils.getAgeFromBirthday(mProfile.getBirthday());
                                       // A null avatar URL is replaced with an empty string so
                                       // that Uri.parse always gets a non-null argument.
                                       view.setProfilePicture(Uri.parse(profile.getAvatarUrl() == null ? "" : profile.getAvatarUrl()));
                                       view.setProfileName(profile.getUsername());
                                       view.setProfileDetails(ProfileUtils.formatUserInfo(age, profile.getCity(), "", profile.getAccessed()));
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Timber.e("getProfileObservable failed");
                            }
                        }));
    }

    @Override
    public void saveCurrentPhoto(Uri uri) {
        view.setLoaderVisibility(true);

        // The upload reads the file at the Uri's path, so the Uri is expected to point to a local
        // file.
        addSubscription(mApiManager.replacePicture(new File(uri.getPath()))
                .subscribe(new Action1<Profile>() {
                               @Override
                               public void call(Profile profile) {
                                   view.setLoaderVisibility(false);
                                   // The returned profile is stored before the next screen opens.
                                   mDataManager.storeProfile(profile);
                                   moveNextActivity();
                               }
                           },
                        new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                            @Override
                            public void onFailure(Throwable e, @Nullable ErrorBody error, boolean isInternetConnectionFailed) {
                                Timber.e("Picture loading failed");
                                // When the connection failed, this callback neither hides the
                                // loader nor shows the upload error. Any other failure hides the
                                // loader with the upload-failed message.
                                if (!isInternetConnectionFailed) {
                                    view.hideLoaderWithError(R.string.uploading_photo_failed);
                                }
                            }
                        })));
    }

    @Override
    public void moveNextActivity() {
        // The stored bro type is parsed into a type model and passed on with the skin color.
        view.moveNextBroTypeActivity(ProfileUtils.parseType(mProfile.getBroType()), mProfile.getColorSkin());
    }
}
