/*
 * Turns one conversation-list entry into a Conversation. The conversationType decides whether
 * conversationWith is read as a Group or a User. The lastMessage goes through
 * MessageHelper.processMessage to become the matching message object.
 */
package com.beldetro.pro.models;

import com.beldetro.pro.core.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the backend's conversation list: conversationId, conversationType ("user" or
 * "group"), conversationWith (the user or group), lastMessage and unreadMessageCount.
 */
public class Conversation {

    private String conversationId;
    private AppEntity conversationWith;
    private BaseMessage lastMessage;
    private int unreadMessageCount;

    public AppEntity getConversationWith() {
        return conversationWith;
    }

    public String getConversationId() {
        return conversationId;
    }

    public BaseMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public static Conversation fromJson(JSONObject json) throws JSONException {
        Conversation conversation = new Conversation();
        // conversationId and conversationWith are required: getString and getJSONObject throw
        // JSONException when either is missing, which fails the whole entry.
        conversation.conversationId = json.getString("conversationId");
        JSONObject with = json.getJSONObject("conversationWith");
        // Any type other than exactly "group", including a missing one, is read as a user.
        conversation.conversationWith = "group".equals(json.optString("conversationType"))
                ? Group.fromJson(with) : User.fromJson(with);
        JSONObject last = json.optJSONObject("lastMessage");
        conversation.lastMessage = last != null ? MessageHelper.processMessage(last) : null;
        // A missing count reads as 0.
        conversation.unreadMessageCount = json.optInt("unreadMessageCount");
        return conversation;
    }

    @Override
    public String toString() {
        return "Conversation " + conversationId;
    }
}
