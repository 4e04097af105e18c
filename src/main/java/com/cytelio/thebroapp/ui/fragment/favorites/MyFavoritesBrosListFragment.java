/*
 * Shows the user's favorites as a deletable bros list backed by MyFavoritesPresenter, supplying
 * only the presenter and the empty-state title, description and image.
 */
package com.cytelio.thebroapp.ui.fragment.favorites;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.BaseBrosListContract;
import com.cytelio.thebroapp.presenter.favorite.MyFavoritesPresenter;

/**
 * Extends the raw base type, so its presenter is typed only as BaseBrosListContract.Presenter.
 */
public class MyFavoritesBrosListFragment extends BaseDeleteBrosListFragment{

    @NonNull
    public static Fragment newInstance() {
        return new MyFavoritesBrosListFragment();
    }

    @NonNull
    @Override
    protected BaseBrosListContract.Presenter getPresenterInstance() {
        // Built from the app-wide API and data managers, like the matches list's presenter.
        return new MyFavoritesPresenter(App.getApiManager(), App.getDataManager());
    }

    @StringRes
    @Override
    protected int getEmptyTitleResource() {
        return R.string.oops;
    }

    @StringRes
    @Override
    protected int getEmptyDescriptionResource() {
        return R.string.favorite_out_there;
    }

    @DrawableRes
    @Override
    protected int getEmptyHeaderImageResource() {
        return R.drawable.placeholder_no_search_results;
    }
}
