// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

/** Base class of stored models. It declares no fields, so Gson exclusions of its fields skip nothing. */
public abstract class RealmObject implements RealmModel {
}
