package com.cytelio.thebroapp.ui.fragment.favorites;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.MatchesContract;
import com.cytelio.thebroapp.presenter.favorite.MatchesPresenter;

/**
 * Matches list with menu-driven delete mode. Opening or refreshing it marks matches as read.
 */
public class MatchesBrosListFragment extends BaseDeleteBrosListFragment<MatchesContract.Presenter> {

    @NonNull
    public static Fragment newInstance() {
        return new MatchesBrosListFragment();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the presenter has already been initialized and the first fetch
        // requested.
        mPresenter.markMatchesAsRead();
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // Marked read again on every pull to refresh, after the reload from page 0 starts.
        mPresenter.markMatchesAsRead();
    }

    @NonNull
    @Override
    protected MatchesContract.Presenter getPresenterInstance() {
        // A new presenter is built on each call, using the app-wide API and data managers.
        return new MatchesPresenter(App.getApiManager(), App.getDataManager());
    }

    @StringRes
    @Override
    protected int getEmptyTitleResource() {
        return R.string.aw_man;
    }

    @StringRes
    @Override
    protected int getEmptyDescriptionResource() {
        return R.string.have_not_matched;
    }

    @DrawableRes
    @Override
    protected int getEmptyHeaderImageResource() {
        return R.drawable.placeholder_match_img;
    }
}
