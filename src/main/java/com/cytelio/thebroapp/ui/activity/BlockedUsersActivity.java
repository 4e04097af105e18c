/*
 * Shows the blocked-users list: it inflates activity_blocked_users, shows the back arrow and the
 * block_list title, and places a BlockedUsersFragment in the default container.
 */
package com.cytelio.thebroapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.fragment.BlockedUsersFragment;

public class BlockedUsersActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBackButton();
        setTitle(R.string.block_list);
        // The base setFragment adds no back-stack entry and keeps a fragment of the same class
        // already present instead of replacing it.
        setFragment(BlockedUsersFragment.newInstance());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_blocked_users;
    }


    public static Intent newIntent(Context context) {
        return new Intent(context, BlockedUsersActivity.class);
    }
}
