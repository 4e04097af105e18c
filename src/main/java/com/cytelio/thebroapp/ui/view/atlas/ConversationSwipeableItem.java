package com.cytelio.thebroapp.ui.view.atlas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.dataModel.ConversationModel;
import com.cytelio.thebroapp.ui.adapter.BroConversationsAdapter;

/**
 * Swipe support for conversation rows. The listener resolves the swiped row to its conversation;
 * what happens next (removal, undo) is up to the subclass.
 */
public final class ConversationSwipeableItem {

    private ConversationSwipeableItem() {
    }

    public static abstract class OnSwipeListener extends ItemTouchHelper.SimpleCallback {

        private BroConversationsAdapter mAdapter;

        public OnSwipeListener(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        /**
         * The adapter the swiped rows belong to; rows are looked up in it when a swipe ends.
         */
        public void setAdapter(BroConversationsAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            // Rows cannot be reordered.
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            final ConversationModel model = mAdapter == null ? null : mAdapter.getItem(viewHolder);
            if (model == null) {
                // No conversation behind the row: put the row back in place.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                return;
            }
            onSwipe(viewHolder, model);
        }

        public abstract void onSwipe(RecyclerView.ViewHolder viewHolder, ConversationModel model);
    }
}
