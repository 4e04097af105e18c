package com.beldetro.pro.helpers;

import com.beldetro.pro.core.MessageHelper;
import com.beldetro.pro.models.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldeTroHelper {

    /**
     * Same parsing as the transport uses (push payloads carry the same message JSON).
     */
    public static BaseMessage processMessage(JSONObject message) throws JSONException {
        return MessageHelper.processMessage(message);
    }
}
