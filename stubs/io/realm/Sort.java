// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
