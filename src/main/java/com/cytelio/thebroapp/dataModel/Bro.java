/*
 * Holds one other user's profile, read from JSON by Gson through the @SerializedName keys and
 * stored by Realm under its numeric id. It implements UserStatus by working out the favorite,
 * match, bromance and travel icon flags from raw fields. Fields without setters keep whatever the
 * JSON or Realm supplied.
 */
package com.cytelio.thebroapp.dataModel;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.deomainModel.UserStatus;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Bro extends RealmObject implements UserStatus {

    /**
     * Realm primary key, so saving a Bro with an id already stored refers to that same row.
     */
    @PrimaryKey
    @SerializedName("id")
    private long id;
    @SerializedName("username")
    private String username;
    @SerializedName("avatar")
    private String avatarUrl;
    @SerializedName("accessed")
    private String accessed;
    /**
     * Boxed Float, so it is null when the JSON has no distance, and callers of getDistance must
     * allow for that.
     */
    @SerializedName("distance")
    private Float distance;
    @SerializedName("is_favorite")
    private boolean isFavorite;
    @SerializedName("is_match")
    private boolean isMatch;
    @SerializedName("is_bromance")
    private int isBromance; //0 (false) or 1 (true)
    @SerializedName("travel")
    private String travelCoordinatesObject;
    @SerializedName("bromances_left")
    private int bromancesLeft;
    @SerializedName("bromances")
    private int bromancesCount;
    @SerializedName("blocking_status")
    private int blockingStatus;
    @SerializedName("match_date")
    @Nullable
    private String matchDate;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("pictures")
    private String picturesObject;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("city")
    private String city;


    public long getId() {
        return id;
    }

    public String getAccessed() {
        return accessed;
    }

    public Float getDistance() {
        return distance;
    }

    public boolean isMatch() {
        return isMatch;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    /**
     * Returns the raw int, not a boolean, so callers must compare it themselves, for example with
     * > 0.
     */
    public int isBromance() {
        return isBromance;
    }

    public void setBromance(int bromance) {
        isBromance = bromance;
    }

    public int getBromancesLeft() {
        return bromancesLeft;
    }

    public String getUsername() {
        return username;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCity() {
        return city;
    }

    @Override
    public boolean showFavoriteIcon() {
        return isFavorite;
    }

    @Override
    public boolean showMatchIcon() {
        // Excludes the bromance case, so at most one of the match and bromance icons shows. For
        // example, isMatch true and isBromance 1 gives bromance true and match false, while
        // isMatch true and isBromance 0 gives match true.
        return isMatch && !showBromanceIcon();
    }

    @Override
    public boolean showBromanceIcon() {
        // Needs a match as well. isBromance 1 with isMatch false shows neither icon.
        return isMatch && isBromance > 0;
    }

    @Override
    public boolean showTravelIcon() {
        // Anything other than exactly "false" shows the icon, including null, because
        // "false".equals(null) is false.
        return !"false".equals(travelCoordinatesObject);
    }

    @Override
    public String toString() {
        return "Bro{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", accessed='" + accessed + '\'' +
                ", distance=" + distance +
                ", isFavorite=" + isFavorite +
                ", isMatch=" + isMatch +
                ", isBromance=" + isBromance +
                ", travelCoordinatesObject='" + travelCoordinatesObject + '\'' +
                ", bromancesLeft=" + bromancesLeft +
                ", bromancesCount=" + bromancesCount +
                ", blockingStatus=" + blockingStatus +
                ", matchDate='" + matchDate + '\'' +
                ", birthday='" + birthday + '\'' +
                ", picturesObject='" + picturesObject + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", city='" + city + '\'' +
                '}';
    }
}
