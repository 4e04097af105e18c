package com.beldetro.pro.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user as the backend's login answers it: the user, the REST auth token and the XMPP
 * account (identity = JID local part, secret = password).
 */
public class CurrentUser {

    private User user;
    private String authToken;
    private String identity;
    private String secret;

    public User getUser() {
        return user;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getIdentity() {
        return identity;
    }

    public String getSecret() {
        return secret;
    }

    public static CurrentUser fromJson(JSONObject json) throws JSONException {
        CurrentUser currentUser = new CurrentUser();
        currentUser.user = User.fromJson(json.getJSONObject("user"));
        currentUser.authToken = json.getString("authToken");
        currentUser.identity = json.getString("identity");
        currentUser.secret = json.getString("secret");
        return currentUser;
    }
}
