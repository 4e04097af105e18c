/*
 * Declares the main screen's view and presenter. The presenter is initialized with the App
 * instance and handles deep-link strings. The view opens the invite, match or premium screens and
 * updates three unread badge counts.
 */
package com.cytelio.thebroapp.contract;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.App;

public interface MainContract {

    interface View extends BaseMvpView {
        void showInviteScreen();
        void showMatchScreen();
        void showPremiumScreen(boolean mustUpgradeApp, int source);

        void updateBottomBarBadges(int unreadMatches, int unreadMessages, int unreadFavorites);
        void supportInvalidateOptionsMenu();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize(App app);
        void handleDeepLink(@NonNull String deepLink);

        boolean isLayerSyncActive();

        /**
         * This matches the Activity permission-result callback signature, so the view can pass its
         * arguments straight through.
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
