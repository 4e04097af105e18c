package com.beldetro.pro.models;

import org.json.JSONObject;

/**
 * A message of category "action" sent by the backend, e.g. action "added" with actionOn the user
 * added and actionFor the group.
 */
public class Action extends BaseMessage {

    private String action;
    private AppEntity actionOn;
    private AppEntity actionFor;

    public Action() {
    }

    public String getAction() {
        return action;
    }

    public AppEntity getActionOn() {
        return actionOn;
    }

    public AppEntity getActionFor() {
        return actionFor;
    }

    @Override
    protected void readData(JSONObject data) {
        action = data.optString("action", "");
        actionOn = User.fromJson(data.optJSONObject("actionOn"));
        actionFor = Group.fromJson(data.optJSONObject("actionFor"));
    }
}
