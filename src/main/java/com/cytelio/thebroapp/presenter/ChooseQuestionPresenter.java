/*
 * Parses the given questions string with ProfileUtils.getTypes and passes the result straight to
 * the view; nothing is kept between calls.
 */
package com.cytelio.thebroapp.presenter;

import com.cytelio.thebroapp.contract.ChooseQuestionContract;
import com.cytelio.thebroapp.util.ProfileUtils;

public class ChooseQuestionPresenter extends BaseMvpPresenterImpl<ChooseQuestionContract.View>
        implements ChooseQuestionContract.Presenter {
    @Override
    public void fetchQuestions(String questions) {
        view.fillWithQuestions(ProfileUtils.getTypes(questions));
    }
}
