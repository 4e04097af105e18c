/*
 * Supplies the two inbox tabs: position 0 shows all messages and any other position shows unread
 * messages. Each time the pager asks, getItem builds a new fragment and getPageTitle returns the
 * matching upper-cased string resource.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.fragment.inbox.AllMessagesBeldeTroFragment;
import com.cytelio.thebroapp.ui.fragment.inbox.UnreadMessagesBeldeTroFragment;

public class InboxPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;

    public InboxPagerAdapter(final FragmentManager fm, final Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(final int position) {
        // Only position 0 is matched, so the default branch serves position 1, the only other page
        // allowed by getCount.
        switch (position) {
            case ALL: {
                return AllMessagesBeldeTroFragment.newInstance();
            }
            default: {
                return UnreadMessagesBeldeTroFragment.newInstance();
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case ALL: {
                // toUpperCase with no argument uses the device's default locale.
                return mContext.getString(R.string.all).toUpperCase();
            }
            default: {
                return mContext.getString(R.string.unread).toUpperCase();
            }
        }
    }

    @Override
    public int getCount() {
        // The count must agree with the switches above, which handle position 0 and treat every
        // other position as unread.
        return 2;
    }

    private static final int ALL = 0;
}
