/*
 * Lets the user pick one question from the question group named by an index in the intent.
 * onCreate resolves the group, finishing at once if no group matches, and asks
 * ChooseQuestionPresenter for that group's questions. fillWithQuestions then lists them by name,
 * checks the one whose id matches current_question_id, and on a tap returns the chosen question
 * together with its group index.
 */
package com.cytelio.thebroapp.ui.activity.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.ChooseQuestionContract;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.presenter.ChooseQuestionPresenter;
import com.cytelio.thebroapp.ui.activity.BaseMvpActivity;
import com.cytelio.thebroapp.util.QuestionGroupsEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the questions of one group with the current one checked. A tap returns the question as
 * RESULT_QUESTION with the group as ARG_GROUP_INDEX.
 */
public class ChooseQuestionActivity extends BaseMvpActivity<ChooseQuestionContract.Presenter>
        implements ChooseQuestionContract.View {

    private ListView mQuestionsList;
    private int mGroupIndex;

    public static Intent getCallingIntent(Context context, int groupIndex, int currentQuestionId) {
        return new Intent(context, ChooseQuestionActivity.class)
                .putExtra("ARG_GROUP_INDEX", groupIndex)
                .putExtra("current_question_id", currentQuestionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackButton();
        mQuestionsList = findViewById(R.id.questions_list);

        // A missing extra reads as -1; any index for which getGroupById finds no group closes the
        // screen.
        mGroupIndex = getIntent().getIntExtra("ARG_GROUP_INDEX", -1);
        QuestionGroupsEnum group = QuestionGroupsEnum.getGroupById(mGroupIndex);
        if (group == null) {
            finish();
            // finish does not end onCreate, so this return is what keeps the null group from being
            // used below.
            return;
        }
        setTitle(group.getActivityTitleRes());
        mPresenter.fetchQuestions(group.getQuestionKey());
    }

    @NonNull
    @Override
    protected ChooseQuestionContract.Presenter getPresenterInstance() {
        return new ChooseQuestionPresenter();
    }

    /**
     * A null list means the types list is not cached yet.
     */
    @Override
    public void fillWithQuestions(List<TypeModel> questions) {
        if (questions == null) {
            showError(R.string.unexpected_error);
            return;
        }
        List<String> names = new ArrayList<>(questions.size());
        // A missing current id reads as 0, which checks no row unless some question has id 0.
        int currentQuestionId = getIntent().getIntExtra("current_question_id", 0);
        for (TypeModel question : questions) {
            names.add(question.getName());
        }
        // Single choice mode must be on before setItemChecked can show a check.
        mQuestionsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mQuestionsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // The names were built in the same order as the questions, so row i is questions.get(i).
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getId() == currentQuestionId) {
                mQuestionsList.setItemChecked(i, true);
            }
        }
        mQuestionsList.setOnItemClickListener((parent, view, position, id) -> {
            // The group index goes back with the question, so a caller that opens this screen for
            // several groups can tell which group the answer belongs to.
            setResult(RESULT_OK, new Intent()
                    .putExtra("RESULT_QUESTION", questions.get(position))
                    .putExtra("ARG_GROUP_INDEX", mGroupIndex));
            finish();
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_choose_question;
    }
}
