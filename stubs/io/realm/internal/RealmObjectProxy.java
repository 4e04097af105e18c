// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm.internal;

/** Implemented by Realm's generated managed subclasses; the in-memory store makes none. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
