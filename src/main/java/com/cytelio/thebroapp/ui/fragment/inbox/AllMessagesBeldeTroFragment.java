/*
 * Shows one inbox tab's conversations as a list backed by a live Realm result set, which the
 * presenter hands over through setupAdapter. When the view is created, the views are wired first,
 * then the presenter is initialised, subscribed to real-time changes and to search queries, and
 * asked for a first load with true. Scrolling calls loadConversations(false), and pulling either
 * refresh layout calls it with true again. The fragment listens to the result set and cross-fades
 * an empty placeholder with the list, moving the pull gesture to whichever layout is on screen.
 * Swiping a row left removes that conversation and offers undo in a snackbar.
 */
package com.cytelio.thebroapp.ui.fragment.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.InboxBeldeTroContract;
import com.cytelio.thebroapp.dataModel.ConversationModel;
import com.cytelio.thebroapp.presenter.inbox.AllMessagesBeldeTroPresenter;
import com.cytelio.thebroapp.ui.activity.BaseActivity;
import com.cytelio.thebroapp.ui.activity.OneToOneChatActivity;
import com.cytelio.thebroapp.ui.adapter.BroConversationsAdapter;
import com.cytelio.thebroapp.ui.adapter.EndlessRecyclerOnScrollListener;
import com.cytelio.thebroapp.ui.fragment.BaseFragment;
import com.cytelio.thebroapp.ui.view.atlas.ConversationSwipeableItem;
import com.google.android.material.snackbar.Snackbar;
import com.safedk.android.utils.Logger;

import io.realm.Case;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * The fragment registers itself on the set passed to setupAdapter, so onChange re-checks the empty
 * state each time Realm reports a change.
 */
public class AllMessagesBeldeTroFragment extends BaseFragment<InboxBeldeTroContract.Presenter> implements InboxBeldeTroContract.View,
        RealmChangeListener<RealmResults<ConversationModel>> {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout_feed)
    SwipeRefreshLayout mSwipeContainerFeed;
    @BindView(R.id.swipe_refresh_layout_feed_placeholders)
    SwipeRefreshLayout mSwipeContainerPlaceholders;
    @BindView(R.id.ll_empty_conversations)
    View mViewEmptyConversations;
    @BindView(R.id.ll_empty_search_result)
    View mViewEmptySearchResults;

    /**
     * Paging hook: progress() passes the loading flag in through setLoading, and onLoadMore asks
     * the presenter with false, whereas pull-to-refresh passes true.
     */
    private final EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore() {
            mPresenter.loadConversations(false);
        }
    };
    /**
     * Platform short-animation time in milliseconds, read in onViewCreated and used by both fade
     * helpers; until it is read it keeps Java's default of 0.
     */
    private int mShortAnimationDuration;
    /**
     * The presenter's result set, null until setupAdapter runs; search filters within it and
     * onDestroyView removes the listener from it.
     */
    private RealmResults<ConversationModel> data;
    /**
     * Current adapter; search swaps its data between the full set and a filtered one.
     */
    private BroConversationsAdapter mConversationsAdapter;

    /**
     * Swipe callback built with 0 and ItemTouchHelper.LEFT; its adapter is set in setupAdapter
     * before the helper is attached to the list.
     */
    private final ConversationSwipeableItem.OnSwipeListener mOnSwipeListener = new ConversationSwipeableItem.OnSwipeListener(0,
            ItemTouchHelper.LEFT) {
        @Override
        public void onSwipe(RecyclerView.ViewHolder viewHolder, final ConversationModel model) {
            // The snackbar stays up for 10000 ms, ten seconds, and undo passes the same model to
            // restoreConversation. Removal is requested at once rather than when the snackbar
            // closes, so undo acts on an already removed conversation.
            Snackbar.make(mRecyclerView, R.string.conversation_removed, 10000)
                    .setAction(R.string.undo,
                            view -> mPresenter.restoreConversation(model))
                    .show();
            mPresenter.removeConversation(model);
        }
    };

    public AllMessagesBeldeTroFragment() {
    }

    public static Fragment newInstance() {
        return new AllMessagesBeldeTroFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before anything can trigger a fade, so the first placeholder toggle already
        // animates with the platform duration.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Views must be bound and wired before the presenter starts, because its callbacks
        // (setupAdapter, progress, search) use the bound views.
        initViews();
        mPresenter.initialize();
        mPresenter.subscribeToRealTimeChanges();
        mPresenter.subscribeToSearchQueries();
        mPresenter.loadConversations(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops Realm change notifications from reaching this fragment once its views are
        // released.
        data.removeChangeListener(this);
    }

    private void initViews() {
        final Context context = getContext();
        // Without a context the whole setup is skipped, leaving the list without a layout manager
        // and both refresh layouts without listeners.
        if (context == null) return;
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The paging listener is given the same layout manager that the list uses.
        mEndlessRecyclerOnScrollListener.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);

        // Both layouts reload with true. showPlaceholder and hidePlaceholder keep only one of them
        // enabled at a time, so the pull gesture works over the list and over the empty view.
        setupSwipeToRefresh(mSwipeContainerFeed);
        setupSwipeToRefresh(mSwipeContainerPlaceholders);
        mSwipeContainerPlaceholders.setEnabled(false); // disabled by default
    }

    private void setupSwipeToRefresh(@NonNull final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(() -> mPresenter.loadConversations(true));
    }

    @NonNull
    @Override
    protected InboxBeldeTroContract.Presenter getPresenterInstance() {
        return new AllMessagesBeldeTroPresenter();
    }

    @Override
    public void setupAdapter(RealmResults<ConversationModel> data) {
        // Each call builds a new adapter over the given set, listens to the set, keeps it for
        // search, and sets the empty placeholder from its current size before wiring the clicks
        // and swipes.
        final BroConversationsAdapter conversationsAdapter = new BroConversationsAdapter(getContext(), data);
        data.addChangeListener(this);
        this.data = data;
        empty(data.isEmpty());
        conversationsAdapter.setOnConversationClickListener(new BroConversationsAdapter.OnConversationClickListener() {
            @Override
            public void onConversationClick(BroConversationsAdapter adapter, ConversationModel conversation) {
                showOneToOneScreen(conversation);
            }

            @Override
            public boolean onConversationLongClick(BroConversationsAdapter adapter, String chatId) {
                return false;
            }
        });
        // Set before the helper is attached, so the first swipe already has this adapter.
        mOnSwipeListener.setAdapter(conversationsAdapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mOnSwipeListener);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(conversationsAdapter);
        mConversationsAdapter = conversationsAdapter;
    }

    /**
     * Filters this tab's results by the other user's name, ignoring case. The search placeholder
     * shows only when a query matches nothing.
     */
    @Override
    public void search(@Nullable String query) {
        // Queries that arrive before setupAdapter are dropped.
        if (data == null || mConversationsAdapter == null) return;
        final boolean searching = !TextUtils.isEmpty(query);
        // Uses a Realm substring match that ignores case, run inside the current set. For example,
        // "an" matches "Dan" and "ANNA". A null or empty query gives back the unfiltered set.
        final RealmResults<ConversationModel> results = searching
                ? data.where().contains("anotherUserName", query, Case.INSENSITIVE).findAll()
                : data;
        mConversationsAdapter.updateData(results);
        // Only the search placeholder is affected here. A query "zz" with no match shows it, and
        // clearing the query hides it; the empty-conversations view is left as it is.
        mViewEmptySearchResults.setVisibility(searching && results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void progress(boolean showProgress) {
        Log.d("AllMessagesFragment", "progress() called with: showProgress = [" + showProgress + "]");
        // Sent to the paging listener both when showing and when hiding progress.
        mEndlessRecyclerOnScrollListener.setLoading(showProgress);
        // Only the layout enabled at that moment shows the spinner, matching whichever one
        // showPlaceholder or hidePlaceholder left active.
        if (mSwipeContainerFeed.isEnabled()) {
            mSwipeContainerFeed.setRefreshing(showProgress);
        }
        if (mSwipeContainerPlaceholders.isEnabled()) {
            mSwipeContainerPlaceholders.setRefreshing(showProgress);
        }
    }

    /**
     * Called from setupAdapter and onChange with isEmpty() of the live set; it toggles only the
     * empty-conversations view.
     */
    public void empty(boolean show) {
        Log.d("AllMessagesFragment", "empty() called with: showEmptyPlaceholder = [" + show + "]");

        togglePlaceholderVisibility(mViewEmptyConversations, show);
    }

    private void togglePlaceholderVisibility(@NonNull View placeholder, boolean showPlaceholder) {
        Log.d("AllMessagesFragment", "togglePlaceholderVisibility() called with: placeholder = [" + placeholder + "], show = [" + showPlaceholder + "]");
        if (showPlaceholder) {
            showPlaceholder(placeholder);
        } else {
            hidePlaceholder(placeholder);
        }
    }

    /**
     * The placeholder's refresh layout takes over the pull gesture, so refreshing still works when
     * there are no rows.
     */
    protected void showPlaceholder(@NonNull View placeholder) {
        mSwipeContainerFeed.setEnabled(false);
        mSwipeContainerPlaceholders.setEnabled(true);
        fadeInView(placeholder);
        fadeOutView(mRecyclerView);
    }

    /**
     * Reverse of showPlaceholder: the feed layout gets the gesture back and the list fades in.
     */
    protected void hidePlaceholder(@NonNull View placeholder) {
        mSwipeContainerFeed.setEnabled(true);
        mSwipeContainerPlaceholders.setEnabled(false);
        fadeInView(mRecyclerView);
        fadeOutView(placeholder);
    }

    /**
     * Starts from alpha 0 so the fade runs from fully transparent. A fade-out still running is
     * cancelled first, or its end would hide the view again.
     */
    protected void fadeInView(@NonNull View view) {
        Log.d("AllMessagesFragment", "fadeInView() called with: view = [" + view + "]");
        view.animate().cancel();
        // For example, a view at alpha 0.4 in the middle of a fade-out is reset to 0 and fades up
        // to 1, while a view that is visible at alpha 1 is left alone.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() < 1f) { // ignore if already fully visible
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);

            view.animate()
                    .alpha(1f)
                    .setDuration(mShortAnimationDuration);
        }
    }

    /**
     * Ends as INVISIBLE rather than GONE, so the view keeps its layout space. The check looks only
     * at visibility, so a view that is still fading out gets the animation started again.
     */
    protected void fadeOutView(@NonNull View view) {
        Log.d("AllMessagesFragment", "fadeOutView() called with: view = [" + view + "]");
        if (view.getVisibility() != View.INVISIBLE) { // ignore if already fully invisible
            view.animate()
                    .alpha(0f)
                    .setDuration(mShortAnimationDuration)
                    .withEndAction(() -> view.setVisibility(View.INVISIBLE));
        }
    }

    private void showOneToOneScreen(@NonNull ConversationModel conversation) {
        // The conversation is marked read before the chat with the other user's id is opened.
        mPresenter.markAsRead(conversation);
        safedk_Fragment_startActivity(this, OneToOneChatActivity.newIntent(getContext(), conversation.getAnotherUserId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 200 can lead to the rate dialog, and only when App.getSPManager()
        // allows it; the cast requires the host activity to be a BaseActivity.
        if (requestCode == 200) {
            if (App.getSPManager().canShowAppRateDialog()) {
                ((BaseActivity) getActivity()).showRateAppDialog();
            }
        }
    }

    @Override
    public void onChange(RealmResults<ConversationModel> element) {
        empty(element.isEmpty());
    }

    // Logs the call and starts the activity only when an intent is given
    public static void safedk_Fragment_startActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * Layout for this tab. It must contain every id that the view binding class looks up as
     * required, or binding fails.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_all_messages;
    }
}
