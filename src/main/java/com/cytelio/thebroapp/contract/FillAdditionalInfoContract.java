/*
 * MVP contract for the registration step with three question-and-answer pairs: requestProfile
 * loads them, each pair is set as a question id and an answer text, and saveProfile stores them,
 * with moveNextStep and showBadWordsError for the outcome.
 */
package com.cytelio.thebroapp.contract;

import com.cytelio.thebroapp.deomainModel.QuestionObject;

import java.util.List;

public interface FillAdditionalInfoContract {

    interface View extends BaseMvpView {
        void configureAdditionalInfo(List<QuestionObject> questionObjectList);
        void showBadWordsError(List<String> badWords);
        void moveNextStep();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();
        void requestProfile();
        void saveProfile();

        void setPersonalityQuestion(int personality);
        void setPersonality(String personality);
        void setExperienceQuestion(int experience);
        void setExperience(String experience);
        void setDatingQuestion(int datingQuestion);
        void setDating(String dating);
    }
}
