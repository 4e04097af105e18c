/*
 * Shows a paged grid of bros for one LocalBrosType, which each subclass picks through getType, and
 * acts as the view side of LocalBrosContract. On view creation it builds the grid and adapter,
 * initializes the presenter and asks it for the first page. After that, pull-to-refresh, results
 * from the filter and profile screens, and the adapter's page requests all call back into the
 * presenter. The presenter drives the screen through setItems, addItems, the loader and empty-view
 * toggles and showWaitList. Each batch of items sets isMoreAvailable, which decides whether later
 * page requests reach the presenter. A footer tap either switches to the local tab or opens a
 * billing dialog, depending on the type.
 */
package com.cytelio.thebroapp.ui.fragment.bros;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.LocalBrosContract;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.listeners.InviteBrosCallback;
import com.cytelio.thebroapp.presenter.LocalBrosType;
import com.cytelio.thebroapp.ui.activity.FiltersActivity;
import com.cytelio.thebroapp.ui.activity.profile.EditProfileActivity;
import com.cytelio.thebroapp.ui.activity.profile.ProfileActivity;
import com.cytelio.thebroapp.ui.adapter.BrosAdapter;
import com.cytelio.thebroapp.ui.adapter.localbros.FooterClickListener;
import com.cytelio.thebroapp.ui.adapter.localbros.LocalBrosAdapter;
import com.cytelio.thebroapp.ui.fragment.BaseViewPagerFragment;
import com.cytelio.thebroapp.ui.fragment.dialog.BillingDialogFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.safedk.android.utils.Logger;

import java.util.List;

public abstract class BaseBrosFragment extends BaseViewPagerFragment<LocalBrosContract.Presenter> implements
        LocalBrosContract.View, BrosAdapter.PaginationCallback {

    @BindView(R.id.wrapper_waitlist)
    View mViewWaitList;
    @BindView(R.id.wrapper_local_bros)
    View mViewLocalBros;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_empty_result)
    LinearLayout mEmptyView;

    /**
     * Assigned from outside by the pager adapter right after the fragment is created; the footer
     * handler checks it for null before using it.
     */
    OnSelectTabListener onSelectTabListener;
    /**
     * The host activity, cast in onAttach; the invite button calls it directly.
     */
    InviteBrosCallback mInviteBrosCallback;

    /**
     * Cached in onCreate and used as the duration of every fade in fadeInView and fadeOutView.
     */
    private int mShortAnimationDuration;
    private LocalBrosAdapter mLocalBrosAdapter;
    /**
     * The last more-available flag sent by the presenter; it stays false until the first batch
     * arrives, so loadNextPageWith ignores page requests made before then.
     */
    private boolean isMoreAvailable;

    /**
     * Given to the adapter in setupRecyclerView to handle taps on the footer and on single bros.
     */
    private final FooterClickListener mFooterClickListener = new FooterClickListener() {
        @Override
        public void onClickSeeMoreBros() {
            // On the global tab the footer moves the pager to the local tab; on the local tab it
            // opens the billing dialog instead.
            switch (getType()) {
                case GLOBAL_BROS:
                    if (onSelectTabListener != null) {
                        onSelectTabListener.onSelectTab(LocalBrosType.LOCAL_BROS);
                    }
                    break;
                case LOCAL_BROS:
                    BillingDialogFragment.newInstance(1).show(getChildFragmentManager());
                    break;
            }
        }

        @Override
        public void onBroClick(@NonNull final Bro bro) {
            // Request code 3453 makes onActivityResult reload the feed with a fresh location when
            // the profile screen returns RESULT_OK.
            safedk_Fragment_startActivityForResult(BaseBrosFragment.this,
                    ProfileActivity.getIntent(getContext(), String.valueOf(bro.getId())), 3453);
        }

        @Override
        public void onDeleteClick(@NonNull Bro bro) {

        }
    };

    @Override
    public void onAttach(final Context context) {
        // The host activity must implement InviteBrosCallback; a failed cast is thrown again with
        // a message that names the activity class.
        try {
            mInviteBrosCallback = (InviteBrosCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName()
                    + " should implement "
                    + InviteBrosCallback.class.getSimpleName());
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve and cache the system's default "short" animation time.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the presenter starts, because setItems, addItems and
        // updateFooter use mLocalBrosAdapter without a null check.
        setupRecyclerView(view.getContext());
        mPresenter.initialize();
        // The first page comes with the first location fix.
        mPresenter.updateLocationAndRequestFeed(true);

        // Only the global tab hides the app bar of this shared layout.
        if (getType() == LocalBrosType.GLOBAL_BROS) {
            AppBarLayout appBarLayout = view.findViewById(R.id.app_bar);
            appBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFooter(final boolean hasNextPage) {
        mLocalBrosAdapter.updateFooter(hasNextPage);
    }

    @Override
    public void setItems(@NonNull final List<Bro> items, final int totalCount, final boolean canLoadMore) {
        // A full refresh replaces the flag, so a false canLoadMore stops further page requests
        // until a later batch sets it back to true.
        isMoreAvailable = canLoadMore;
        mLocalBrosAdapter.setItems(items, totalCount);
    }

    @Override
    public void addItems(@NonNull final List<Bro> items, final int totalCount, final boolean showFooter) {
        // For appended pages the footer flag also serves as the more-available flag.
        isMoreAvailable = showFooter;
        mLocalBrosAdapter.addItems(items, totalCount);
    }

    @Override
    public void toggleLoaderVisibility(final boolean show) {
        if (show) {
            showLoader(getString(R.string.looking_for_bros));
        } else {
            hideLoader();
        }
    }

    @Override
    public void toggleProgressVisibility(final boolean show) {
        mSwipeContainer.setRefreshing(show);
    }

    @Override
    public void toggleEmptyViewVisibility(final boolean isVisible) {
        mEmptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The empty view and the swipe container are never shown together: whichever is not
        // VISIBLE is set to GONE.
        mSwipeContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showWaitList() {
        getActivity().setTitle(R.string.wait_list);
        // The cross-fade runs only when the wait list is not already visible, so repeated calls
        // just set the title again.
        if (mViewWaitList.getVisibility() != View.VISIBLE) {
            fadeInView(mViewWaitList);
            fadeOutView(mViewLocalBros);
        }
    }

    /**
     * Fades from alpha 0 up to 1; a view that is already VISIBLE is left as it is, even if its
     * alpha is below 1.
     */
    protected void fadeInView(@NonNull final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .alpha(1f)
                    .setDuration(mShortAnimationDuration);
        }
    }

    /**
     * Fades alpha to 0 and only then sets INVISIBLE, so the view keeps its layout space; a GONE
     * view still passes the check, is animated and ends INVISIBLE.
     */
    protected void fadeOutView(@NonNull final View view) {
        if (view.getVisibility() != View.INVISIBLE) {
            view.animate()
                    .alpha(0f)
                    .setDuration(mShortAnimationDuration)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_local_bros;
    }

    private void setupRecyclerView(final Context context) {
        // The column count depends on the screen size: 3 on a normal or larger screen, 2 on a
        // small one.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, getSpanCount());
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // This fragment is passed as the adapter's PaginationCallback, so the adapter's page
        // requests arrive in loadNextPageWith.
        mLocalBrosAdapter = new LocalBrosAdapter(context, gridLayoutManager, this, getType());
        mLocalBrosAdapter.setOnItemClickListener(mFooterClickListener);
        mRecyclerView.setAdapter(mLocalBrosAdapter);
        mSwipeContainer.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false, unlike the first load and the reloads after an
                // activity result, which pass true.
                mPresenter.updateLocationAndRequestFeed(false);
            }
        });
    }

    private int getSpanCount() {
        return isScreenLargeOrNormal() ? 3 : 2;
    }

    private boolean isScreenLargeOrNormal() {
        return (getScreenSize() >= Configuration.SCREENLAYOUT_SIZE_NORMAL);
    }

    private int getScreenSize() {
        // Masks screenLayout down to its size bits; SIZE_NORMAL or larger gives 3 columns in
        // getSpanCount.
        return getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    @OnClick(R.id.content_feed_filters)
    public void onClickFilters() {
        // Request code 9021 sends a RESULT_OK return to applyFilters.
        safedk_Fragment_startActivityForResult(this,
                FiltersActivity.newIntent(getContext()), 9021);
    }

    @OnClick(R.id.btn_invite)
    void onInviteClicked() {
        mInviteBrosCallback.showInviteScreen();
    }

    @OnClick(R.id.btn_edit_profile)
    void onEditClicked() {
        safedk_Fragment_startActivity(this,
                EditProfileActivity.newIntent(getContext()));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act, and any other request code is ignored; 3453 and 4022 share
        // the reload path.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9021:
                    mPresenter.applyFilters();
                    break;
                case 3453:
                case 4022:
                    mPresenter.updateLocationAndRequestFeed(true);
                    break;
            }
        }
    }

    @Override
    public void loadNextPageWith(final int pageNum) {
        // A page is requested only while the last batch said more items are available.
        if (isMoreAvailable) {
            mPresenter.requestMoreFeed(pageNum);
        }
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void safedk_Fragment_startActivityForResult(Fragment fragment,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void safedk_Fragment_startActivity(Fragment fragment,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * Picks the adapter's feed type, what the footer tap does and whether the app bar is hidden.
     */
    public abstract LocalBrosType getType();
}
