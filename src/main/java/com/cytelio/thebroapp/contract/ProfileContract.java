/*
 * Declares the profile screen's view and presenter for one user, chosen by the uid passed to
 * initialize. The presenter exposes actions such as chat, report, fist bump, favorite and block
 * toggles, and refresh. The view receives the about, info, type, stats and Facebook blocks, plus
 * dialogs, progress and control states.
 */
package com.cytelio.thebroapp.contract;

import com.cytelio.thebroapp.deomainModel.MutualFriend;
import com.cytelio.thebroapp.deomainModel.QuestionObject;
import com.cytelio.thebroapp.deomainModel.StatsObject;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.deomainModel.User;

import java.util.List;

public interface ProfileContract {

    interface View extends BaseMvpView {
        void fillAboutBlock(String about);
        void fillAdditionalInfo(List<QuestionObject> answers);
        void fillBroType(TypeModel type, String name);
        void fillStats(List<StatsObject> stats);

        void setFacebookInfo(List<MutualFriend> friends, List<String> photos);
        void openReportDialog(String userUid, String nameToReport, List<TypeModel> issues);
        void startChatScreen(String userUid);
        void configureSocialsFacade(User user);
        void configurePhotosFacade(User user);

        /**
         * This overload also carries a caption string, while the one-argument form below takes
         * only visibility.
         */
        void setProgressVisibility(boolean isProcessing, String caption);
        void setProgressVisibility(boolean isVisible);
        void updateAdsVisibility(boolean isVisible);

        /**
         * Both flags arrive in one call, so the view sets the favorite and block controls
         * together.
         */
        void setUserControlsParams(boolean isFavorite, boolean isBlocked);

    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize(String uid);
        void openChat();
        void reportUser();
        void sendFistBump();

        void changeFavoriteStatus();
        void changeBlockedStatus();
        String getUsername();
        void refreshUserInfo();

        /**
         * Gives a direct read of block state, alongside the flag pushed through
         * setUserControlsParams.
         */
        boolean isUserBlocked();
    }
}
