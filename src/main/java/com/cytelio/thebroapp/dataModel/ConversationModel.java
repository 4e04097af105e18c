/*
 * Holds one row of the conversation list: the other user's name, avatar and online status, a
 * preview of the last message, an unread count and deletion flags, read from JSON by Gson and
 * stored by Realm. Rows are keyed by the other user's id, not by the conversation id. Unlike Bro,
 * the UserStatus icon flags are taken straight from the server booleans.
 */
package com.cytelio.thebroapp.dataModel;

import com.cytelio.thebroapp.deomainModel.UserStatus;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ConversationModel extends RealmObject implements UserStatus {

    @SerializedName("conversation_id")
    private String conversationId;
    /**
     * Primary key, so Realm holds at most one row for each other user. Saving a second
     * conversation with the same anotherUserId refers to that existing row.
     */
    @PrimaryKey
    @SerializedName("anotherUserId")
    private String anotherUserId;
    @SerializedName("anotherUserAvatar")
    private String anotherUserAvatar;
    @SerializedName("anotherUserName")
    private String anotherUserName;
    /**
     * Epoch-style long kept next to the string lastMessageDate. Only a setter is shown for it.
     */
    @SerializedName("lastMessageSentAt")
    private long lastMessageSentAt;
    @SerializedName("is_Sent_by_me")
    private boolean isSentByMe;
    @SerializedName("last_message_text_preview")
    private String lastMessageTextPreview;
    @SerializedName("last_message_date")
    private String lastMessageDate;
    @SerializedName("last_message_id")
    private int lastMessageId;
    @SerializedName("onlineUserStatus")
    private String onlineUserStatus;
    @SerializedName("is_interlocutor_favorite")
    private boolean isInterlocutorFavorite;
    @SerializedName("is_interlocutor_bromance")
    private boolean isInterlocutorBromance;
    @SerializedName("is_interlocutor_travel")
    private boolean isInterlocutorTravel;
    @SerializedName("is_interlocutor_match")
    private boolean isInterlocutorMatch;

    /**
     * The JSON key reads like a yes/no flag, but the field is an int and the accessors treat it as
     * a count.
     */
    @SerializedName("is_conversation_unread")
    private int unreadMessageCount;

    /**
     * Deletion flag that comes from the server, kept apart from isDeletedLocally below.
     */
    @SerializedName("is_conversation_marked_as_deleted")
    private boolean isConversationMarkedAsDeleted;

    @SerializedName("isDeletedLocally")
    private boolean isDeletedLocally;

    /**
     * Realm model classes need a public no-argument constructor.
     */
    public ConversationModel() {
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setSentByMe(boolean sentByMe) {
        isSentByMe = sentByMe;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getAnotherUserName() {
        return anotherUserName;
    }

    public void setAnotherUserName(String anotherUserName) {
        this.anotherUserName = anotherUserName;
    }

    public String getAnotherUserId() {
        return anotherUserId;
    }

    public void setAnotherUserId(String anotherUserId) {
        this.anotherUserId = anotherUserId;
    }

    public String getAnotherUserAvatar() {
        return anotherUserAvatar;
    }

    public void setAnotherUserAvatar(String anotherUserAvatar) {
        this.anotherUserAvatar = anotherUserAvatar;
    }

    public String getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(String lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public String getLastMessageTextPreview() {
        return lastMessageTextPreview;
    }

    public void setLastMessageTextPreview(String lastMessageTextPreview) {
        this.lastMessageTextPreview = lastMessageTextPreview;
    }

    public void setLastMessageId(int lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getOnlineUserStatus() {
        return onlineUserStatus;
    }

    public void setOnlineUserStatus(String onlineUserStatus) {
        this.onlineUserStatus = onlineUserStatus;
    }

    public void setLastMessageSentAt(long lastMessageSentAt) {
        this.lastMessageSentAt = lastMessageSentAt;
    }

    /**
     * Each of the four icon flags passes its server boolean straight through, with no rule linking
     * one to another.
     */
    @Override
    public boolean showFavoriteIcon() {
        return isInterlocutorFavorite;
    }

    @Override
    public boolean showMatchIcon() {
        return isInterlocutorMatch;
    }

    @Override
    public boolean showBromanceIcon() {
        return isInterlocutorBromance;
    }

    @Override
    public boolean showTravelIcon() {
        return isInterlocutorTravel;
    }

    /**
     * Getter for the local deletion flag only. It does not look at isConversationMarkedAsDeleted.
     */
    public boolean isDeletedLocally() {
        return isDeletedLocally;
    }

    public void setDeletedLocally(boolean deletedLocally) {
        isDeletedLocally = deletedLocally;
    }


}
