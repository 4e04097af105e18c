/*
 * Starts a question chooser from a previous answer and question type, and sets an answer.
 */
package com.cytelio.thebroapp.listeners;

public interface AdditionalInfoListener {
    void startQuestionChooser(int previousAnswerId, int questionType);

    void setAnswer(int answerId, String answer);
}
