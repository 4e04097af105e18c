// Stands in for Realm's native object store: the interface the Realm annotation processor generates
// for the model, with the accessors the model declares.
package io.realm;

public interface com_cytelio_thebroapp_deomainModel_UserPictureRealmProxyInterface {
    long realmGet$id();
    int realmGet$order();
    String realmGet$pictureUrl();
    void realmSet$id(long id);
    void realmSet$order(int order);
    void realmSet$pictureUrl(String pictureUrl);
}
