/*
 * Names three question groups. Each carries an index, the key that ProfileUtils.getTypes takes to
 * load its questions, a default title and a screen title. The indices 0–2 match the order of the
 * entries that ProfileUtils.getAdditionalInfo returns.
 */
package com.cytelio.thebroapp.util;

import com.cytelio.thebroapp.R;

public enum QuestionGroupsEnum {
    PERSONALITY(0, "personality_questions", R.string.title_personality_default, R.string.title_personality_question),
    EXPERIENCE(1, "experience_questions", R.string.title_experience_default, R.string.title_experience_question),
    DATING(2, "dating_questions", R.string.title_dating_default, R.string.title_dating_question);

    private final int mIndex;
    private final String mQuestionKey;
    private final int mResId;
    private final int mActivityTitle;

    QuestionGroupsEnum(int index, String key, int resId, int activityTitle) {
        mIndex = index;
        mQuestionKey = key;
        mResId = resId;
        mActivityTitle = activityTitle;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getQuestionKey() {
        return mQuestionKey;
    }

    public int getDefaultTitleRes() {
        return mResId;
    }

    public int getActivityTitleRes() {
        return mActivityTitle;
    }

    /**
     * Scans the values in declaration order and returns the first one whose index matches, or null
     * for any other id.
     */
    public static QuestionGroupsEnum getGroupById(int id) {
        for (QuestionGroupsEnum groupEnum : QuestionGroupsEnum.values()) {
            if (groupEnum.getIndex() == id) {
                return groupEnum;
            }
        }
        return null;
    }
}
