/*
 * MVP contract for the basic-info registration step. The presenter fills the view through the
 * configure and init methods and collects picker choices through its setters. When the user
 * continues, it reads the text fields back from the view and validates them, then either reports
 * problems through the show...Error methods or calls moveNextStep.
 */
package com.cytelio.thebroapp.contract;

import androidx.annotation.StringRes;

import com.cytelio.thebroapp.deomainModel.TypeModel;

import java.util.Calendar;
import java.util.List;

public interface BasicInfoContract {

    interface View extends BaseMvpView {
        void configureEmailEditor(String email);
        void configureAboutInfoEditor(String aboutInfo);
        void configureFirstName(String firstName);
        void configureLastName(String lastName);
        void configureBirthday(String dateString);
        void configureCity(String city);

        void initHeightEditor(float height);
        void initBodyTypeEditor(TypeModel selectedTypeId, List<TypeModel> types);
        void initEthnicityEditor(TypeModel selectedTypeId, List<TypeModel> types);
        void initLookingForEditor(List<TypeModel> selectedTypeId, List<TypeModel> types);

        /**
         * The presenter reads the typed values back from the view when the user continues.
         */
        String getEmail();
        String getAboutInfo();
        String getFirstName();
        String getLastName();
        String getCity();
        String getBirthday();
        /**
         * Gives the birthday as a Calendar, alongside the text form from getBirthday.
         */
        Calendar getDateOfBirth();

        /**
         * errorCode: 1 is empty, 2 is malformed, 3 is too long.
         */
        void showEmailError(int errorCode);
        /**
         * These field errors arrive as ready text, unlike the email error code and the birthday
         * string resource.
         */
        void showAboutMeError(String error);
        void showFirstNameError(String error);
        void showLastNameError(String error);
        void showEmptyCityError(String error);
        void showBirthdayError(@StringRes int stringId);
        /**
         * Receives the offending words themselves so the view can name them.
         */
        void showBadWordsError(List<String> badWords);

        void toggleLoaderVisibility(boolean showLoading);
        void moveNextStep();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();

        /**
         * Picker choices arrive as type ids; setLookingForType takes an array because more than
         * one may be chosen.
         */
        void setBodyType(int bodyTypeId);
        void setHeight(float height);
        void setEthnicityType(int ethnicityTypeId);
        void setLookingForType(Integer[] ids);
        void setAboutInfo(String about);

        /**
         * The Facebook path checks only email and about text; the phone path checks every field.
         */
        void registerWithFacebook();
        void registerWithPhoneNumber();
    }
}
