package com.beldetro.pro.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of category "custom" whose type (for example "LOCATION", "fistbump") is chosen by the
 * app and whose content is the app's own JSON.
 */
public class CustomMessage extends BaseMessage {

    private JSONObject customData;

    public CustomMessage() {
    }

    public CustomMessage(String receiverId, String receiverType, String customType, JSONObject customData) {
        super(receiverId, receiverType, "custom", customType);
        this.customData = customData;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    /**
     * The custom type, i.e. the sub type within the "custom" category.
     */
    public String getSubType() {
        return getType();
    }

    @Override
    protected void readData(JSONObject data) {
        customData = data.optJSONObject("customData");
    }

    @Override
    protected void writeData(JSONObject data) throws JSONException {
        data.put("customData", customData);
    }
}
