/*
 * Shows the photos of one Facebook album in a three-column grid. newInstance stores the album id
 * in the arguments. Each refresh, including the one run when the view is created, asks the
 * presenter for that album's photos, and the list passed back to setPhotos replaces the adapter's
 * data.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cytelio.thebroapp.deomainModel.facebook.FacebookMultiPhoto;
import com.cytelio.thebroapp.ui.adapter.FacebookPhotosAdapter;

import java.util.Collections;
import java.util.List;

public class FacebookPhotosFragment extends BaseFacebookPhotoFragment {

    /**
     * Arguments key for the album id. performRefreshAction reads it back on every refresh, so the
     * fragment must be created through newInstance.
     */
    private static final String KEY_ALBUM_ID = "KEY_ALBUM_ID";

    private FacebookPhotosAdapter mPhotosAdapter;

    public static FacebookPhotosFragment newInstance(String albumId) {
        FacebookPhotosFragment fragment = new FacebookPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ALBUM_ID, albumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        performRefreshAction();
    }

    @Override
    protected void setupRecyclerView() {
        mContentRecycler.setItemAnimator(new DefaultItemAnimator());
        mContentRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter starts with an empty list so it can be attached before the photos arrive.
        mPhotosAdapter = new FacebookPhotosAdapter(Collections.<FacebookMultiPhoto>emptyList(), mFacebookMediaListener);
        mContentRecycler.setAdapter(mPhotosAdapter);
    }

    @Override
    protected void performRefreshAction() {
        mPresenter.requestPhotos(getArguments().getString(KEY_ALBUM_ID));
    }

    @Override
    public void setPhotos(List<FacebookMultiPhoto> photos) {
        // The base class receives the photos before the adapter is updated with the same list.
        super.setPhotos(photos);
        mPhotosAdapter.updateData(photos);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

}
