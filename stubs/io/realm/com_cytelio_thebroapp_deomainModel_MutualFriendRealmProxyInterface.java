// Stands in for Realm's native object store: the interface the Realm annotation processor generates
// for the model, with the accessors the model declares.
package io.realm;

public interface com_cytelio_thebroapp_deomainModel_MutualFriendRealmProxyInterface {
    String realmGet$avatar();
    long realmGet$id();
    String realmGet$name();
    void realmSet$avatar(String avatar);
    void realmSet$id(long id);
    void realmSet$name(String name);
}
