/*
 * MVP contract for editing a stored profile. requestProfile loads the profile, and the presenter
 * fills the view through the configure and init methods. Each change the user makes reaches the
 * presenter through a setter. saveProfile stores the edited profile, with showProgress and
 * hideProgress around the request and profileStored when it is done.
 */
package com.cytelio.thebroapp.contract;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.QuestionObject;
import com.cytelio.thebroapp.deomainModel.TypeModel;

import java.util.List;

public interface EditProfileContract {

    interface View extends BaseMvpView {
        void configureEmailEditor(String email);
        void configureFirstNameEditor(String firstName);
        void configureLastNameEditor(String lastName);
        void configureCityEditor(String city);
        /**
         * birthdayDate comes as MM-dd-yyyy, or "" when the stored date cannot be parsed.
         */
        void configureBirthdayEditor(String birthdayDate);
        void configureAboutInfoEditor(String aboutInfo);
        void configurePhotosFacade(Profile profile);
        void configureSocialsFacade(Profile profile);
        /**
         * Bro type and skin color travel together, as in the bro type chooser.
         */
        void configureBroType(TypeModel type, String skinColor);
        void configureAdditionalInfo(List<QuestionObject> questionObjectList);

        void initHeightEditor(float initialHeight);
        void initBodyTypeEditor(TypeModel selectedTypeId, List<TypeModel> types);
        void initEthnicityEditor(TypeModel selectedTypeId, List<TypeModel> types);
        void initHivEditor(TypeModel selectedTypeId, List<TypeModel> types);
        void initLookingForEditor(List<TypeModel> selectedTypeId, List<TypeModel> types);

        void showProgress();
        /**
         * isSuccess tells the view whether the save went through.
         */
        void hideProgress(boolean isSuccess);
        void profileStored();

        /**
         * errorCode: 1 is empty, 2 is malformed, 3 is too long.
         */
        void showEmailError(int errorCode);
        void showAboutMeError(String errorMessage);
        void showBadWordsError(List<String> badWords);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();
        void requestProfile();
        void saveProfile();

        void setFirstName(String firstName);
        void setLastName(String lastName);
        void setEmail(String email);
        void setCity(String city);
        void setBirthday(String birthday);
        void setAboutInfo(String aboutMe);

        /**
         * Social links are set one at a time, each as a plain string.
         */
        void setLinkInstagram(String instagram);
        void setLinkFacebook(String facebook);
        void setLinkTwitter(String twitter);
        void setLinkSnapchat(String snapchat);

        /**
         * Picker setters take type ids rather than TypeModels; looking-for takes an array because
         * several may be chosen.
         */
        void setBodyType(int bodyType);
        void setHeight(float height);
        void setEthnicityType(int ethnicityType);
        void setLookingForType(Integer[] lookingForType);
        void setHivStatus(int hiv);
        void setBroType(int broType);
        void setSkinColor(String color);

        /**
         * Each answer pairs with a question id: setPersonalityQuestion picks which question and
         * setPersonality holds the answer text, and the experience and dating setters work the
         * same way.
         */
        void setPersonalityQuestion(int personality);
        void setPersonality(String personality);
        void setExperienceQuestion(int experience);
        void setExperience(String experience);
        void setDatingQuestion(int datingQuestion);
        void setDating(String dating);

        /**
         * Results of the photo editor: the new photo order and the ids of removed photos.
         */
        void applyPhotosOrder(String order);
        void removePhotos(long[] ids);
    }
}
