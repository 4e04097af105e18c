/*
 * Holds a group's guid read from backend JSON. A null object gives null, and a missing guid stays
 * null.
 */
package com.beldetro.pro.models;

import org.json.JSONObject;

public class Group implements AppEntity {

    private String guid;

    public String getGuid() {
        return guid;
    }

    public static Group fromJson(JSONObject json) {
        if (json == null)
            return null;
        Group group = new Group();
        group.guid = json.optString("guid", null);
        return group;
    }
}
