/*
 * Shows the global and local bro grids as two swipeable tabs, using a ViewPager2 linked to a
 * TabLayout. The pager adapter creates each child page and gives it this fragment as its
 * OnSelectTabListener, so a child can ask the pager to switch pages through onSelectTab. The tab
 * order is fixed: position 0 is global and 1 is local. The tab titles, onSelectTab and
 * createFragment all depend on that order.
 */
package com.cytelio.thebroapp.ui.fragment.bros;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.presenter.LocalBrosType;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.trello.navi.component.support.NaviFragment;

public class LocalGlobalBrosFragment extends NaviFragment implements OnSelectTabListener {

    /**
     * Set in onViewCreated and used by onSelectTab, so tab switching works only after the view
     * exists.
     */
    ViewPager2 viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.local_global_bros_fragment, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter gets this fragment both as its host and as the tab listener it hands to each
        // child.
        final Adapter adapter = new Adapter(this, this);
        getActivity().setTitle("Discover");
        viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The mediator names each tab from its position; attach links tabs and pager so that
        // selecting in either one moves the other.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> {
                    switch (position) {
                        case 0:
                            tab.setText("Global Bros");
                            break;
                        case 1:
                            tab.setText("Local Bros");
                            break;
                    }
                }
        ).attach();
    }

    @Override
    public void onSelectTab(LocalBrosType type) {
        // Maps the feed type back to its fixed page index.
        switch (type) {
            case GLOBAL_BROS:
                viewPager.setCurrentItem(0);
                break;
            case LOCAL_BROS:
                viewPager.setCurrentItem(1);
                break;
        }
    }


    /**
     * Builds the pages on demand and can drop and recreate pages that are off screen as the user
     * swipes.
     */
    public static class Adapter extends FragmentStateAdapter {

        private final OnSelectTabListener onSelectTabListener;

        public Adapter(Fragment fragment, OnSelectTabListener onSelectTabListener) {
            super(fragment);
            this.onSelectTabListener = onSelectTabListener;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The listener is set directly into the child's package-private field after
            // construction; any position other than 0 or 1 throws.
            switch (position) {
                case 0:
                    GlobalBrosFragment globalBrosFragment = new GlobalBrosFragment();
                    globalBrosFragment.onSelectTabListener = onSelectTabListener;
                    return globalBrosFragment;
                case 1:
                    LocalBrosFragment localBrosFragment = new LocalBrosFragment();
                    localBrosFragment.onSelectTabListener = onSelectTabListener;
                    return localBrosFragment;
                default:
                    throw new IllegalStateException("Wrong fragment position " + position);
            }
        }

        @Override
        public int getItemCount() {
            // Must match the two cases handled in createFragment.
            return 2;
        }
    }
}
