/*
 * Hosts the inbox tabs: a pager filled by InboxPagerAdapter and linked to a tab layout, with
 * setPagingEnabled(false) called on the pager. Once the pager is built, the tab font is changed
 * and the presenter is initialised. When BeldeTro reports a logged-in user, the device is also
 * subscribed to two Firebase Cloud Messaging topics built from that user's uid.
 */
package com.cytelio.thebroapp.ui.fragment.inbox;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.InboxContract;
import com.cytelio.thebroapp.presenter.inbox.InboxPresenter;
import com.cytelio.thebroapp.ui.adapter.InboxPagerAdapter;
import com.cytelio.thebroapp.ui.fragment.BaseViewPagerFragment;
import com.cytelio.thebroapp.ui.view.DisabledViewPager;
import com.cytelio.thebroapp.util.FontHelper;
import com.cytelio.thebroapp.util.Utils;
import com.cytelio.thebroapp.util.VersionUtils;
import com.beldetro.pro.core.BeldeTro;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

public class InboxFragment extends BaseViewPagerFragment<InboxContract.Presenter> implements InboxContract.View {
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.pager)
    DisabledViewPager mViewPager;

    public InboxFragment() {
    }

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_inbox;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initPager();

        // Runs after initPager because setupWithViewPager creates the tabs whose font is changed
        // here.
        Utils.changeTabsFont(mTabLayout, FontHelper.getLatoMedium());

        mPresenter.initialize();

        // With no logged-in user, no topic is subscribed. For uid "abc" the topics are
        // "BELDETRO_APP_ID_user_abc_android" and "BELDETRO_APP_ID_user_abc".
        if (BeldeTro.getLoggedInUser() != null) {
            FirebaseMessaging.getInstance().subscribeToTopic("BELDETRO_APP_ID_user_" + BeldeTro.getLoggedInUser().getUid() + "_android");
            FirebaseMessaging.getInstance().subscribeToTopic("BELDETRO_APP_ID_user_" + BeldeTro.getLoggedInUser().getUid());
        }
    }

    private void initPager() {
        // The child fragment manager makes the tab fragments belong to this fragment.
        mViewPager.setAdapter(new InboxPagerAdapter(getChildFragmentManager(), getActivity()));
        mViewPager.setPagingEnabled(false);
        mTabLayout.setupWithViewPager(mViewPager);
        VersionUtils.setElevation(mTabLayout, getResources().getDimensionPixelSize(R.dimen.toolbar_elevation));
    }

    @NonNull
    @Override
    protected InboxContract.Presenter getPresenterInstance() {
        return new InboxPresenter();
    }
}
