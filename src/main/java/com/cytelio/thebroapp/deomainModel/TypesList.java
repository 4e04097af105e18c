/*
 * A Realm-stored record that Gson fills from JSON, holding one string for each type or question
 * list under the key names declared as constants. The constructor gives every new instance primary
 * key 1, so freshly built copies all point at the same stored row unless setId changes it. The
 * getters and setters only read and write the fields. Nothing here parses or checks the stored
 * strings.
 */
package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings("all")
public class TypesList extends RealmObject {

    /**
     * This is the default primary key that every constructor-built instance shares.
     */
    private static final int SINGLETON_ID = 1;

    public static final String BRO_TYPE = "bro_type";
    public static final String BODY_TYPE = "body_type";
    public static final String ETHNICITY_TYPE = "ethnicity_type";
    public static final String HIV_STATUS_TYPE = "hiv_status_type";
    public static final String LOOKING_FOR_TYPE = "looking_for_type";
    public static final String PERSONALITY_QUESTIONS = "personality_questions";
    public static final String EXPERIENCE_QUESTIONS = "experience_questions";
    public static final String DATING_QUESTIONS = "dating_questions";
    public static final String REPORT_TYPE = "report_type";

    private static final String ID = "id";
    /**
     * Realm keeps primary keys unique, so a second object with the same id cannot be added as a
     * separate row.
     */
    @PrimaryKey
    @SerializedName(ID)
    private int id;

    /**
     * Each list is kept as one raw string exactly as received, with no parsing or validation.
     */
    @SerializedName(BRO_TYPE)
    private String broType;

    @SerializedName(BODY_TYPE)
    private String bodyType;

    @SerializedName(ETHNICITY_TYPE)
    private String ethnicityType;

    @SerializedName(HIV_STATUS_TYPE)
    private String hivStatusType;

    @SerializedName(LOOKING_FOR_TYPE)
    private String lookingForType;

    @SerializedName(PERSONALITY_QUESTIONS)
    private String personalityQuestions;

    @SerializedName(EXPERIENCE_QUESTIONS)
    private String experienceQuestions;

    @SerializedName(DATING_QUESTIONS)
    private String datingQuestions;

    @SerializedName(REPORT_TYPE)
    private String reportType;

    /**
     * Gson calls this no-arg constructor when one exists, so id is 1 before the JSON is applied. A
     * JSON "id" value, such as 7, then overwrites it, and without one it stays 1. Realm also needs
     * a public no-arg constructor on a RealmObject.
     */
    public TypesList() {
        id = SINGLETON_ID;
    }

    public int getId() {
        return id;
    }

    public String getBroType() {
        return broType;
    }

    public String getBodyType() {
        return bodyType;
    }

    public String getEthnicityType() {
        return ethnicityType;
    }

    public String getHivStatusType() {
        return hivStatusType;
    }

    public String getLookingForType() {
        return lookingForType;
    }

    public String getPersonalityQuestions() {
        return personalityQuestions;
    }

    public String getExperienceQuestions() {
        return experienceQuestions;
    }

    public String getDatingQuestions() {
        return datingQuestions;
    }

    public String getReportType() {
        return reportType;
    }

    /**
     * Calling this moves the object off the shared key 1 to a separate primary key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setBroType(String broType) {
        this.broType = broType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public void setEthnicityType(String ethnicityType) {
        this.ethnicityType = ethnicityType;
    }

    public void setHivStatusType(String hivStatusType) {
        this.hivStatusType = hivStatusType;
    }

    public void setLookingForType(String lookingForType) {
        this.lookingForType = lookingForType;
    }

    public void setPersonalityQuestions(String personalityQuestions) {
        this.personalityQuestions = personalityQuestions;
    }

    public void setExperienceQuestions(String experienceQuestions) {
        this.experienceQuestions = experienceQuestions;
    }

    public void setDatingQuestions(String datingQuestions) {
        this.datingQuestions = datingQuestions;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
