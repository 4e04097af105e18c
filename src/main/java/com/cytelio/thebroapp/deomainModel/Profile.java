/*
 * Holds one user's profile as a Realm-stored object that Gson also fills straight from JSON, each
 * field's @SerializedName giving the key it is read from and written to. Data comes in through
 * Gson or the setters, is stored by Realm under the numeric id primary key, and goes out through
 * the getters. Several getters implement UserData, so callers can reach the same profile through
 * that interface. The only logic beyond plain access is the photo check, where hasPhotos asks
 * hasDefaultPhoto whether the picture list is just the placeholder. On an object that Realm
 * manages, setters must run inside a write transaction, and all access must stay on the thread
 * that owns the Realm instance.
 */
package com.cytelio.thebroapp.deomainModel;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Extending RealmObject makes the class a Realm model, so its instance fields become stored
 * columns, while the static constants below are not stored.
 */
public class Profile extends RealmObject implements UserData {

    public static final String ACCESSED = "accessed";
    public static final String AVATAR = "avatar";
    public static final String AVATAR_IS_BRO = "avatar_is_bro";
    public static final String BIRTHDAY = "birthday";
    public static final String BODY_TYPE = "bodyType";
    public static final String BRO_TYPE = "broType";
    public static final String CITY = "city";
    public static final String COLOR_HAIR = "color_hair";
    public static final String COLOR_SKIN = "color_skin";
    public static final String DATING = "dating";
    public static final String DATING_QUESTIONS = "datingQuestions";
    public static final String EMAIL = "email";
    public static final String ETHNICITY_TYPE = "ethnicityType";
    public static final String EXPERIENCE = "experience";
    public static final String EXPERIENCE_QUESTIONS = "experienceQuestions";
    public static final String FILTER_AGE = "filter_age";
    public static final String FILTER_BODY_TYPE = "filterBodyType";
    public static final String FILTER_BRO_TYPE = "filterBroType";
    public static final String FILTER_DISTANCE = "filter_distance";
    public static final String FILTER_ETHNICITY_TYPE = "filterEthnicityType";
    public static final String FILTER_HEIGHT = "filter_height";
    public static final String FILTER_HIV_STATUS = "filterHivStatus";
    public static final String FILTER_LOOKING_FOR_TYPE = "filterLookingForType";
    public static final String FIRST_NAME = "first_name";
    public static final String GENDER = "gender";
    public static final String HEIGHT = "height";
    public static final String HIDE_DISTANCE = "hide_distance";
    public static final String HIV_STATUS_TYPE = "hivStatusType";
    public static final String ID = "id";
    public static final String INFO = "info";
    public static final String IS_DISABLED = "is_disabled";
    public static final String IS_NEW = "is_new";
    public static final String IS_PREMIUM = "is_premium";
    public static final String LAST_NAME = "last_name";
    public static final String LATITUDE = "latitude";
    public static final String LINK_FACEBOOK = "link_facebook";
    public static final String LINK_INSTAGRAM = "link_instagram";
    public static final String LINK_LINKEDIN = "link_linkedin";
    public static final String LINK_SNAPCHAT = "link_snapchat";
    public static final String LINK_TWITTER = "link_twitter";
    public static final String LONGITUDE = "longitude";
    public static final String LOOKING_FOR_TYPE = "lookingForType";
    public static final String PERSONALITY = "personality";
    public static final String PERSONALITY_QUESTIONS = "personalityQuestions";
    public static final String PREMIUM_EXPIRE = "premium_expire";
    public static final String PUSH_BUMP = "push_bump";
    public static final String PUSH_MATCH = "push_match";
    public static final String PUSH_MESSAGE = "push_message";
    public static final String PUSH_SOUND = "push_sound";
    public static final String SEND_EMAIL = "send_email";
    /**
     * The constant's name and its value differ: SORT_ORDER holds "sort_type", the key the
     * sortOrder field is serialized under.
     */
    public static final String SORT_ORDER = "sort_type";
    public static final String TRAVEL = "travel";
    public static final String USERNAME = "username";
    /**
     * Spelled "usersPictures" to match the JSON key of the userPictures field, not the field's own
     * name.
     */
    public static final String USER_PICTURES = "usersPictures";

    /**
     * Realm primary key: at most one stored Profile may have a given id, and Realm finds and
     * updates the stored row by it. Gson fills it from the "id" key.
     */
    @PrimaryKey
    @SerializedName("id")
    private            long                      id;
    @SerializedName("email")
    private            String                    email;
    @SerializedName("accessed")
    @Nullable
    private            String                    accessed;
    @SerializedName("username")
    private            String                    username;
    @SerializedName("birthday")
    private            String                    birthday;
    @SerializedName("gender")
    private            String                    gender;
    @SerializedName("info")
    @Nullable
    private            String                    info;
    /**
     * Kept as a float with no unit or range applied here, so whatever number arrives under
     * "height" is stored unchanged.
     */
    @SerializedName("height")
    private            float                     height;
    @SerializedName("broType")
    @Nullable
    private            String                    broType;
    @SerializedName("bodyType")
    @Nullable
    private            String                    bodyType;
    @SerializedName("color_hair")
    private            String                    colorHair;
    @SerializedName("color_skin")
    private            String                    colorSkin;
    /**
     * The Java name and the JSON key differ here (avatarUrl vs "avatar"), so code that works by
     * key must use AVATAR, and code that works by field must use avatarUrl.
     */
    @SerializedName("avatar")
    private            String                    avatarUrl;
    @SerializedName("city")
    private            String                    city;
    @SerializedName("ethnicityType")
    @Nullable
    private            String                    ethnicityType;
    @SerializedName("hivStatusType")
    @Nullable
    private            String                    hivStatusType;
    /**
     * A Realm to-many link to UserPicture objects. hasPhotos and hasDefaultPhoto read it without a
     * null check, so it must be set before either is called.
     */
    @SerializedName("usersPictures")
    private RealmList<UserPicture>      userPictures;
    /**
     * An int with no bounds check here; if "filter_distance" is missing from the JSON it stays 0.
     */
    @SerializedName("filter_distance")
    private            int                       filterDistance;
    /**
     * Each filter*Array field is held as one String despite its name. This class never splits or
     * parses it, so its format is whatever the caller stores.
     */
    @SerializedName("filter_age")
    private            String                    filterAgeArray;
    @SerializedName("filter_height")
    private            String                    filterHeightArray;
    @SerializedName("filterBroType")
    private            String                    filterBroTypeArray;
    @SerializedName("filterBodyType")
    private            String                    filterBodyTypeArray;
    @SerializedName("filterEthnicityType")
    private            String                    filterEthnicityTypeArray;
    @SerializedName("filterHivStatus")
    private            String                    filterHivStatusArray;
    @SerializedName("filterLookingForType")
    private            String                    filterLookingForTypeArray;
    /**
     * The push and email settings are longs, not booleans. The class passes the numbers through
     * unchanged and gives no meaning to any value.
     */
    @SerializedName("push_message")
    private            long                      pushMessage;
    @SerializedName("push_match")
    private            long                      pushMatch;
    @SerializedName("push_bump")
    private            long                      pushBump;
    @SerializedName("push_sound")
    private            long                      pushSound;
    @SerializedName("send_email")
    private            long                      sendEmail;
    @SerializedName("hide_distance")
    private            long                      hideDistance;
    @SerializedName("link_facebook")
    @Nullable
    private            String                    linkFacebook;
    @SerializedName("link_instagram")
    @Nullable
    private            String                    linkInstagram;
    @SerializedName("link_twitter")
    @Nullable
    private            String                    linkTwitter;
    @SerializedName("link_linkedin")
    @Nullable
    private            String                    linkLinkedin;
    /**
     * The user's own looking-for value, stored under "lookingForType". The separate
     * filterLookingForTypeArray sits under "filterLookingForType"; both are plain Strings.
     */
    @SerializedName("lookingForType")
    private            String                    lookingForTypeArray;
    /**
     * An int read from the JSON key "sort_type"; nothing here maps numbers to particular orders.
     */
    @SerializedName("sort_type")
    private            int                       sortOrder;
    @SerializedName("first_name")
    private            String                    firstName;
    @SerializedName("last_name")
    private            String                    lastName;
    /**
     * Field premium is read from the key "is_premium"; if that key is missing, it stays false.
     */
    @SerializedName("is_premium")
    private            boolean                   premium;
    /**
     * A String, not a date type. It is set independently of premium, and nothing here compares the
     * two or checks it against the current time.
     */
    @SerializedName("premium_expire")
    private            String                    premiumExpire;
    /**
     * Stored under "avatar_is_bro" and set apart from avatarUrl; nothing here checks one against
     * the other.
     */
    @SerializedName("avatar_is_bro")
    private            boolean                   isBroAvatar;
    /**
     * latitude and longitude are doubles with a Java default of 0.0, so a profile whose JSON lacks
     * them reads as 0.0, 0.0 rather than as unknown.
     */
    @SerializedName("latitude")
    private            double                    latitude;
    @SerializedName("longitude")
    private            double                    longitude;
    @SerializedName("is_new")
    private            boolean                   isNew;
    /**
     * Each questions/answers pair (personality, experience, dating) is two separate nullable
     * Strings. The class does not tie them together, so one can be set while the other is null.
     */
    @Nullable
    @SerializedName("personalityQuestions")
    private            String                    personalityQuestions;
    @Nullable
    @SerializedName("personality")
    private            String                    personality;
    @Nullable
    @SerializedName("experienceQuestions")
    private            String                    experienceQuestions;
    @Nullable
    @SerializedName("experience")
    private            String                    experience;
    @Nullable
    @SerializedName("datingQuestions")
    private            String                    datingQuestions;
    @Nullable
    @SerializedName("dating")
    private            String                    dating;
    @SerializedName("link_snapchat")
    private            String                    linkSnapchat;
    /**
     * Field travelMode is stored under the JSON key "travel", the value of the TRAVEL constant.
     */
    @SerializedName("travel")
    private            String                    travelMode;
    @SerializedName("is_disabled")
    private            boolean                   isDisabled;

    /**
     * Realm needs a public no-argument constructor to build instances, and Gson uses it too, so
     * every field starts at its Java default until it is set.
     */
    public Profile() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    /**
     * Static, so it returns the key string held by ID, never a profile's id; use getId for the
     * instance value.
     */
    public static String getID() {
        return ID;
    }

    /**
     * Returns the instance's primary key, which is 0 until Gson or setId assigns it.
     */
    public long getId() {
        return id;
    }

    /**
     * Realm rejects a change to the primary key of an object it already manages, so set the id
     * before the object is copied into Realm.
     */
    public void setId(final long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(final boolean premium) {
        this.premium = premium;
    }

    @Nullable
    public String getAccessed() {
        return accessed;
    }

    public void setAccessed(@Nullable final String accessed) {
        this.accessed = accessed;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * The field is isNew and its JSON key is "is_new"; this setter and isNew() are the only code
     * paths here that touch it.
     */
    public void setNew(final boolean aNew) {
        isNew = aNew;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(final String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(final String gender) {
        this.gender = gender;
    }

    @Nullable
    public String getInfo() {
        return info;
    }

    public void setInfo(@Nullable final String info) {
        this.info = info;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(final float height) {
        this.height = height;
    }

    @Nullable
    @Override
    public String getBroType() {
        return broType;
    }

    public void setBroType(@Nullable final String broType) {
        this.broType = broType;
    }

    @Nullable
    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(@Nullable final String bodyType) {
        this.bodyType = bodyType;
    }

    public String getColorHair() {
        return colorHair;
    }

    public void setColorHair(final String colorHair) {
        this.colorHair = colorHair;
    }

    public String getColorSkin() {
        return colorSkin;
    }

    public void setColorSkin(final String colorSkin) {
        this.colorSkin = colorSkin;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isBroAvatar() {
        return isBroAvatar;
    }

    public void setBroAvatar(final boolean broAvatar) {
        isBroAvatar = broAvatar;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    @Override
    public RealmList<UserPicture> getUserPictures() {
        return userPictures;
    }

    /**
     * Stores the given list reference. hasPhotos reads this list next, so passing null makes that
     * call throw.
     */
    public void setUserPictures(final RealmList<UserPicture> userPictures) {
        this.userPictures = userPictures;
    }

    @Nullable
    public String getEthnicityType() {
        return ethnicityType;
    }

    public void setEthnicityType(@Nullable final String ethnicityType) {
        this.ethnicityType = ethnicityType;
    }

    @Nullable
    public String getHivStatusType() {
        return hivStatusType;
    }

    public void setHivStatusType(@Nullable final String hivStatusType) {
        this.hivStatusType = hivStatusType;
    }

    public String getLookingForTypeArray() {
        return lookingForTypeArray;
    }

    public void setLookingForTypeArray(final String lookingForTypeArray) {
        this.lookingForTypeArray = lookingForTypeArray;
    }

    public int getFilterDistance() {
        return filterDistance;
    }

    public void setFilterDistance(final int filterDistance) {
        this.filterDistance = filterDistance;
    }

    public String getFilterAgeArray() {
        return filterAgeArray;
    }

    public void setFilterAgeArray(final String filterAgeArray) {
        this.filterAgeArray = filterAgeArray;
    }

    public String getFilterHeightArray() {
        return filterHeightArray;
    }

    public void setFilterHeightArray(final String filterHeightArray) {
        this.filterHeightArray = filterHeightArray;
    }

    public String getFilterBroTypeArray() {
        return filterBroTypeArray;
    }

    public void setFilterBroTypeArray(final String filterBroTypeArray) {
        this.filterBroTypeArray = filterBroTypeArray;
    }

    public String getFilterBodyTypeArray() {
        return filterBodyTypeArray;
    }

    public void setFilterBodyTypeArray(final String filterBodyTypeArray) {
        this.filterBodyTypeArray = filterBodyTypeArray;
    }

    public String getFilterEthnicityTypeArray() {
        return filterEthnicityTypeArray;
    }

    public void setFilterEthnicityTypeArray(final String filterEthnicityTypeArray) {
        this.filterEthnicityTypeArray = filterEthnicityTypeArray;
    }

    public String getFilterHivStatusArray() {
        return filterHivStatusArray;
    }

    public void setFilterHivStatusArray(final String filterHivStatusArray) {
        this.filterHivStatusArray = filterHivStatusArray;
    }

    public String getFilterLookingForTypeArray() {
        return filterLookingForTypeArray;
    }

    public void setFilterLookingForTypeArray(final String filterLookingForTypeArray) {
        this.filterLookingForTypeArray = filterLookingForTypeArray;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Nullable
    @Override
    public String getPersonalityQuestions() {
        return personalityQuestions;
    }

    public void setPersonalityQuestions(@Nullable final String personalityQuestions) {
        this.personalityQuestions = personalityQuestions;
    }

    @Nullable
    @Override
    public String getPersonality() {
        return personality;
    }

    public void setPersonality(@Nullable final String personality) {
        this.personality = personality;
    }

    @Nullable
    @Override
    public String getExperienceQuestions() {
        return experienceQuestions;
    }

    public void setExperienceQuestions(@Nullable final String experienceQuestions) {
        this.experienceQuestions = experienceQuestions;
    }

    @Nullable
    @Override
    public String getExperience() {
        return experience;
    }

    public void setExperience(@Nullable final String experience) {
        this.experience = experience;
    }

    @Nullable
    @Override
    public String getDatingQuestions() {
        return datingQuestions;
    }

    public void setDatingQuestions(@Nullable final String datingQuestions) {
        this.datingQuestions = datingQuestions;
    }

    @Nullable
    @Override
    public String getDating() {
        return dating;
    }

    public void setDating(@Nullable final String dating) {
        this.dating = dating;
    }

    public long getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(final long pushMessage) {
        this.pushMessage = pushMessage;
    }

    public long getPushMatch() {
        return pushMatch;
    }

    public void setPushMatch(final long pushMatch) {
        this.pushMatch = pushMatch;
    }

    public long getPushBump() {
        return pushBump;
    }

    public void setPushBump(final long pushBump) {
        this.pushBump = pushBump;
    }

    public long getPushSound() {
        return pushSound;
    }

    public void setPushSound(final long pushSound) {
        this.pushSound = pushSound;
    }

    public long getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(final long sendEmail) {
        this.sendEmail = sendEmail;
    }

    /**
     * hideDistance is a long, like the push settings, and is returned unchanged with no conversion
     * to a flag.
     */
    public long getHideDistance() {
        return hideDistance;
    }

    public void setHideDistance(final long hideDistance) {
        this.hideDistance = hideDistance;
    }

    @Nullable
    @Override
    public String getLinkFacebook() {
        return linkFacebook;
    }

    public void setLinkFacebook(@Nullable final String linkFacebook) {
        this.linkFacebook = linkFacebook;
    }

    @Nullable
    @Override
    public String getLinkInstagram() {
        return linkInstagram;
    }

    public void setLinkInstagram(@Nullable final String linkInstagram) {
        this.linkInstagram = linkInstagram;
    }

    @Nullable
    @Override
    public String getLinkTwitter() {
        return linkTwitter;
    }

    public void setLinkTwitter(@Nullable final String linkTwitter) {
        this.linkTwitter = linkTwitter;
    }

    @Nullable
    @Override
    public String getLinkLinkedin() {
        return linkLinkedin;
    }

    public void setLinkLinkedin(@Nullable final String linkLinkedin) {
        this.linkLinkedin = linkLinkedin;
    }

    /**
     * Returns true only when the list holds at least one picture and is not just the placeholder.
     * An empty list gives false at the size check, and hasDefaultPhoto is skipped. A single
     * placeholder picture makes hasDefaultPhoto true, so the result is false. Two pictures give
     * true even if one of them is the placeholder.
     */
    public boolean hasPhotos() {
        return userPictures.size() > 0 && !hasDefaultPhoto();
    }

    // A single picture from "bro_faces" is the placeholder avatar, not a real photo
    private boolean hasDefaultPhoto() {
        // size() == 1 is checked first, so get(0) is reached only when the list has exactly one
        // element, and that picture's URL must be non-null because contains is called on it. The
        // match can fall anywhere in the URL, not only at its start.
        return userPictures.size() == 1 && userPictures.get(0).getPictureUrl().contains("bro_faces");
    }

    public String getPremiumExpire() {
        return premiumExpire;
    }

    public void setPremiumExpire(final String premiumExpire) {
        this.premiumExpire = premiumExpire;
    }

    @Override
    public String getLinkSnapchat() {
        return linkSnapchat;
    }

    public void setLinkSnapchat(final String linkSnapchat) {
        this.linkSnapchat = linkSnapchat;
    }

    public String getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(final String travelMode) {
        this.travelMode = travelMode;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(final boolean disabled) {
        isDisabled = disabled;
    }

    /**
     * Builds the text from every field by Java name, not by JSON key. Null Strings print as 'null'
     * inside the quotes, and userPictures is printed through the list's own toString. The output
     * carries email, names and coordinates along with everything else in the profile.
     */
    @Override
    public String toString() {
        return "Profile{" +
               "id=" + id +
               ", email='" + email + '\'' +
               ", accessed='" + accessed + '\'' +
               ", isNew=" + isNew +
               ", username='" + username + '\'' +
               ", birthday='" + birthday + '\'' +
               ", gender='" + gender + '\'' +
               ", info='" + info + '\'' +
               ", height=" + height +
               ", premium=" + premium +
               ", broType='" + broType + '\'' +
               ", bodyType='" + bodyType + '\'' +
               ", colorHair='" + colorHair + '\'' +
               ", colorSkin='" + colorSkin + '\'' +
               ", avatarUrl='" + avatarUrl + '\'' +
               ", isBroAvatar=" + isBroAvatar +
               ", latitude=" + latitude +
               ", longitude=" + longitude +
               ", city='" + city + '\'' +
               ", userPictures=" + userPictures +
               ", ethnicityType='" + ethnicityType + '\'' +
               ", hivStatusType='" + hivStatusType + '\'' +
               ", lookingForTypeArray='" + lookingForTypeArray + '\'' +
               ", filterDistance=" + filterDistance +
               ", filterAgeArray='" + filterAgeArray + '\'' +
               ", filterHeightArray='" + filterHeightArray + '\'' +
               ", filterBroTypeArray='" + filterBroTypeArray + '\'' +
               ", filterBodyTypeArray='" + filterBodyTypeArray + '\'' +
               ", filterEthnicityTypeArray='" + filterEthnicityTypeArray + '\'' +
               ", filterHivStatusArray='" + filterHivStatusArray + '\'' +
               ", filterLookingForTypeArray='" + filterLookingForTypeArray + '\'' +
               ", personalityQuestions='" + personalityQuestions + '\'' +
               ", personality='" + personality + '\'' +
               ", experienceQuestions='" + experienceQuestions + '\'' +
               ", experience='" + experience + '\'' +
               ", datingQuestions='" + datingQuestions + '\'' +
               ", dating='" + dating + '\'' +
               ", pushMessage=" + pushMessage +
               ", pushMatch=" + pushMatch +
               ", pushBump=" + pushBump +
               ", pushSound=" + pushSound +
               ", sendEmail=" + sendEmail +
               ", hideDistance=" + hideDistance +
               ", linkFacebook='" + linkFacebook + '\'' +
               ", linkInstagram='" + linkInstagram + '\'' +
               ", linkTwitter='" + linkTwitter + '\'' +
               ", linkLinkedin='" + linkLinkedin + '\'' +
               ", sortOrder=" + sortOrder +
               ", firstName='" + firstName + '\'' +
               ", lastName='" + lastName + '\'' +
               ", premiumExpire='" + premiumExpire + '\'' +
               ", linkSnapchat='" + linkSnapchat + '\'' +
               ", travelMode='" + travelMode + '\'' +
               ", isDisabled=" + isDisabled +
               '}';
    }
}
