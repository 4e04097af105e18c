// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

/** An object read by field name during a migration; see RealmMigration. */
public abstract class DynamicRealmObject {
    public abstract String getString(String fieldName);

    public abstract void setLong(String fieldName, long value);
}
