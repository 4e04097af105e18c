/*
 * MVP contract for the daily bros screen. The presenter shows the day's bros and handles like,
 * dislike, bromance and report on each one. It keeps matches in a queue that checkMatchedBrosQueue
 * works through, and it also drives ads, premium prompts and the no-avatar alert.
 */
package com.cytelio.thebroapp.contract;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.deomainModel.MatchedBro;
import com.cytelio.thebroapp.deomainModel.TypeModel;

import java.util.List;

public interface DailyBrosContract {

    interface View extends BaseMvpView {
        /**
         * The label is a string resource shown with the loader.
         */
        void toggleLoaderVisibility(boolean visible, @StringRes int label);
        void showDailyBros(List<Bro> list);
        void showEmptyView();
        void showNoAvatarAlert();

        /**
         * Only one match dialog shows at a time; the presenter queues matches while one is open.
         */
        void showMatchView(@NonNull MatchedBro matchedBro);
        boolean isMatchedBroDialogIsShowing();

        void updateViewsAfterBromance(int broCount);
        void updateAdsVisibility(boolean isAdDisabled);
        void showPremiumDialog();
        void showBromanceTip();
        void openReportDialog(String broId, String username, List<TypeModel> reportTypes);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        /**
         * initialize needs an Activity here, unlike most other presenters in these contracts.
         */
        void initialize(Activity activity);
        void checkUserAvatar();
        void checkMatchedBrosQueue();

        void likeBro(@NonNull Bro bro);
        void bromance(@NonNull Bro bro);
        void dislikeBro(@NonNull Bro bro);
        void reportBro(Bro bro);

        void showAdvertisement();
    }
}
