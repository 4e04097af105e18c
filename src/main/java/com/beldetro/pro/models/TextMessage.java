/*
 * A plain text message of category "message" and type "text", whose text lives under data.text in
 * the backend JSON.
 */
package com.beldetro.pro.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends BaseMessage {

    private String text;

    public TextMessage() {
    }

    public TextMessage(String receiverUid, String text, String receiverType) {
        super(receiverUid, receiverType, "message", "text");
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void readData(JSONObject data) {
        // A missing text reads as an empty string, never null.
        text = data.optString("text", "");
    }

    @Override
    protected void writeData(JSONObject data) throws JSONException {
        data.put("text", text);
    }
}
