package com.beldetro.pro.core;

import com.beldetro.pro.models.Action;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.CustomMessage;
import com.beldetro.pro.models.MediaMessage;
import com.beldetro.pro.models.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {

    /**
     * Turns the message JSON (from XMPP, a poll, history or a push) into the matching message
     * class, chosen by category and, for plain messages, by type.
     */
    public static BaseMessage processMessage(JSONObject json) throws JSONException {
        BaseMessage message;
        switch (json.optString("category", "message")) {
            case "action":
                message = new Action();
                break;
            case "call":
                message = new Call();
                break;
            case "custom":
                message = new CustomMessage();
                break;
            default:
                message = "text".equals(json.optString("type")) ? new TextMessage() : new MediaMessage();
        }
        message.readJson(json);
        return message;
    }
}
