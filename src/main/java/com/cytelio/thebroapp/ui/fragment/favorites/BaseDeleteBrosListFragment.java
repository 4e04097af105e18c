/*
 * Adds a delete action to the bros list's options menu: selecting it toggles delete mode through
 * DeleteBrosBus, and when the mode is applied the icon switches between red and white. An adapter
 * observer shows the action only while the list has items; it is registered each time the view is
 * created and removed when the view is destroyed.
 */
package com.cytelio.thebroapp.ui.fragment.favorites;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.bus.DeleteBrosBus;
import com.cytelio.thebroapp.contract.BaseBrosListContract;

/**
 * Bros list whose delete mode is toggled from the options menu
 *
 * @param <T> - presenter of the list
 */
public abstract class BaseDeleteBrosListFragment<T extends BaseBrosListContract.Presenter> extends BaseBrosListFragment<T> {
    private MenuItem mMenuItemDelete;

    /**
     * Only onChanged is overridden, so the menu item's visibility follows notifyDataSetChanged
     * calls, not item-range notifications.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if(mMenuItemDelete != null) {
                mMenuItemDelete.setVisible(mAdapter.getItemCount() > 0);
            }
        }
    };

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created in the base onViewCreated, so the observer can be registered only
        // after super returns.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each new view gets a new adapter, so the old one is unregistered here and stops updating
        // the menu item.
        mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_delete, menu);

        mMenuItemDelete = menu.findItem(R.id.action_delete);
        // The menu may be built before the view exists, while mAdapter is still null; the observer
        // sets visibility once the adapter changes.
        if(mAdapter != null) {
            mMenuItemDelete.setVisible(mAdapter.getItemCount() > 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            DeleteBrosBus.INSTANCE.toggleDeleteMode();
        }
        // The click is still passed to super and its result returned, even for the delete action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setDeleteModeEnabled(final boolean enabled) {
        super.setDeleteModeEnabled(enabled);
        if(mMenuItemDelete != null) {
            mMenuItemDelete.setIcon(enabled ? R.drawable.vector_ic_delete_red : R.drawable.vector_ic_delete_white);
        }
    }
}
