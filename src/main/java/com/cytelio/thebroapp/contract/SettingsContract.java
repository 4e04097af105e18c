/*
 * Declares the settings screen's view and presenter. The view sets each switch from a boolean and
 * enables the distance switch from premium status. The presenter handles each switch change,
 * saves, deletes or disables the user, checks or tries premium, and sets a city.
 */
package com.cytelio.thebroapp.contract;

public interface SettingsContract {
    interface View extends BaseMvpView {
        void showErrorMessage(int message);
        void showLoader(boolean isVisible);
        void enableDistanceSwitch(boolean hasPremium);

        void setHideDistanceSwitch(boolean isHide);
        void setPushEnabledSwitch(boolean isPushEnabled);

        void setPushVibrationEnabledSwitch(boolean isPushVibrationEnabled);
        void setMetricSwitch(boolean useMetric);

        void showSuggestionDialog();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();
        void tryFreePremium();
        void saveUser();
        void deleteUser();
        void disableAccount();
        void checkPremium();
        void updateHideDistance(boolean isHide);
        void enablePushNotifications(boolean checked);
        void changeToMetric(boolean checked);
        void disablePushNotificationsVibration(boolean checked);

        void setCity(String city);
    }
}
