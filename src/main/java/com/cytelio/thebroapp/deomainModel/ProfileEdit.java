/*
 * Builds a partial profile update as a map from field keys to new values, holding only the fields
 * a caller has set. Each setter stores one entry and returns this so that edits chain, and calling
 * a setter again replaces the earlier value. Callers inspect the result with containsKey, getByKey
 * or getStringByKey, or take the whole map through getMap. The public constants name the same keys
 * that the setters write.
 */
package com.cytelio.thebroapp.deomainModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProfileEdit {
    /**
     * These constants must match the literal strings used in the setters below, because lookups
     * through getByKey or containsKey rely on the two being the same text.
     */
    public static final String EMAIL = "email";
    public static final String USERNAME = "username";
    public static final String BIRTHDAY = "birthday";
    public static final String BRO_TYPE = "bro_type";
    public static final String HEIGHT = "height";
    public static final String BODY_TYPE = "body_type";
    public static final String COLOR_SKIN = "color_skin";
    public static final String COLOR_HAIR = "color_hair";
    public static final String ETHNICITY_TYPE = "ethnicity_type";
    public static final String HIV_STATUS_TYPE = "hiv_status_type";
    public static final String LOOKING_FOR_TYPE = "looking_for_type";
    public static final String INFO = "info";
    public static final String CITY = "city";
    public static final String PERSONALITY = "personality";
    public static final String PERSONALITY_QUESTIONS = "personality_questions";
    public static final String EXPERIENCE = "experience";
    public static final String EXPERIENCE_QUESTIONS = "experience_questions";
    public static final String DATING = "dating";
    public static final String DATING_QUESTIONS = "dating_questions";
    public static final String LINK_FACEBOOK = "link_facebook";
    public static final String LINK_SNAPCHAT = "link_snapchat";
    public static final String LINK_INSTAGRAM = "link_instagram";
    public static final String LINK_TWITTER = "link_twitter";
    public static final String LINK_LINKEDIN = "link_linkedin";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";

    /**
     * Values keep the types the setters give them: String for text fields, Integer for type ids
     * and question ids, Float for height, and a bracketed String for the looking-for list.
     */
    private final Map<String, Object> map = new HashMap<>();

    /**
     * HashMap accepts null, so passing null still adds the key; containsKey then reports true
     * while getByKey returns null.
     */
    public ProfileEdit setEmail(String email) {
        map.put("email", email);
        return this;
    }

    public ProfileEdit setUsername(String username) {
        map.put("username", username);
        return this;
    }

    public ProfileEdit setBirthday(String birthday) {
        map.put("birthday", birthday);
        return this;
    }

    public ProfileEdit setBroType(int broType) {
        map.put("bro_type", broType);
        return this;
    }

    public ProfileEdit setBodyType(int bodyType) {
        map.put("body_type", bodyType);
        return this;
    }

    public ProfileEdit setColorHair(String colorHair) {
        map.put("color_hair", colorHair);
        return this;
    }

    public ProfileEdit setColorSkin(String colorSkin) {
        map.put("color_skin", colorSkin);
        return this;
    }

    /**
     * The float is boxed to a Float, so reading it back with getStringByKey throws
     * ClassCastException.
     */
    public ProfileEdit setHeight(float height) {
        map.put("height", height);
        return this;
    }

    public ProfileEdit setEthnicityType(int ethnicityType) {
        map.put("ethnicity_type", ethnicityType);
        return this;
    }

    public ProfileEdit setHivStatusType(int hivStatusType) {
        map.put("hiv_status_type", hivStatusType);
        return this;
    }

    /**
     * Flattened with Arrays.toString, so {1, 3} is stored as "[1, 3]" and an empty array as "[]".
     */
    public ProfileEdit setLookingForTypes(Integer[] lookingForTypes) {
        map.put("looking_for_type", Arrays.toString(lookingForTypes));
        return this;
    }

    public ProfileEdit setAboutInfo(String info) {
        map.put("info", info);
        return this;
    }

    /**
     * Each profile section uses two keys: this int goes under personality_questions, while the
     * string given to setPersonality goes under personality; experience and dating follow the same
     * pairing.
     */
    public ProfileEdit setPersonalityQuestion(int questionId) {
        map.put("personality_questions", questionId);
        return this;
    }

    public ProfileEdit setPersonality(String question) {
        map.put("personality", question);
        return this;
    }

    public ProfileEdit setExperienceQuestion(int questionId) {
        map.put("experience_questions", questionId);
        return this;
    }

    public ProfileEdit setExperience(String question) {
        map.put("experience", question);
        return this;
    }

    public ProfileEdit setDatingQuestion(int questionId) {
        map.put("dating_questions", questionId);
        return this;
    }

    public ProfileEdit setDating(String question) {
        map.put("dating", question);
        return this;
    }

    public ProfileEdit setLinkFacebook(String linkFacebook) {
        map.put(LINK_FACEBOOK, linkFacebook);
        return this;
    }

    public ProfileEdit setlinkSnapchat(String linkSnapchat) {
        map.put("link_snapchat", linkSnapchat);
        return this;
    }

    public ProfileEdit setLinkInstagram(String linkInstagram) {
        map.put("link_instagram", linkInstagram);
        return this;
    }

    public ProfileEdit setLinkTwitter(String linkTwitter) {
        map.put("link_twitter", linkTwitter);
        return this;
    }

    public ProfileEdit setLinkLinkedin(String linkLinkedin) {
        map.put("link_linkedin", linkLinkedin);
        return this;
    }

    public ProfileEdit setFirstName(String firstName) {
        map.put(FIRST_NAME, firstName);
        return this;
    }

    public ProfileEdit setLastName(String lastName) {
        map.put(LAST_NAME, lastName);
        return this;
    }

    public ProfileEdit setCity(String city) {
        map.put("city", city);
        return this;
    }

    public Object getByKey(String key) {
        return map.get(key);
    }

    /**
     * Casts without checking, so it works only for keys whose setter takes a String; for bro_type,
     * height or the other numeric keys it throws ClassCastException, and an unset key gives null.
     */
    public String getStringByKey(String key) {
        return (String) map.get(key);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    /**
     * Returns the live map, so edits made through it change this object as well.
     */
    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * True until the first setter runs, because no method here removes entries.
     */
    public boolean isEmpty() {
        return map.isEmpty();
    }
}
