package com.beldetro.pro.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings the chat backend hands out: the XMPP host to connect to (chatHost), the XMPP domain
 * (jidHost), the XMPP port (chatWSPort), the mode ("HIGH_VOL" turns typing and receipts off) and
 * the polling interval in ms (default 5000).
 */
public class Settings {

    private String chatHost;
    private String jidHost;
    private String chatWSPort;
    private String mode;
    private int pollingInterval;

    public String getChatHost() {
        return chatHost;
    }

    public String getJidHost() {
        return jidHost;
    }

    public String getChatWSPort() {
        return chatWSPort;
    }

    public String getMode() {
        return mode;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public static Settings fromJson(JSONObject json) throws JSONException {
        Settings settings = new Settings();
        settings.chatHost = json.getString("chatHost");
        settings.jidHost = json.getString("jidHost");
        settings.chatWSPort = json.getString("chatWSPort");
        settings.mode = json.optString("mode", "DEFAULT");
        settings.pollingInterval = json.optInt("pollingInterval", 5000);
        return settings;
    }
}
