// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/** The objects of a result at the moment it was taken; later writes do not change which objects it holds. */
public class OrderedRealmCollectionSnapshot<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    OrderedRealmCollectionSnapshot(Collection<E> items) {
        super(items);
    }
}
