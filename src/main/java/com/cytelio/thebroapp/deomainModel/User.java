/*
 * Holds one user profile as both a Gson model and a Realm model: Gson fills the fields through
 * their @SerializedName keys, and Realm stores them with id as the primary key. Each public getter
 * and setter passes through a realmGet$ or realmSet$ method for the same field, so one code path
 * serves unmanaged objects and Realm-managed proxies. The pictures and travel values stay as raw
 * JSON strings. getSmallAvatarUrl parses the pictures string on demand, and the UserStatus methods
 * turn the favourite, match, bromance and travel values into icon flags. String constants repeat
 * the JSON key names.
 */
package com.cytelio.thebroapp.deomainModel;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.util.Utils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_cytelio_thebroapp_deomainModel_UserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Extending RealmObject makes this a Realm model. Implementing UserData and UserStatus lets other
 * code take only the profile texts or only the icon checks.
 */
public class User extends RealmObject
        implements UserData, UserStatus, com_cytelio_thebroapp_deomainModel_UserRealmProxyInterface {

    @SerializedName("city")
    private String city;
    /**
     * These are primitive doubles. When the JSON has no longitude or latitude, they stay at 0.0,
     * which looks the same as a real zero coordinate.
     */
    @SerializedName("longitude")
    private double longitude;
    /**
     * Raw integer from blocking_status. Nothing in this class reads meaning into its values, and
     * it is kept apart from the isBlocked flag.
     */
    @SerializedName("blocking_status")
    private int blockingStatus;
    @SerializedName("experienceQuestions")
    @Nullable
    private String experienceQuestions;
    @SerializedName("datingQuestions")
    @Nullable
    private String datingQuestions;
    @SerializedName("deleted")
    private boolean deleted;
    /**
     * An int rather than a boolean. showBromanceIcon treats any value above 0 as set, so 1 or 5
     * count while 0 and negatives do not.
     */
    @SerializedName("is_bromance")
    private int isBromance;
    /**
     * Realm primary key, so each stored User needs a distinct id. Realm matches on it when an
     * object with the same id is written again as an update.
     */
    @PrimaryKey
    @SerializedName("id")
    private String id;
    @SerializedName("broType")
    @Nullable
    private String broType;
    /**
     * Read from the key avatar. The small version of the picture comes from picturesObject
     * instead.
     */
    @SerializedName("avatar")
    private String avatarUrl;
    @SerializedName("bodyType")
    @Nullable
    private String bodyType;
    @SerializedName("experience")
    @Nullable
    private String experience;
    @SerializedName("dating")
    @Nullable
    private String dating;
    @SerializedName("info")
    @Nullable
    private String info;
    /**
     * A primitive float with no null state, so a missing height reads as 0.
     */
    @SerializedName("height")
    private float height;
    /**
     * Boxed Float so a missing distance stays null rather than 0. Unboxing getDistance() into a
     * float without a null check throws NullPointerException.
     */
    @SerializedName("distance")
    private Float distance;
    /**
     * Kept as the text the JSON sent; nothing here parses it as a date.
     */
    @SerializedName("match_date")
    private String matchDate;
    @SerializedName("is_match")
    private boolean isMatch;
    @SerializedName("is_blocked")
    private boolean isBlocked;
    @SerializedName("is_favorite")
    private boolean isFavorite;
    @SerializedName("accessed")
    private String accessed;
    @SerializedName("username")
    private String username;
    @SerializedName("birthday")
    private String birthday;
    /**
     * The JSON key is usersPictures, spelled with an s. Each UserPicture has its own primary key,
     * so Realm stores pictures as separate objects linked from this list.
     */
    @SerializedName("usersPictures")
    private RealmList<UserPicture> userPictures;
    @SerializedName("latitude")
    private double latitude;
    /**
     * Type values are kept as nullable strings; no mapping to fixed choices happens in this class.
     */
    @SerializedName("ethnicityType")
    @Nullable
    private String ethnicityType;
    @SerializedName("hivStatusType")
    @Nullable
    private String hivStatusType;
    @SerializedName("lookingForType")
    @Nullable
    private String lookingForType;
    @SerializedName("personalityQuestions")
    @Nullable
    private String personalityQuestions;
    @SerializedName("personality")
    @Nullable
    private String personality;
    /**
     * Filled from commonFriends and commonLikes, not from keys matching the field names.
     * COMMON_FRIENDS and COMMON_LIKES hold those keys.
     */
    @SerializedName("commonFriends")
    private RealmList<MutualFriend> mutualFriends;
    @SerializedName("commonLikes")
    private RealmList<MutualLike> mutualLikes;
    /**
     * The pictures value is kept as an unparsed JSON string. In this class only getSmallAvatarUrl
     * reads it and only realmSet$picturesObject writes it.
     */
    @SerializedName("pictures")
    private String picturesObject;
    /**
     * The travel value is kept as a raw string. showTravelIcon only tests whether it equals the
     * text false, so null or any other content makes the travel icon show.
     */
    @SerializedName("travel")
    private String travelCoordinatesObject;
    @SerializedName("color_skin")
    private String colorSkin;
    @SerializedName("color_hair")
    private String colorHair;
    /**
     * Social links are nullable strings kept as received; this class does not check their format.
     */
    @SerializedName("link_facebook")
    @Nullable
    private String linkFacebook;
    @SerializedName("link_instagram")
    @Nullable
    private String linkInstagram;
    @SerializedName("link_twitter")
    @Nullable
    private String linkTwitter;
    @SerializedName("link_linkedin")
    @Nullable
    private String linkLinkedin;
    @SerializedName("link_snapchat")
    @Nullable
    private String linkSnapchat;
    /**
     * Read from is_disabled; the field name drops the is_ prefix.
     */
    @SerializedName("is_disabled")
    private boolean disabled;

    /**
     * A plain new User() is not a RealmObjectProxy and so stays unmanaged. Only Realm's proxy
     * subclasses take this branch, which binds the object to its Realm before any field is read.
     */
    public User() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Public accessors call realmGet$ and realmSet$ instead of using the field. That way a Realm
     * proxy subclass that overrides those methods can serve stored values; reading the field
     * directly would bypass it.
     */
    public String getId() {
        return realmGet$id();
    }

    /**
     * Set the id before the object is first stored, because Realm rejects changes to the primary
     * key of a managed object.
     */
    public void setId(String id) {
        this.realmSet$id(id);
    }

    public String getAccessed() {
        return realmGet$accessed();
    }

    public void setAccessed(String accessed) {
        this.realmSet$accessed(accessed);
    }

    public Float getDistance() {
        return realmGet$distance();
    }

    public void setDistance(Float distance) {
        this.realmSet$distance(distance);
    }

    public boolean isFavorite() {
        return realmGet$isFavorite();
    }

    public void setIsFavorite(boolean isFavorite) {
        this.realmSet$isFavorite(isFavorite);
    }

    public boolean isMatch() {
        return realmGet$isMatch();
    }

    /**
     * Returns the raw int despite the is- prefix. Compare it with > 0, as showBromanceIcon does.
     */
    public int isBromance() {
        return realmGet$isBromance();
    }

    /**
     * With isMatch true, a positive value moves the user from the match icon to the bromance icon.
     */
    public void setBromance(int bromance) {
        realmSet$isBromance(bromance);
    }

    public void setIsMatch(boolean isMatch) {
        this.realmSet$isMatch(isMatch);
    }

    public String getMatchDate() {
        return realmGet$matchDate();
    }

    public void setMatchDate(String matchDate) {
        this.realmSet$matchDate(matchDate);
    }

    /**
     * isBlocked and blockingStatus are stored and set separately; neither setter updates the
     * other.
     */
    public boolean isBlocked() {
        return realmGet$isBlocked();
    }

    public void setIsBlocked(boolean isBlocked) {
        this.realmSet$isBlocked(isBlocked);
    }

    public int getBlockingStatus() {
        return realmGet$blockingStatus();
    }

    public void setBlockingStatus(int blockingStatus) {
        this.realmSet$blockingStatus(blockingStatus);
    }

    /**
     * deleted and disabled are independent flags, and none of the icon checks below look at them.
     */
    public boolean isDeleted() {
        return realmGet$deleted();
    }

    public void setDeleted(boolean deleted) {
        this.realmSet$deleted(deleted);
    }

    public boolean isDisabled() {
        return realmGet$disabled();
    }

    public void setDisabled(boolean disabled) {
        this.realmSet$disabled(disabled);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        this.realmSet$username(username);
    }

    public String getBirthday() {
        return realmGet$birthday();
    }

    public void setBirthday(String birthday) {
        this.realmSet$birthday(birthday);
    }

    @Nullable
    public String getInfo() {
        return realmGet$info();
    }

    public void setInfo(@Nullable String info) {
        this.realmSet$info(info);
    }

    public float getHeight() {
        return realmGet$height();
    }

    public void setHeight(float height) {
        this.realmSet$height(height);
    }

    @Nullable
    @Override
    public String getBroType() {
        return realmGet$broType();
    }

    public void setBroType(@Nullable String broType) {
        this.realmSet$broType(broType);
    }

    @Nullable
    public String getBodyType() {
        return realmGet$bodyType();
    }

    public void setBodyType(@Nullable String bodyType) {
        this.realmSet$bodyType(bodyType);
    }

    public String getColorHair() {
        return realmGet$colorHair();
    }

    public void setColorHair(String colorHair) {
        this.realmSet$colorHair(colorHair);
    }

    public String getColorSkin() {
        return realmGet$colorSkin();
    }

    public void setColorSkin(String colorSkin) {
        this.realmSet$colorSkin(colorSkin);
    }

    public String getAvatarUrl() {
        return realmGet$avatarUrl();
    }

    public void setAvatarUrl(String avatarUrl) {
        this.realmSet$avatarUrl(avatarUrl);
    }

    /**
     * Returns null when no pictures JSON is stored, since TextUtils.isEmpty is true for null and
     * for a zero-length string. Otherwise it returns the small entry of the parsed Pictures
     * object.
     */
    @Nullable
    public String getSmallAvatarUrl() {
        String picturesObjectString = realmGet$picturesObject();
        if (TextUtils.isEmpty(picturesObjectString)) {
            return null;
        } else {
            // Nothing is cached: each call parses the JSON again through Utils.fromJson, so a new
            // picturesObject takes effect on the next call.
            Pictures pictures = Utils.fromJson(picturesObjectString, Pictures.class);
            return pictures.getSmall();
        }
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public void setLatitude(double latitude) {
        this.realmSet$latitude(latitude);
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public void setLongitude(double longitude) {
        this.realmSet$longitude(longitude);
    }

    public String getCity() {
        return realmGet$city();
    }

    public void setCity(String city) {
        this.realmSet$city(city);
    }

    /**
     * For an unmanaged user this hands back the field itself rather than a copy. Adding to or
     * removing from the list changes this user's pictures.
     */
    @Override
    public RealmList<UserPicture> getUserPictures() {
        return realmGet$userPictures();
    }

    public void setUserPictures(RealmList<UserPicture> userPictures) {
        this.realmSet$userPictures(userPictures);
    }

    @Nullable
    public String getEthnicityType() {
        return realmGet$ethnicityType();
    }

    public void setEthnicityType(@Nullable String ethnicityType) {
        this.realmSet$ethnicityType(ethnicityType);
    }

    @Nullable
    public String getHivStatusType() {
        return realmGet$hivStatusType();
    }

    public void setHivStatusType(@Nullable String hivStatusType) {
        this.realmSet$hivStatusType(hivStatusType);
    }

    @Nullable
    public String getLookingForType() {
        return realmGet$lookingForType();
    }

    public void setLookingForType(@Nullable String lookingForType) {
        this.realmSet$lookingForType(lookingForType);
    }

    @Nullable
    @Override
    public String getPersonalityQuestions() {
        return realmGet$personalityQuestions();
    }

    public void setPersonalityQuestions(@Nullable String personalityQuestions) {
        this.realmSet$personalityQuestions(personalityQuestions);
    }

    @Nullable
    @Override
    public String getPersonality() {
        return realmGet$personality();
    }

    public void setPersonality(@Nullable String personality) {
        this.realmSet$personality(personality);
    }

    @Nullable
    @Override
    public String getExperienceQuestions() {
        return realmGet$experienceQuestions();
    }

    public void setExperienceQuestions(@Nullable String experienceQuestions) {
        this.realmSet$experienceQuestions(experienceQuestions);
    }

    @Nullable
    @Override
    public String getExperience() {
        return realmGet$experience();
    }

    public void setExperience(@Nullable String experience) {
        this.realmSet$experience(experience);
    }

    @Nullable
    @Override
    public String getDatingQuestions() {
        return realmGet$datingQuestions();
    }

    public void setDatingQuestions(@Nullable String datingQuestions) {
        this.realmSet$datingQuestions(datingQuestions);
    }

    @Nullable
    @Override
    public String getDating() {
        return realmGet$dating();
    }

    public void setDating(@Nullable String dating) {
        this.realmSet$dating(dating);
    }

    @Nullable
    @Override
    public String getLinkFacebook() {
        return realmGet$linkFacebook();
    }

    public void setLinkFacebook(@Nullable String linkFacebook) {
        this.realmSet$linkFacebook(linkFacebook);
    }

    @Nullable
    @Override
    public String getLinkInstagram() {
        return realmGet$linkInstagram();
    }

    public void setLinkInstagram(@Nullable String linkInstagram) {
        this.realmSet$linkInstagram(linkInstagram);
    }

    @Nullable
    @Override
    public String getLinkTwitter() {
        return realmGet$linkTwitter();
    }

    public void setLinkTwitter(@Nullable String linkTwitter) {
        this.realmSet$linkTwitter(linkTwitter);
    }

    @Nullable
    @Override
    public String getLinkLinkedin() {
        return realmGet$linkLinkedin();
    }

    public void setLinkLinkedin(@Nullable String linkLinkedin) {
        this.realmSet$linkLinkedin(linkLinkedin);
    }

    @Override
    public String getLinkSnapchat() {
        return realmGet$linkSnapchat();
    }

    public RealmList<MutualLike> getMutualLikes() {
        return realmGet$mutualLikes();
    }

    public void setMutualLikes(RealmList<MutualLike> mutualLikes) {
        this.realmSet$mutualLikes(mutualLikes);
    }

    public RealmList<MutualFriend> getMutualFriends() {
        return realmGet$mutualFriends();
    }

    public void setMutualFriends(RealmList<MutualFriend> mutualFriends) {
        this.realmSet$mutualFriends(mutualFriends);
    }

    /**
     * Returns the raw travel string, which may be the literal false that showTravelIcon treats as
     * no travel.
     */
    public String getTravelCoordinatesObject() {
        return realmGet$travelCoordinatesObject();
    }

    public void setTravelCoordinatesObject(String travelCoordinatesObject) {
        this.realmSet$travelCoordinatesObject(travelCoordinatesObject);
    }

    public static final String ID = "id";
    public static final String INFO = "info";
    public static final String AVATAR = "avatar";
    public static final String DISTANCE = "distance";
    public static final String PICTURES = "pictures";
    public static final String IS_FAVORITE = "is_favorite";

    public static final String IS_MATCH = "is_match";
    public static final String IS_BROMANCE = "is_bromance";
    public static final String IS_BLOCKED = "is_blocked";
    public static final String IS_DISABLED = "is_disabled";
    public static final String MATCH_DATE = "match_date";
    public static final String DELETED = "deleted";
    public static final String BLOCKING_STATUS = "blocking_status";
    public static final String ACCESSED = "accessed";
    public static final String USERNAME = "username";
    public static final String BIRTHDAY = "birthday";
    public static final String BODY_TYPE = "bodyType";
    public static final String BRO_TYPE = "broType";
    public static final String HEIGHT = "height";
    public static final String COLOR_HAIR = "color_hair";
    public static final String COLOR_SKIN = "color_skin";
    public static final String LATITUDE = "latitude";
    public static final String DO_BUMP = "doBump";
    public static final String LONGITUDE = "longitude";
    public static final String CITY = "city";
    public static final String ETHNICITY_TYPE = "ethnicityType";
    public static final String HIV_STATUS_TYPE = "hivStatusType";
    public static final String LOOKING_FOR_TYPE = "lookingForType";
    public static final String TRAVEL_COORDINATES = "travel";
    public static final String COMMON_FRIENDS = "commonFriends";
    public static final String COMMON_LIKES = "commonLikes";
    public static final String USER_PICTURES = "usersPictures";
    public static final String PERSONALITY_QUESTIONS = "personalityQuestions";
    public static final String PERSONALITY = "personality";
    public static final String EXPERIENCE_QUESTIONS = "experienceQuestions";
    public static final String EXPERIENCE = "experience";
    public static final String DATING_QUESTIONS = "datingQuestions";
    public static final String DATING = "dating";
    public static final String PREMIUM_EXPIRE = "premium_expire";
    public static final String IS_PREMIUM = "is_premium";
    public static final String LINK_FACEBOOK = "link_facebook";
    public static final String LINK_INSTAGRAM = "link_instagram";
    public static final String LINK_TWITTER = "link_twitter";
    public static final String LINK_LINKEDIN = "link_linkedin";
    public static final String LINK_SNAPCHAT = "link_snapchat";

    /**
     * Returns just the favourite flag and depends on no other field, so it can be true together
     * with showMatchIcon or showBromanceIcon.
     */
    @Override
    public boolean showFavoriteIcon() {
        return realmGet$isFavorite();
    }

    /**
     * The match and bromance icons exclude each other. With isMatch true and isBromance 0 this
     * returns true; with isBromance 2 it returns false because showBromanceIcon wins; with isMatch
     * false both are false.
     */
    @Override
    public boolean showMatchIcon() {
        return realmGet$isMatch() && !showBromanceIcon();
    }

    /**
     * Needs both a match and a positive isBromance, so isBromance 3 with isMatch false still gives
     * false.
     */
    @Override
    public boolean showBromanceIcon() {
        return realmGet$isMatch() && realmGet$isBromance() > 0;
    }

    /**
     * Compares exactly with the text false. "false" gives false, while null or any coordinates
     * JSON gives true, because "false".equals(null) is false.
     */
    @Override
    public boolean showTravelIcon() {
        return !"false".equals(realmGet$travelCoordinatesObject());
    }

    /**
     * Prints only id and username, e.g. User{id='7', username='abc'}, so profile texts, links and
     * coordinates stay out of logs.
     */
    @Override
    public String toString() {
        return "User{" +
                "id='" + realmGet$id() + '\'' +
                ", username='" + realmGet$username() + '\'' +
                '}';
    }

    /**
     * The realmGet$ and realmSet$ methods below read and write the fields directly. An unmanaged
     * User runs these bodies, while a Realm proxy overrides them with database access.
     */
    @Override
    public String realmGet$accessed() {
        return accessed;
    }

    @Override
    public String realmGet$avatarUrl() {
        return avatarUrl;
    }

    @Override
    public String realmGet$birthday() {
        return birthday;
    }

    @Override
    public int realmGet$blockingStatus() {
        return blockingStatus;
    }

    @Override
    public String realmGet$bodyType() {
        return bodyType;
    }

    @Override
    public String realmGet$broType() {
        return broType;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$colorHair() {
        return colorHair;
    }

    @Override
    public String realmGet$colorSkin() {
        return colorSkin;
    }

    @Override
    public String realmGet$dating() {
        return dating;
    }

    @Override
    public String realmGet$datingQuestions() {
        return datingQuestions;
    }

    @Override
    public boolean realmGet$deleted() {
        return deleted;
    }

    @Override
    public boolean realmGet$disabled() {
        return disabled;
    }

    @Override
    public Float realmGet$distance() {
        return distance;
    }

    @Override
    public String realmGet$ethnicityType() {
        return ethnicityType;
    }

    @Override
    public String realmGet$experience() {
        return experience;
    }

    @Override
    public String realmGet$experienceQuestions() {
        return experienceQuestions;
    }

    @Override
    public float realmGet$height() {
        return height;
    }

    @Override
    public String realmGet$hivStatusType() {
        return hivStatusType;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$info() {
        return info;
    }

    @Override
    public boolean realmGet$isBlocked() {
        return isBlocked;
    }

    @Override
    public int realmGet$isBromance() {
        return isBromance;
    }

    @Override
    public boolean realmGet$isFavorite() {
        return isFavorite;
    }

    @Override
    public boolean realmGet$isMatch() {
        return isMatch;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public String realmGet$linkFacebook() {
        return linkFacebook;
    }

    @Override
    public String realmGet$linkInstagram() {
        return linkInstagram;
    }

    @Override
    public String realmGet$linkLinkedin() {
        return linkLinkedin;
    }

    @Override
    public String realmGet$linkSnapchat() {
        return linkSnapchat;
    }

    @Override
    public String realmGet$linkTwitter() {
        return linkTwitter;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$lookingForType() {
        return lookingForType;
    }

    @Override
    public String realmGet$matchDate() {
        return matchDate;
    }

    /**
     * The list accessors use the raw RealmList type that the proxy interface declares. Element
     * types are not checked here, and the typed getters above rely on an unchecked conversion.
     */
    @Override
    public RealmList realmGet$mutualFriends() {
        return mutualFriends;
    }

    @Override
    public RealmList realmGet$mutualLikes() {
        return mutualLikes;
    }

    @Override
    public String realmGet$personality() {
        return personality;
    }

    @Override
    public String realmGet$personalityQuestions() {
        return personalityQuestions;
    }

    @Override
    public String realmGet$picturesObject() {
        return picturesObject;
    }

    @Override
    public String realmGet$travelCoordinatesObject() {
        return travelCoordinatesObject;
    }

    @Override
    public RealmList realmGet$userPictures() {
        return userPictures;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$accessed(String accessed) {
        this.accessed = accessed;
    }

    @Override
    public void realmSet$avatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void realmSet$birthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public void realmSet$blockingStatus(int blockingStatus) {
        this.blockingStatus = blockingStatus;
    }

    @Override
    public void realmSet$bodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    @Override
    public void realmSet$broType(String broType) {
        this.broType = broType;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$colorHair(String colorHair) {
        this.colorHair = colorHair;
    }

    @Override
    public void realmSet$colorSkin(String colorSkin) {
        this.colorSkin = colorSkin;
    }

    @Override
    public void realmSet$dating(String dating) {
        this.dating = dating;
    }

    @Override
    public void realmSet$datingQuestions(String datingQuestions) {
        this.datingQuestions = datingQuestions;
    }

    @Override
    public void realmSet$deleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public void realmSet$disabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void realmSet$distance(Float distance) {
        this.distance = distance;
    }

    @Override
    public void realmSet$ethnicityType(String ethnicityType) {
        this.ethnicityType = ethnicityType;
    }

    @Override
    public void realmSet$experience(String experience) {
        this.experience = experience;
    }

    @Override
    public void realmSet$experienceQuestions(String experienceQuestions) {
        this.experienceQuestions = experienceQuestions;
    }

    @Override
    public void realmSet$height(float height) {
        this.height = height;
    }

    @Override
    public void realmSet$hivStatusType(String hivStatusType) {
        this.hivStatusType = hivStatusType;
    }

    /**
     * This is a plain assignment. The primary-key rule for managed objects is enforced by the
     * Realm proxy, not by this body.
     */
    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$info(String info) {
        this.info = info;
    }

    @Override
    public void realmSet$isBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    /**
     * Stores any int, including negatives, which showBromanceIcon treats the same as 0.
     */
    @Override
    public void realmSet$isBromance(int isBromance) {
        this.isBromance = isBromance;
    }

    @Override
    public void realmSet$isFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public void realmSet$isMatch(boolean isMatch) {
        this.isMatch = isMatch;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$linkFacebook(String linkFacebook) {
        this.linkFacebook = linkFacebook;
    }

    @Override
    public void realmSet$linkInstagram(String linkInstagram) {
        this.linkInstagram = linkInstagram;
    }

    @Override
    public void realmSet$linkLinkedin(String linkLinkedin) {
        this.linkLinkedin = linkLinkedin;
    }

    @Override
    public void realmSet$linkSnapchat(String linkSnapchat) {
        this.linkSnapchat = linkSnapchat;
    }

    @Override
    public void realmSet$linkTwitter(String linkTwitter) {
        this.linkTwitter = linkTwitter;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$lookingForType(String lookingForType) {
        this.lookingForType = lookingForType;
    }

    @Override
    public void realmSet$matchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    @Override
    public void realmSet$mutualFriends(RealmList mutualFriends) {
        this.mutualFriends = mutualFriends;
    }

    @Override
    public void realmSet$mutualLikes(RealmList mutualLikes) {
        this.mutualLikes = mutualLikes;
    }

    @Override
    public void realmSet$personality(String personality) {
        this.personality = personality;
    }

    @Override
    public void realmSet$personalityQuestions(String personalityQuestions) {
        this.personalityQuestions = personalityQuestions;
    }

    /**
     * The only writer of picturesObject in this class; getSmallAvatarUrl reads the new value on
     * its next call.
     */
    @Override
    public void realmSet$picturesObject(String picturesObject) {
        this.picturesObject = picturesObject;
    }

    /**
     * Storing the text false here turns showTravelIcon off, and any other value, null included,
     * turns it on.
     */
    @Override
    public void realmSet$travelCoordinatesObject(String travelCoordinatesObject) {
        this.travelCoordinatesObject = travelCoordinatesObject;
    }

    /**
     * Replaces the list reference; the previous list is not copied or cleared.
     */
    @Override
    public void realmSet$userPictures(RealmList userPictures) {
        this.userPictures = userPictures;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }
}
