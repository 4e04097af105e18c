// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

/** The in-memory store starts empty on every run, so it never has an older schema to migrate. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
