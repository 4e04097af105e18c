/*
 * Declares the registration photo step. The presenter saves a cropped image Uri and moves to the
 * next activity. The view shows details, picture and name, toggles a loader, or hides it with an
 * error string resource, and it can move on with a type and greeting text.
 */
package com.cytelio.thebroapp.contract;

import android.net.Uri;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.cytelio.thebroapp.deomainModel.TypeModel;

public interface RegistrationPhotoContract {

    interface View extends BaseMvpView {
        void setProfileDetails(@NonNull Spanned details);
        void setProfilePicture(@NonNull Uri photoUrl);
        void setProfileName(@NonNull String name);

        void setLoaderVisibility(boolean isVisible);
        void hideLoaderWithError(@StringRes int messageResource);

        void moveNextBroTypeActivity(TypeModel broType, String helloText);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();

        void saveCurrentPhoto(Uri croppedImageUri);

        void moveNextActivity();
    }
}
