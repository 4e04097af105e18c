// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

/** Schema seen by a migration; see RealmMigration. */
public abstract class RealmSchema {
    public abstract RealmObjectSchema get(String className);
}
