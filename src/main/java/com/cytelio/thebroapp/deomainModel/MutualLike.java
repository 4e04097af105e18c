package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-stored like (page) two users share, from the user's "commonLikes" list.
 */
public class MutualLike extends RealmObject {

    @PrimaryKey
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
