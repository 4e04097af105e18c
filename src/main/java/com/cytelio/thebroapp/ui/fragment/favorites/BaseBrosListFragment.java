/*
 * Shows a two-column grid of Bro items with pull-to-refresh, paging and an empty-state screen,
 * acting as the view for a presenter that subclasses supply. After the view is created, initViews
 * builds the grid and adapter, and then the presenter is initialized. The presenter pushes results
 * back through setItems, addItems, toggleProgressVisibility and toggleEmptyViewVisibility, while
 * the adapter calls back for clicks, deletes and the next page. Two refresh layouts, one around
 * the list and one around the empty view, are enabled one at a time, and delete mode is shared
 * through DeleteBrosBus and switched off on stop and on refresh.
 */
package com.cytelio.thebroapp.ui.fragment.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.bus.DeleteBrosBus;
import com.cytelio.thebroapp.bus.FavoritesBus;
import com.cytelio.thebroapp.contract.BaseBrosListContract;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.ui.activity.profile.ProfileActivity;
import com.cytelio.thebroapp.ui.adapter.BrosAdapter;
import com.cytelio.thebroapp.ui.fragment.BaseViewPagerFragment;
import com.cytelio.thebroapp.ui.view.StyledTextView;
import com.safedk.android.utils.Logger;

import java.util.List;

public abstract class BaseBrosListFragment<T extends BaseBrosListContract.Presenter>
        extends BaseViewPagerFragment<T>
        implements BaseBrosListContract.View, BrosAdapter.OnItemClickListener, BrosAdapter.PaginationCallback {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.header) ImageView mHeader;
    @BindView(R.id.tv_title) StyledTextView mTvTitle;
    @BindView(R.id.tv_description) StyledTextView mTvDescription;
    @BindView(R.id.ll_empty_result) View mEmptyView;
    @BindView(R.id.empty_view_swipe_refresh_layout) SwipeRefreshLayout mSwipeEmptyViewLayout;

    protected BrosAdapter mAdapter;

    /**
     * Read once in onCreate from the platform's short animation time and used by both fade
     * helpers.
     */
    private int mShortAnimationDuration;
    /**
     * Set by each setItems or addItems call; it is false until the first result arrives, so
     * loadNextPageWith fetches nothing before then.
     */
    private boolean isMoreAvailable;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Runs after initViews so the adapter and both refresh layouts exist before the presenter
        // can push items or toggle views.
        mPresenter.initialize();
    }

    private void initViews() {
        mHeader.setImageResource(getEmptyHeaderImageResource());
        mTvTitle.setText(getString(getEmptyTitleResource()));
        mTvDescription.setText(getEmptyDescriptionResource());

        // Two spans per row; SpacesItemDecoration's even/odd column offsets rely on this count.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext()));
        mRecyclerView.setHasFixedSize(true);
        final int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.margin_small);
        mRecyclerView.setPadding(0, verticalPadding, 0, verticalPadding);

        mAdapter = new BrosAdapter(getActivity(), this, this);

        mRecyclerView.setAdapter(mAdapter);

        initSwipeRefreshLayout(mSwipeRefreshLayout);
        initSwipeRefreshLayout(mSwipeEmptyViewLayout);

        // Starts with only the list's refresh layout active; showEmptyView and hideEmptyView swap
        // which one is enabled.
        mSwipeEmptyViewLayout.setEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaves delete mode whenever the fragment stops, so it is not still active when the user
        // comes back.
        DeleteBrosBus.INSTANCE.deactivateDeleteMode();
    }

    @StringRes
    protected abstract int getEmptyTitleResource();

    @StringRes
    protected abstract int getEmptyDescriptionResource();

    @DrawableRes
    protected abstract int getEmptyHeaderImageResource();

    private void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }

    /**
     * Ends delete mode and then reloads from page 0; subclasses extend this to do more on each
     * pull-to-refresh.
     */
    protected void refreshContent() {
        DeleteBrosBus.INSTANCE.deactivateDeleteMode();
        mPresenter.fetchBros(0);
    }

    @Override
    public void setItems(@NonNull final List<Bro> bros, final boolean isMoreAvailable) {
        // Replaces the whole list, while addItems appends a page; both record whether
        // loadNextPageWith may fetch more.
        this.isMoreAvailable = isMoreAvailable;
        mAdapter.setItems(bros);
    }


    @Override
    public void addItems(@NonNull final List<Bro> bros, final boolean isMoreAvailable) {
        this.isMoreAvailable = isMoreAvailable;
        mAdapter.addItems(bros);
    }

    @Override
    public void toggleProgressVisibility(final boolean show) {
        // Only an enabled layout shows the spinner, so it appears over whichever of list or empty
        // view is active. The change is posted to the view's message queue instead of applied at
        // once, and the null check covers the binding having cleared the field before the runnable
        // runs.
        if(mSwipeRefreshLayout.isEnabled()) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(show);
                    }
                }
            });
        }

        if(mSwipeEmptyViewLayout.isEnabled()) {
            mSwipeEmptyViewLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(mSwipeEmptyViewLayout != null) {
                        mSwipeEmptyViewLayout.setRefreshing(show);
                    }
                }
            });
        }
    }

    @Override
    public void toggleEmptyViewVisibility(boolean show) {
        // Acts only on a real change: showing while the empty view is already VISIBLE, or hiding
        // while it is already INVISIBLE, does nothing, so repeated calls don't restart the fades.
        if(show && mEmptyView.getVisibility() == View.INVISIBLE) {
            showEmptyView();
        } else if (!show && mEmptyView.getVisibility() == View.VISIBLE) {
            hideEmptyView();
        }
    }

    protected void showEmptyView() {
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeEmptyViewLayout.setEnabled(true);

        fadeInView(mEmptyView);
        fadeOutView(mRecyclerView);
    }

    protected void hideEmptyView() {
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeEmptyViewLayout.setEnabled(false);

        fadeInView(mRecyclerView);
        fadeOutView(mEmptyView);
    }

    protected void fadeInView(@NonNull final View view) {
        // Alpha is reset to 0 before the view becomes visible, so the fade starts from fully
        // transparent instead of flashing at its previous alpha.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(mShortAnimationDuration);
    }

    protected void fadeOutView(@NonNull final View view) {
        // The view turns INVISIBLE only when the fade ends, which is the value
        // toggleEmptyViewVisibility tests.
        view.animate().alpha(0f).setDuration(mShortAnimationDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * @param bro - item clicked
     * @see com.cytelio.thebroapp.ui.adapter.BrosAdapter
     * Open profile
     */
    @Override
    public void onBroClick(@NonNull final Bro bro) {
        // Request code 3453 must match the check in onActivityResult.
        startActivityForResultLogged(this, ProfileActivity.getIntent(getContext(), String.valueOf(bro.getId())), 3453);
    }

    @Override
    public void onDeleteClick(@NonNull final Bro bro) {
        // Without a connection nothing is deleted or removed from the list; only the error is
        // shown.
        if (App.isInternetConnectionAvailable()) {
            mPresenter.deleteBro(bro);
            // The item leaves the adapter right away, without waiting for the presenter; when the
            // last one goes, the empty view appears and delete mode ends.
            mAdapter.deleteItem(bro);
            if(mAdapter.getItemCount() == 0) {
                toggleEmptyViewVisibility(true);
                DeleteBrosBus.INSTANCE.deactivateDeleteMode();
            }
        } else {
            showError(R.string.internet_connection_unavailable);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from the profile screen is broadcast on FavoritesBus.
        if (requestCode == 3453 && resultCode == Activity.RESULT_OK) {
            FavoritesBus.INSTANCE.favoritesUpdated();
        }
    }

    @Override
    public void setDeleteModeEnabled(final boolean enabled) {
        mAdapter.setIsDeleteMode(enabled);
        // Rebinds every item so each one reflects the new mode.
        mAdapter.notifyDataSetChanged();
    }

    // Logs the call and skips it when there is no intent to start
    public static void startActivityForResultLogged(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Spacing for the two-column grid: each column's outer edge gets the full offset and its inner
     * edge a quarter. For example, with margin_medium at 16 px, even positions get left 16 and
     * right 4, odd ones left 4 and right 16, and every item gets bottom 8.
     */
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mItemOffset;

        public SpacesItemDecoration(@NonNull final Context context) {
            mItemOffset = context.getResources().getDimensionPixelSize(R.dimen.margin_medium);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Cleared first so values left in the passed Rect do not carry into the offsets.
            outRect.set(0,0,0,0);

            // Even layout positions are treated as the left column, which holds while every item
            // takes one of the two spans.
            if(parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = mItemOffset;
                outRect.right = outRect.left / 4;
            } else {
                outRect.left = mItemOffset / 4;
                outRect.right = mItemOffset;
            }
            outRect.bottom = mItemOffset / 2;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_base_bros_list;
    }

    @Override
    public void loadNextPageWith(int page) {
        // page comes from the adapter's pagination callback; once the last result reported no more
        // items, nothing is fetched.
        if(isMoreAvailable) {
            mPresenter.fetchBros(page);
        }
    }
}
