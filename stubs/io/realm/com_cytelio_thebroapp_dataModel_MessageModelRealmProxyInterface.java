// Stands in for Realm's native object store: the interface the Realm annotation processor generates
// for the model, with the accessors the model declares.
package io.realm;

public interface com_cytelio_thebroapp_dataModel_MessageModelRealmProxyInterface {
    boolean realmGet$blockedByMe();
    long realmGet$messageDeletedAt();
    long realmGet$messageDeliveredAt();
    String realmGet$messageText();
    String realmGet$messageUid();
    String realmGet$receiverUid();
    String realmGet$senderUserAvatar();
    String realmGet$senderUserName();
    String realmGet$senderUserUid();
    boolean realmGet$senderUserhasBlockedMe();
    void realmSet$blockedByMe(boolean blockedByMe);
    void realmSet$messageDeletedAt(long messageDeletedAt);
    void realmSet$messageDeliveredAt(long messageDeliveredAt);
    void realmSet$messageText(String messageText);
    void realmSet$messageUid(String messageUid);
    void realmSet$receiverUid(String receiverUid);
    void realmSet$senderUserAvatar(String senderUserAvatar);
    void realmSet$senderUserName(String senderUserName);
    void realmSet$senderUserUid(String senderUserUid);
    void realmSet$senderUserhasBlockedMe(boolean senderUserhasBlockedMe);
}
