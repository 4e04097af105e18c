/*
 * Describes a match between the current user and another user: a bromance flag, the matched user's
 * id and both avatar URLs, all immutable. It implements Parcelable so it can be passed between
 * Android components, which means writeToParcel and the Parcel constructor must handle the fields
 * in the same order. Identity rests on the matched user id alone.
 */
package com.cytelio.thebroapp.deomainModel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class MatchedBro implements Parcelable {

    private final boolean mIsBromance;
    @NonNull
    private final String mMatchedUserId;
    @NonNull
    private final String mCurrentUserAvatarUrl;
    @NonNull
    private final String mMatchedUserAvatarUrl;

    public MatchedBro(boolean isBromance, @NonNull String matchedUserId, @NonNull String currentUserAvatarUrl, @NonNull String matchedUserAvatarUrl) {
        mIsBromance = isBromance;
        mMatchedUserId = matchedUserId;
        mCurrentUserAvatarUrl = currentUserAvatarUrl;
        mMatchedUserAvatarUrl = matchedUserAvatarUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes: one byte for the flag, where any nonzero
     * byte means true, then the three strings; reordering either side mixes up the fields.
     */
    protected MatchedBro(Parcel in) {
        mIsBromance = in.readByte() != 0;
        mMatchedUserId = in.readString();
        mCurrentUserAvatarUrl = in.readString();
        mMatchedUserAvatarUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isBromance() {
        return mIsBromance;
    }

    @NonNull
    public String getMatchedUserId() {
        return mMatchedUserId;
    }

    @NonNull
    public String getCurrentUserAvatarUrl() {
        return mCurrentUserAvatarUrl;
    }

    @NonNull
    public String getMatchedUserAvatarUrl() {
        return mMatchedUserAvatarUrl;
    }

    /**
     * Parcelable requires this public static CREATOR so the framework can rebuild single instances
     * and arrays from a Parcel.
     */
    public static final Creator<MatchedBro> CREATOR = new Creator<MatchedBro>() {
        @Override
        public MatchedBro createFromParcel(Parcel in) {
            return new MatchedBro(in);
        }

        @Override
        public MatchedBro[] newArray(int size) {
            return new MatchedBro[size];
        }
    };

    /**
     * Only the matched user id counts, so two objects for the same user with different avatars or
     * flags are equal; an object of a different class is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MatchedBro matchedBro = (MatchedBro) o;
        return mMatchedUserId.equals(matchedBro.mMatchedUserId);
    }

    @Override
    public int hashCode() {
        return mMatchedUserId.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as a byte, 1 or 0, because the constructor reads it back with
        // readByte.
        dest.writeByte((byte) (mIsBromance ? 1 : 0));
        dest.writeString(mMatchedUserId);
        dest.writeString(mCurrentUserAvatarUrl);
        dest.writeString(mMatchedUserAvatarUrl);
    }
}
