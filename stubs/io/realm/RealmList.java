// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

import java.util.ArrayList;

/** List field of a model. The store keeps the stored copies of its elements in it. */
public class RealmList<E> extends ArrayList<E> {
    public E last() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(size() - 1);
    }
}
