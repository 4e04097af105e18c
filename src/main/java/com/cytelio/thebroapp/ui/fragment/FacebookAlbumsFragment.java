/*
 * Shows Facebook albums in a two-column grid. The list starts empty, a load is requested from the
 * presenter as soon as the view exists, and the albums passed back to setAlbums replace the
 * adapter's data.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cytelio.thebroapp.deomainModel.facebook.AlbumModel;
import com.cytelio.thebroapp.ui.adapter.FacebookAlbumsAdapter;

import java.util.Collections;
import java.util.List;

public class FacebookAlbumsFragment extends BaseFacebookPhotoFragment {

    private FacebookAlbumsAdapter mAlbumsAdapter;

    public static FacebookAlbumsFragment newInstance() {
        return new FacebookAlbumsFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Albums are requested on every view creation, so coming back to this fragment reloads
        // them.
        performRefreshAction();
    }

    @Override
    protected void setupRecyclerView() {
        mContentRecycler.setItemAnimator(new DefaultItemAnimator());
        mContentRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter starts with an empty list so it can be attached before any albums arrive,
        // and it is given the shared media listener.
        mAlbumsAdapter = new FacebookAlbumsAdapter(getContext(), Collections.<AlbumModel>emptyList(), mFacebookMediaListener);
        mContentRecycler.setAdapter(mAlbumsAdapter);
    }

    @Override
    protected void performRefreshAction() {
        mPresenter.requestAlbums();
    }

    @Override
    public void setAlbums(List<AlbumModel> albums) {
        // The base class receives the list first, then the adapter is updated with the same list.
        super.setAlbums(albums);
        mAlbumsAdapter.updateData(albums);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

}
