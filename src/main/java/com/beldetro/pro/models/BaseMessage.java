package com.beldetro.pro.models;

import com.beldetro.pro.utils.BeldeTroUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat message in the backend's JSON form: id, conversationId, sender (a user object), receiver,
 * receiverType ("user"/"group"), category ("message", "custom", "action", "call"), type, the
 * times sentAt/deliveredAt/readAt/editedAt/deletedAt in seconds (0 = not yet), and a "data" object
 * holding the content (text, attachment, customData, metadata, ...) and the sending client's
 * "resource".
 */
public class BaseMessage {

    private int id;
    private String conversationId;
    private User sender;
    private String receiverUid;
    private String receiverType;
    private long sentAt;
    private String category;
    private String type;
    private long deliveredAt;
    private long readAt;
    private long editedAt;
    private long deletedAt;
    private JSONObject metadata;

    protected BaseMessage() {
    }

    protected BaseMessage(String receiverUid, String receiverType, String category, String type) {
        this.receiverUid = receiverUid;
        this.receiverType = receiverType;
        this.category = category;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getReceiverUid() {
        return receiverUid;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public long getSentAt() {
        return sentAt;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public long getDeliveredAt() {
        return deliveredAt;
    }

    public void setDeliveredAt(long deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public long getReadAt() {
        return readAt;
    }

    public void setReadAt(long readAt) {
        this.readAt = readAt;
    }

    public long getEditedAt() {
        return editedAt;
    }

    public long getDeletedAt() {
        return deletedAt;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    /**
     * Overwrites this message with the backend's copy (used for received messages and for the
     * server's answer to a send, which fills in id, sender and times).
     */
    public void readJson(JSONObject json) throws JSONException {
        id = json.getInt("id");
        conversationId = json.optString("conversationId", null);
        sender = User.fromJson(json.optJSONObject("sender"));
        receiverUid = json.optString("receiver", null);
        receiverType = json.optString("receiverType", "user");
        category = json.optString("category", "message");
        type = json.optString("type", null);
        sentAt = json.optLong("sentAt");
        deliveredAt = json.optLong("deliveredAt");
        readAt = json.optLong("readAt");
        editedAt = json.optLong("editedAt");
        deletedAt = json.optLong("deletedAt");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            if (data.has("metadata"))
                metadata = data.optJSONObject("metadata");
            readData(data);
        }
    }

    protected void readData(JSONObject data) throws JSONException {
    }

    /**
     * The JSON sent to the backend to create or edit this message.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("metadata", metadata);
        data.put("resource", BeldeTroUtils.getResource(false));
        writeData(data);
        return new JSONObject()
                .put("id", id)
                .put("receiver", receiverUid)
                .put("receiverType", receiverType)
                .put("category", category)
                .put("type", type)
                .put("data", data);
    }

    protected void writeData(JSONObject data) throws JSONException {
    }

    /**
     * Messages are the same when the server ids match; unsent copies (id 0) only equal themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        return id != 0 && o instanceof BaseMessage && ((BaseMessage) o).id == id;
    }

    @Override
    public int hashCode() {
        return id != 0 ? id : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        try {
            return toJson().put("sender", sender != null ? sender.toJson() : null).put("sentAt", sentAt).toString();
        } catch (JSONException e) {
            return getClass().getSimpleName() + "#" + id;
        }
    }
}
