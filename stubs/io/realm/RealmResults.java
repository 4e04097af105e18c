// Stands in for Realm's native object store (io.realm), kept in memory; see Realm.java.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The stored objects a query matches, kept up to date with the store. */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> items;
    private long loadedVersion = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> items() {
        if (loadedVersion != query.realm.version) {
            items = query.evaluate();
            loadedVersion = query.realm.version;
        }
        return items;
    }

    @Override
    public E get(int location) {
        return items().get(location);
    }

    @Override
    public int size() {
        return items().size();
    }

    /** A query over these results, in their order. */
    public RealmQuery<E> where() {
        return query.where(this);
    }

    public boolean deleteAllFromRealm() {
        List<E> found = items();
        query.realm.remove(found);
        return !found.isEmpty();
    }

    public void deleteFromRealm(int location) {
        query.realm.remove(Collections.singletonList(get(location)));
    }

    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<>(items());
    }

    /** The listener is called after every transaction on the store, until it is removed. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        query.realm.observed.add(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            query.realm.observed.remove(this);
        }
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }
}
