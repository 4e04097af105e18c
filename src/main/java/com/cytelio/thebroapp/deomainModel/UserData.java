/*
 * Read view of a user's question and answer texts, social links, pictures and type, implemented by
 * User. Eleven of the thirteen getters are @Nullable, so callers must handle missing values.
 */
package com.cytelio.thebroapp.deomainModel;

import androidx.annotation.Nullable;

import io.realm.RealmList;

public interface UserData {
    @Nullable
    String getPersonalityQuestions();
    @Nullable
    String getDating();
    @Nullable
    String getExperience();
    @Nullable
    String getPersonality();
    @Nullable
    String getDatingQuestions();
    @Nullable
    String getExperienceQuestions();
    String getLinkSnapchat();
    @Nullable
    String getLinkFacebook();
    @Nullable
    String getLinkInstagram();
    @Nullable
    String getLinkTwitter();
    @Nullable
    String getLinkLinkedin();
    RealmList<UserPicture> getUserPictures();
    @Nullable
    String getBroType();
}
