/*
 * Parses and serialises a user. fromJson builds one from backend JSON or from its string form, and
 * fromUid makes a bare user from a uid and a name. toJson writes the same six keys that fromJson
 * reads, so toString output can be fed back to fromJson(String).
 */
package com.beldetro.pro.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat user. Its JSON form (uid, name, avatar, status, lastActiveAt, blockedByMe) is what the
 * backend sends and what travels inside the XMPP user extension; toString() gives it back.
 */
public class User implements AppEntity {

    private String uid;
    private String name;
    private String avatar;
    private String status;
    private long lastActiveAt;
    private boolean blockedByMe;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLastActiveAt(long lastActiveAt) {
        this.lastActiveAt = lastActiveAt;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isBlockedByMe() {
        return blockedByMe;
    }

    /**
     * Returns null for null or unparsable text.
     */
    public static User fromJson(String json) {
        if (json == null)
            return null;
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static User fromJson(JSONObject json) {
        if (json == null)
            return null;
        User user = new User();
        user.uid = json.optString("uid", null);
        user.name = json.optString("name", null);
        user.avatar = json.optString("avatar", null);
        // An absent status defaults to "offline", while lastActiveAt and blockedByMe default to 0
        // and false.
        user.status = json.optString("status", "offline");
        user.lastActiveAt = json.optLong("lastActiveAt");
        user.blockedByMe = json.optBoolean("blockedByMe");
        return user;
    }

    /**
     * Leaves avatar and status null and lastActiveAt at 0, whereas fromJson would give status
     * "offline".
     */
    public static User fromUid(String uid, String name) {
        User user = new User();
        user.uid = uid;
        user.name = name;
        return user;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, put with a null value removes the key rather than storing JSON null. So
            // an unset name, avatar or status is simply absent from the output, and status then
            // reads back as "offline".
            json.put("uid", uid).put("name", name).put("avatar", avatar).put("status", status)
                    .put("lastActiveAt", lastActiveAt).put("blockedByMe", blockedByMe);
        } catch (JSONException ignored) {
            // only non-finite numbers throw
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
