/*
 * Shows the favorites list: it inflates activity_favorites, shows the back arrow and the favorites
 * title, and places a MyFavoritesBrosListFragment in the default container.
 */
package com.cytelio.thebroapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.fragment.favorites.MyFavoritesBrosListFragment;

public class FavoritesActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBackButton();
        setTitle(R.string.favorites);
        // The base setFragment adds no back-stack entry and keeps a fragment of the same class
        // already present instead of replacing it.
        setFragment(MyFavoritesBrosListFragment.newInstance());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_favorites;
    }


    public static Intent newIntent(Context context) {
        return new Intent(context, FavoritesActivity.class);
    }
}
