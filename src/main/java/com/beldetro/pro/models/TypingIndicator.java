/*
 * Carries a typing notice for one receiver together with its metadata. The receiver fields are
 * fixed at construction, while the sender is set afterwards through setSender.
 */
package com.beldetro.pro.models;

import org.json.JSONObject;

public class TypingIndicator {

    private final String receiverId;
    private final String receiverType;
    private final JSONObject metadata;
    private User sender;

    public TypingIndicator(String receiverId, String receiverType, JSONObject metadata) {
        this.receiverId = receiverId;
        this.receiverType = receiverType;
        this.metadata = metadata;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getSender() {
        return sender;
    }
}
