/*
 * Shows the user's matches as a deletable bros list backed by MatchesPresenter, with its own
 * empty-state title, description and image. Besides loading, it tells the presenter to mark
 * matches read each time the page resumes and after each pull-to-refresh.
 */
package com.cytelio.thebroapp.ui.fragment.favorites;


import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.MatchesContract;
import com.cytelio.thebroapp.presenter.favorite.MatchesPresenter;

public class MatchesBrosListFragment extends BaseDeleteBrosListFragment<MatchesContract.Presenter> {

    @NonNull
    public static Fragment newInstance() {
        return new MatchesBrosListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The main pager creates every page at once but resumes only the one on screen, so the
        // matches are marked read when the user opens this tab.
        mPresenter.markMatchesAsRead();
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // Runs after the base refresh has ended delete mode and requested page 0.
        mPresenter.markMatchesAsRead();
    }

    @NonNull
    @Override
    protected MatchesContract.Presenter getPresenterInstance() {
        // Built from the app-wide API and data managers.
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
