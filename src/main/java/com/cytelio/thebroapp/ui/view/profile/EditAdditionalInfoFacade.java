package com.cytelio.thebroapp.ui.view.profile;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.deomainModel.QuestionObject;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.listeners.AdditionalInfoListener;
import com.cytelio.thebroapp.util.QuestionGroupsEnum;

import java.util.List;

/**
 * One row per question group (personality, experience, dating): the chosen question, which opens
 * the question chooser when tapped, and the answer typed under it.
 */
public class EditAdditionalInfoFacade extends LinearLayout {

    private final TextView[] mQuestionViews = new TextView[QuestionGroupsEnum.values().length];
    private final EditText[] mAnswerViews = new EditText[QuestionGroupsEnum.values().length];
    private final int[] mQuestionIds = new int[QuestionGroupsEnum.values().length];

    public EditAdditionalInfoFacade(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The list holds one entry per group, in group order, as ProfileUtils.getAdditionalInfo builds
     * it.
     */
    public void fillAdditionalInfo(List<QuestionObject> questions, @NonNull AdditionalInfoListener listener) {
        removeAllViews();
        for (QuestionGroupsEnum group : QuestionGroupsEnum.values()) {
            final int index = group.getIndex();
            QuestionObject question = index < questions.size() ? questions.get(index) : null;

            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_edit_additional_info, this, false);
            TextView questionView = row.findViewById(R.id.question);
            EditText answerView = row.findViewById(R.id.answer);
            mQuestionViews[index] = questionView;
            mAnswerViews[index] = answerView;

            if (question == null || question.isEmpty()) {
                mQuestionIds[index] = 0;
                questionView.setText(group.getDefaultTitleRes());
            } else {
                mQuestionIds[index] = question.getQuestionObject().getId();
                questionView.setText(question.getQuestion());
                answerView.setText(question.getAnswer());
            }
            answerView.setEnabled(mQuestionIds[index] != 0);

            questionView.setOnClickListener(v -> listener.startQuestionChooser(index, mQuestionIds[index]));
            answerView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mQuestionIds[index] != 0) {
                        listener.setAnswer(index, s.toString());
                    }
                }
            });
            addView(row);
        }
    }

    /**
     * Shows a newly chosen question for the group and empties its answer field for a new answer.
     */
    public void updateViewData(int groupIndex, TypeModel question) {
        if (groupIndex < 0 || groupIndex >= mQuestionViews.length || mQuestionViews[groupIndex] == null) {
            return;
        }
        mQuestionIds[groupIndex] = question.getId();
        mQuestionViews[groupIndex].setText(question.getName());
        EditText answerView = mAnswerViews[groupIndex];
        answerView.setText(null);
        answerView.setEnabled(true);
        answerView.requestFocus();
    }

    /**
     * 0 when every chosen question has an answer. Otherwise the Y offset of the first unanswered
     * field inside this facade (always above 0, as the field sits under its question), with the
     * error shown on it.
     */
    public int isValidData() {
        for (int i = 0; i < mAnswerViews.length; i++) {
            EditText answerView = mAnswerViews[i];
            if (answerView != null && mQuestionIds[i] != 0 && TextUtils.isEmpty(answerView.getText().toString().trim())) {
                answerView.setError(getContext().getString(R.string.str_answer_required));
                answerView.requestFocus();
                return ((View) answerView.getParent()).getTop() + answerView.getTop();
            }
        }
        return 0;
    }
}
