package com.cytelio.thebroapp.contract;

import com.cytelio.thebroapp.deomainModel.UserPicture;

import java.io.File;
import java.util.List;

public interface EditPhotosContract {

    interface View extends BaseMvpView {
        void setPhotos(List<UserPicture> model, boolean isEditable);
        void addPhoto(UserPicture model, boolean isAvatar);
        /**
         * Shown when no face was found in the picked photo; the user decides whether to upload it.
         */
        void showFaceDetectionResultDialog(File file);
        void showHoldUpDialog();
        void setLoaderVisibility(boolean isVisible);

        void savePhotoAndContinue();
        void moveNextStep();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();
        void requestProfile();

        /**
         * uploadPhoto and removePhoto return false only when offline; true means the request was
         * started.
         */
        boolean uploadPhoto(File file, boolean isRegistered);
        boolean removePhoto(long pictureId);
        /**
         * Returns null when no removal is pending.
         */
        long[] getPendingPhotosToRemove();

        /**
         * Returns the photo ids joined with commas, to be passed later to applyPhotosOrder.
         */
        String reorderPhotos(List<UserPicture> photos);
        void applyPhotosOrder(String photosOrderList);

        void detectFace(File photoFile);
        void nextStep();
        void skipPhoto();
    }
}
