/*
 * Stores a mutual friend's id, avatar and name as a Realm object that Gson can also fill from the
 * id, avatar and username keys. The public getters and setters delegate to realmGet$/realmSet$
 * accessors. A RealmObjectProxy subclass that overrides those accessors therefore reads and writes
 * the database, while a plain instance uses its own fields.
 */
package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_cytelio_thebroapp_deomainModel_MutualFriendRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class MutualFriend extends RealmObject
        implements com_cytelio_thebroapp_deomainModel_MutualFriendRealmProxyInterface {
    @SerializedName(ID)
    private long id;
    @SerializedName(AVATAR)
    private String avatar;
    /**
     * The JSON key is username, while the field and its accessors use name.
     */
    @SerializedName(USERNAME)
    private String name;

    /**
     * Injects the object context only when this instance is a proxy subclass; plain construction
     * leaves an unmanaged object.
     */
    public MutualFriend() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    public static final String ID = "id";
    public static final String AVATAR = "avatar";
    public static final String USERNAME = "username";
}
