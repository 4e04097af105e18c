package com.cytelio.thebroapp.contract;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.cytelio.thebroapp.deomainModel.facebook.AlbumModel;
import com.cytelio.thebroapp.deomainModel.facebook.FacebookMultiPhoto;

import java.util.List;

/**
 * No presenter is declared here; the fragments are typed on FacebookPhotosPresenter itself.
 */
public interface FacebookPhotosContract {

    interface View extends BaseMvpView {
        void setAlbums(List<AlbumModel> items);
        void setPhotos(List<FacebookMultiPhoto> items);

        void toggleLoaderVisibility(boolean isVisible);
        void toggleProgressVisibility(boolean isVisible);
        void showErrorMessage(@StringRes int resId);

        /**
         * The fragment that starts the Facebook login, so the result comes back to it.
         */
        Fragment getFragment();
    }
}
