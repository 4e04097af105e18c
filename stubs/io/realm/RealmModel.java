// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

/** Marks a class whose objects the store can keep. */
public interface RealmModel {
}
