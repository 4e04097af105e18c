// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

import java.util.List;

/** A list of stored objects in a fixed order. */
public interface OrderedRealmCollection<E> extends List<E> {
}
