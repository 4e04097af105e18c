package com.beldetro.pro.core;

import com.beldetro.pro.models.BaseMessage;

import org.json.JSONObject;

/**
 * A message of category "call" logged by the backend; its data carries the call's status.
 */
public class Call extends BaseMessage {

    private String callStatus;

    Call() {
    }

    public String getCallStatus() {
        return callStatus;
    }

    @Override
    protected void readData(JSONObject data) {
        callStatus = data.optString("status", "");
    }
}
