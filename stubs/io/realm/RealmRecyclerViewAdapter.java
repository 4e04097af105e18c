// Stands in for realm-android-adapters' RealmRecyclerViewAdapter, over the in-memory Realm stand-in (Realm.java).
package io.realm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a collection and, with autoUpdate, redraws whenever the store changes while attached to a RecyclerView.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    @Nullable
    private OrderedRealmCollection<T> adapterData;
    private final boolean hasAutoUpdates;
    /**
     * Redraws the whole list on every change, unlike the library adapter, which reports the
     * inserted, removed and changed ranges.
     */
    private final RealmChangeListener<RealmResults<T>> listener = results -> notifyDataSetChanged();

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.hasAutoUpdates = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        listen(adapterData, true);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        listen(adapterData, false);
    }

    /** Shows another collection; with autoUpdate the adapter follows it instead of the old one. */
    public void updateData(@Nullable OrderedRealmCollection<T> data) {
        listen(adapterData, false);
        listen(data, true);
        adapterData = data;
        notifyDataSetChanged();
    }

    private void listen(@Nullable OrderedRealmCollection<T> data, boolean on) {
        // Only RealmResults get a listener in this stub; the library adapter also listens to a
        // RealmList.
        if (hasAutoUpdates && data instanceof RealmResults) {
            if (on) {
                ((RealmResults<T>) data).addChangeListener(listener);
            } else {
                ((RealmResults<T>) data).removeChangeListener(listener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Nullable
    public T getItem(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("Only indexes >= 0 are allowed. Input was: " + index);
        }
        return adapterData == null ? null : adapterData.get(index);
    }
}
