/*
 * Shared base for the screens that list Facebook albums or photos in a swipe-to-refresh
 * RecyclerView, all driven by a FacebookPhotosPresenter. Subclasses supply the recycler setup and
 * the refresh action. The presenter's results only switch between the empty text and the list
 * here. The full-screen loader is delegated to the host activity through FacebookMediaListener,
 * the pull-to-refresh spinner is driven locally, and errors appear as a Snackbar on the root
 * layout.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.FacebookPhotosContract;
import com.cytelio.thebroapp.deomainModel.facebook.AlbumModel;
import com.cytelio.thebroapp.deomainModel.facebook.FacebookMultiPhoto;
import com.cytelio.thebroapp.interfaces.FacebookMediaListener;
import com.cytelio.thebroapp.presenter.FacebookPhotosPresenter;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public abstract class BaseFacebookPhotoFragment extends BaseFragment<FacebookPhotosPresenter>
        implements FacebookPhotosContract.View {

    @BindView(R.id.cl_root)
    CoordinatorLayout mRootLayout;
    @BindView(R.id.stv_empty_data)
    protected TextView mEmptyView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.rv_facebook_media)
    protected RecyclerView mContentRecycler;
    protected FacebookMediaListener mFacebookMediaListener;


    @Override
    public void onAttach(Context context) {
        try {
            // The activity is cast before super.onAttach, so a host missing FacebookMediaListener
            // fails here before BaseFragment checks for BaseActivityCallback.
            mFacebookMediaListener = (FacebookMediaListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " should implement "
                    + FacebookMediaListener.class.getSimpleName());
        }
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound in BaseFragment.onCreateView, so the recycler is ready by the time the
        // subclass configures it here.
        setupRecyclerView();

        mSwipeContainer.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        mSwipeContainer.setOnRefreshListener(BaseFacebookPhotoFragment.this::performRefreshAction);
    }

    @NonNull
    @Override
    protected FacebookPhotosPresenter getPresenterInstance() {
        // Called from each BaseFragment.onCreateView, so every view recreation gets a new
        // presenter.
        return new FacebookPhotosPresenter(App.getApiManager());
    }

    protected abstract void performRefreshAction();

    protected abstract void setupRecyclerView();


    /**
     * Implementation of {@link FacebookPhotosContract.View}
     */

    @Override
    public void setAlbums(List<AlbumModel> items) {
        // Only the empty state is switched here, and items must not be null. Filling the list with
        // the items is left to subclasses.
        toggleEmptyViewVisibility(items.isEmpty());
    }

    @Override
    public void setPhotos(List<FacebookMultiPhoto> items) {
        toggleEmptyViewVisibility(items.isEmpty());
    }

    /**
     * INVISIBLE keeps both views' layout space. For example, an empty list shows the empty text
     * and hides the recycler, and a non-empty list does the reverse.
     */
    public void toggleEmptyViewVisibility(boolean isEmpty) {
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        mContentRecycler.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void toggleLoaderVisibility(boolean isVisible) {
        // The listener stays set after detach, and the null check covers only the case where it
        // was never assigned.
        if (mFacebookMediaListener != null)
            mFacebookMediaListener.toggleLoaderVisibility(isVisible);
    }

    @Override
    public void toggleProgressVisibility(boolean isVisible) {
        mSwipeContainer.setRefreshing(isVisible);
    }

    @Override
    public void showErrorMessage(int resId) {
        Snackbar.make(mRootLayout, resId, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_facebook_media;
    }
}
