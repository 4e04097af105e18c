/*
 * One picture of a user, filled by Gson from the keys id, order and picture and stored by Realm;
 * User keeps these in its userPictures list. Getters and setters go through realmGet$ and
 * realmSet$, so a Realm proxy can serve stored values while an unmanaged instance uses its own
 * fields.
 */
package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.com_cytelio_thebroapp_deomainModel_UserPictureRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserPicture implements RealmModel, com_cytelio_thebroapp_deomainModel_UserPictureRealmProxyInterface {

    /**
     * Primary key: two pictures with the same id are the same stored Realm object.
     */
    @PrimaryKey
    @SerializedName("id")
    private long id;
    /**
     * Kept as received; nothing in this class sorts pictures by it.
     */
    @SerializedName("order")
    private int order;
    @SerializedName("picture")
    private String pictureUrl;

    public UserPicture() {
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

    public int getOrder() {
        return realmGet$order();
    }

    public void setOrder(int order) {
        realmSet$order(order);
    }

    public String getPictureUrl() {
        return realmGet$pictureUrl();
    }

    public void setPictureUrl(String pictureUrl) {
        realmSet$pictureUrl(pictureUrl);
    }

    /**
     * Key names matching the serialized names; only ID is visible outside this class.
     */
    public static final String ID = "id";
    private static final String ORDER = "order";
    private static final String PICTURE = "picture";

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public String realmGet$pictureUrl() {
        return pictureUrl;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }

    @Override
    public void realmSet$pictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
