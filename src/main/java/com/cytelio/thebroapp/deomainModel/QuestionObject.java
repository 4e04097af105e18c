/*
 * Pairs a TypeModel question with its string answer, both fixed at construction, and treats a null
 * question as empty.
 */
package com.cytelio.thebroapp.deomainModel;

public class QuestionObject {

    private final TypeModel mQuestion;
    private final String mAnswer;

    public QuestionObject(TypeModel question, String answer) {
        mQuestion = question;
        mAnswer = answer;
    }

    public TypeModel getQuestionObject() {
        return mQuestion;
    }

    public String getQuestion() {
        // A null question gives an empty string instead of a NullPointerException.
        return mQuestion != null ? mQuestion.getName() : "";
    }

    public String getAnswer() {
        return mAnswer;
    }

    public boolean isEmpty() {
        return mQuestion == null || mQuestion.isEmpty();
    }
}
