// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

/** Only passed to RealmMigration, which the in-memory store never runs; see RealmMigration. */
public abstract class DynamicRealm {
    public abstract RealmSchema getSchema();
}
