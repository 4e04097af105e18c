/*
 * Pairs a preview view with a presenter initialized from a long uid, while the view's report
 * dialog takes the uid as a String.
 */
package com.cytelio.thebroapp.contract;

import com.cytelio.thebroapp.deomainModel.TypeModel;

import java.util.List;

public interface ProfilePreviewContract {

    interface View extends BaseMvpView {
        void showName(String name);

        void showAboutInfo(String aboutInfo);

        void showPhotos(List<String> photos);

        void setBromanceAvailable(boolean isAvailable);

        /**
         * The profile fields arrive together in one call.
         */
        void showProfileInfo(int age, String city, String distance, String accessed);

        void openReportDialog(String userUid, String nameToReport, List<TypeModel> issues);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize(long userUid);

        void report();
    }

}
