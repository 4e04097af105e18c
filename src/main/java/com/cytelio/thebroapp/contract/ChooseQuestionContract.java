/*
 * MVP contract for a question picker: fetchQuestions takes a String, and the view receives the
 * resulting list as TypeModels through fillWithQuestions.
 */
package com.cytelio.thebroapp.contract;

import com.cytelio.thebroapp.deomainModel.TypeModel;

import java.util.List;

public interface ChooseQuestionContract {

    interface View extends BaseMvpView {
        void fillWithQuestions(List<TypeModel> questions);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void fetchQuestions(String questions);
    }
}
