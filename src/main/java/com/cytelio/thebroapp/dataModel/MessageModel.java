/*
 * Holds one chat message as a Realm-storable object that Gson can also fill from JSON keys such as
 * message_uid and sender_user_name. The public getters never read fields directly. Each one goes
 * through a realmGet$ accessor, so a RealmObjectProxy subclass that overrides those accessors can
 * answer from the database, while a plain instance answers from its own fields. The realmSet$
 * methods are the only writers, since the class has no public setters. Equality, hashing and the
 * text form are all built from the same accessors.
 */
package com.cytelio.thebroapp.dataModel;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_cytelio_thebroapp_dataModel_MessageModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Objects;

/**
 * The serialized names on the fields set the JSON keys, while the field names themselves are what
 * the Realm schema sees.
 */
public class MessageModel extends RealmObject
        implements com_cytelio_thebroapp_dataModel_MessageModelRealmProxyInterface {

    @SerializedName("message_uid")
    private String messageUid;

    @SerializedName("receiver_uid")
    private String receiverUid;

    @SerializedName("message_text")
    private String messageText;

    /**
     * Deleted and delivered times are primitive longs, so a missing JSON key or an unset value
     * reads as 0 rather than null.
     */
    @SerializedName("message_deleted_at")
    private long messageDeletedAt;

    @SerializedName("message_delivered_at")
    private long messageDeliveredAt;

    @SerializedName("sender_user_uid")
    private String senderUserUid;

    @SerializedName("sender_user_name")
    private String senderUserName;

    @SerializedName("sender_user_avatar")
    private String senderUserAvatar;

    /**
     * Mapped from sender_user_has_blocked_me here and sender_user_blocked_by_me below; both flags
     * are false when their key is absent.
     */
    @SerializedName("sender_user_has_blocked_me")
    private boolean senderUserhasBlockedMe;

    @SerializedName("sender_user_blocked_by_me")
    private boolean blockedByMe;

    /**
     * When Realm creates this as a proxy subclass, the object context is injected before any
     * accessor runs; a plain new MessageModel() fails the check and stays unmanaged.
     */
    public MessageModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Goes through realmGet$ rather than the field so that an overriding proxy can supply the
     * stored value.
     */
    public String getMessageUid() {
        return realmGet$messageUid();
    }

    public String getReceiverUid() {
        return realmGet$receiverUid();
    }

    public String getMessageText() {
        return realmGet$messageText();
    }

    public long getMessageDeletedAt() {
        return realmGet$messageDeletedAt();
    }

    public String getSenderUserUid() {
        return realmGet$senderUserUid();
    }

    public String getSenderUserName() {
        return realmGet$senderUserName();
    }

    public String getSenderUserAvatar() {
        return realmGet$senderUserAvatar();
    }

    public boolean isSenderUserhasBlockedMe() {
        return realmGet$senderUserhasBlockedMe();
    }

    public boolean isBlockedByMe() {
        return realmGet$blockedByMe();
    }

    /**
     * Boxes the primitive accessor's result, so this never returns null; an unset value comes back
     * as 0L.
     */
    public Long getMessageDeliveredAt() {
        return realmGet$messageDeliveredAt();
    }

    /**
     * Compares every value except the delivered time, so two messages that differ only in
     * messageDeliveredAt are equal; reads go through the getters, so proxies compare by their
     * stored values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageModel)) return false;
        MessageModel that = (MessageModel) o;
        return getMessageDeletedAt() == that.getMessageDeletedAt() &&
                isSenderUserhasBlockedMe() == that.isSenderUserhasBlockedMe() &&
                isBlockedByMe() == that.isBlockedByMe() &&
                Objects.equals(getMessageUid(), that.getMessageUid()) &&
                Objects.equals(getReceiverUid(), that.getReceiverUid()) &&
                Objects.equals(getMessageText(), that.getMessageText()) &&
                Objects.equals(getSenderUserUid(), that.getSenderUserUid()) &&
                Objects.equals(getSenderUserName(), that.getSenderUserName()) &&
                Objects.equals(getSenderUserAvatar(), that.getSenderUserAvatar());
    }

    /**
     * Hashes the same nine values that equals compares, leaving out the delivered time, which
     * keeps equal objects at equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getMessageUid(), getReceiverUid(), getMessageText(), getMessageDeletedAt(), getSenderUserUid(), getSenderUserName(), getSenderUserAvatar(), isSenderUserhasBlockedMe(), isBlockedByMe());
    }

    /**
     * Reads through the realmGet$ accessors like the getters do; a null string prints as 'null'
     * inside its quotes.
     */
    @Override
    public String toString() {
        return "MessageModel{" +
                ", messageUid='" + realmGet$messageUid() + '\'' +
                ", receiverUid='" + realmGet$receiverUid() + '\'' +
                ", messageText='" + realmGet$messageText() + '\'' +
                ", messageDeletedAt=" + realmGet$messageDeletedAt() +
                ", messageDeliveredAt=" + realmGet$messageDeliveredAt() +
                ", senderUserUid='" + realmGet$senderUserUid() + '\'' +
                ", senderUserName='" + realmGet$senderUserName() + '\'' +
                ", senderUserAvatar='" + realmGet$senderUserAvatar() + '\'' +
                ", senderUserhasBlockedMe=" + realmGet$senderUserhasBlockedMe() +
                ", blockedByMe=" + realmGet$blockedByMe() +
                '}';
    }

    /**
     * From here down each accessor reads or writes its backing field directly; these are the only
     * places the class touches its fields.
     */
    @Override
    public boolean realmGet$blockedByMe() {
        return blockedByMe;
    }

    @Override
    public long realmGet$messageDeletedAt() {
        return messageDeletedAt;
    }

    @Override
    public long realmGet$messageDeliveredAt() {
        return messageDeliveredAt;
    }

    @Override
    public String realmGet$messageText() {
        return messageText;
    }

    @Override
    public String realmGet$messageUid() {
        return messageUid;
    }

    @Override
    public String realmGet$receiverUid() {
        return receiverUid;
    }

    @Override
    public String realmGet$senderUserAvatar() {
        return senderUserAvatar;
    }

    @Override
    public String realmGet$senderUserName() {
        return senderUserName;
    }

    @Override
    public String realmGet$senderUserUid() {
        return senderUserUid;
    }

    @Override
    public boolean realmGet$senderUserhasBlockedMe() {
        return senderUserhasBlockedMe;
    }

    /**
     * The realmSet$ methods are the only way to change a value on this class.
     */
    @Override
    public void realmSet$blockedByMe(boolean blockedByMe) {
        this.blockedByMe = blockedByMe;
    }

    @Override
    public void realmSet$messageDeletedAt(long messageDeletedAt) {
        this.messageDeletedAt = messageDeletedAt;
    }

    @Override
    public void realmSet$messageDeliveredAt(long messageDeliveredAt) {
        this.messageDeliveredAt = messageDeliveredAt;
    }

    @Override
    public void realmSet$messageText(String messageText) {
        this.messageText = messageText;
    }

    @Override
    public void realmSet$messageUid(String messageUid) {
        this.messageUid = messageUid;
    }

    @Override
    public void realmSet$receiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
    }

    @Override
    public void realmSet$senderUserAvatar(String senderUserAvatar) {
        this.senderUserAvatar = senderUserAvatar;
    }

    @Override
    public void realmSet$senderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    @Override
    public void realmSet$senderUserUid(String senderUserUid) {
        this.senderUserUid = senderUserUid;
    }

    @Override
    public void realmSet$senderUserhasBlockedMe(boolean senderUserhasBlockedMe) {
        this.senderUserhasBlockedMe = senderUserhasBlockedMe;
    }
}
