/*
 * Holds a call participant's id, name and avatar as mutable strings and packs them into a Bundle
 * for passing between components.
 */
package com.beldetro.pro.rtc.model;

import android.os.Bundle;

public class RTCUser {
    private String uid;
    private String name;
    private String avatar;

    /**
     * Argument order is uid, name, avatar; because all are strings, a swapped call compiles
     * silently.
     */
    public RTCUser(String uid, String name, String avatar) {
        this.uid = uid;
        this.avatar = avatar;
        this.name = name;
    }

    /**
     * Only non-null fields become keys, so a user with no avatar yields a bundle holding just name
     * and uid.
     */
    public Bundle asBundle() {
        Bundle user = new Bundle();
        if (name != null) {
            user.putString("name", name);
        }
        if (uid != null) {
            user.putString("uid", uid);
        }
        if (avatar != null) {
            user.putString("avatar", avatar);
        }
        return user;
    }

    public String getAvatar() {
        return avatar;
    }
    public String getName() {
        return name;
    }
    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
}
