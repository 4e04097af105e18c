/*
 * Plain holder filled through its setters by the code that parses an incoming receipt. messageId
 * ties it to a BaseMessage id, and toString joins every field into one line.
 */
package com.beldetro.pro.models;

/**
 * A delivered or read receipt for one message, received from the other party.
 */
public class MessageReceipt {

    private int messageId;
    /**
     * receivertype and receiverId have setters but no getters, so toString is the only place they
     * are read.
     */
    private String receivertype;
    private String receiverId;
    /**
     * timestamp is kept apart from deliveredAt and readAt. Each has its own setter, and any that
     * is never set stays 0.
     */
    private long timestamp;
    private long deliveredAt;
    private long readAt;
    private String receiptType;
    private User sender;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setReceivertype(String receivertype) {
        this.receivertype = receivertype;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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

    public String getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    @Override
    public String toString() {
        // A null sender prints as "null" instead of throwing, as do unset strings. Unset times
        // print as 0.
        return receiptType + " " + messageId + " by " + (sender != null ? sender.getUid() : null) + " to "
                + receivertype + " " + receiverId + " at " + timestamp + " (delivered " + deliveredAt + ", read " + readAt + ")";
    }
}
