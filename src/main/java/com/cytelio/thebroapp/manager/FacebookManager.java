/*
 * Wraps Facebook Graph API reads in RxJava observables that deliver albums and photos to the main
 * thread. Each request runs synchronously with executeAndWait inside Observable.defer, so no call
 * goes out until a subscriber arrives, and then it runs on an io thread. rawResponse turns a Graph
 * error into an exception, and the catch blocks turn that into onError. getFacebookAlbums joins
 * the album list with the user's tagged photos into one list. init must run before anything
 * subscribes, because the deferred bodies read mGson and mContext only at subscribe time.
 */
package com.cytelio.thebroapp.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.body.response.FacebookAlbumsBody;
import com.cytelio.thebroapp.api.body.response.FacebookPhotosBody;
import com.cytelio.thebroapp.deomainModel.facebook.AlbumModel;
import com.cytelio.thebroapp.deomainModel.facebook.AlbumPicture;
import com.cytelio.thebroapp.deomainModel.facebook.AlbumPictureData;
import com.cytelio.thebroapp.deomainModel.facebook.FacebookMultiPhoto;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class FacebookManager {

    private Context mContext;
    private Gson mGson;

    /**
     * Cold observable for the user's albums: each subscription builds and runs a fresh request
     * with the token current at that moment, not the token present when this field was created.
     */
    private final Observable<FacebookAlbumsBody> facebookAlbumsObservable = Observable
            .defer(new Func0<Observable<FacebookAlbumsBody>>() {
                @Override
                public Observable<FacebookAlbumsBody> call() {
                    String graphPath = "/me/albums/";
                    GraphRequest request = GraphRequest.newGraphPathRequest(
                            AccessToken.getCurrentAccessToken(),
                            graphPath,
                            null);
                    Bundle parameters = new Bundle();
                    // A single request with limit 1000, so the result is whatever that one
                    // response holds; no further pages are fetched.
                    parameters.putString("fields", "id,name,picture,count");
                    parameters.putString("limit", "1000");
                    request.setParameters(parameters);

                    try {
                        // Blocks the calling thread, which is an io scheduler thread because of
                        // subscribeOn below.
                        GraphResponse response = request.executeAndWait();
                        FacebookAlbumsBody result = mGson.fromJson(rawResponse(response), FacebookAlbumsBody.class);
                        return Observable.just(result);
                    } catch (Exception e) {
                        return Observable.error(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    /**
     * Same request shape as the album observable, but reads the photos the user is tagged in;
     * getFacebookAlbums uses it to build the synthetic first album.
     */
    private final Observable<FacebookPhotosBody> facebookPhotosWithUserObservable =
            Observable.defer(new Func0<Observable<FacebookPhotosBody>>() {
                @Override
                public Observable<FacebookPhotosBody> call() {
                    String graphPath = "/me/photos/tagged";
                    GraphRequest request = GraphRequest.newGraphPathRequest(
                            AccessToken.getCurrentAccessToken(),
                            graphPath,
                            null);
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "name,images,id");
                    parameters.putString("limit", "1000");
                    request.setParameters(parameters);

                    try {
                        GraphResponse response = request.executeAndWait();
                        FacebookPhotosBody result =
                                mGson.fromJson(rawResponse(response), FacebookPhotosBody.class);
                        return Observable.just(result);
                    } catch (Exception e) {
                        return Observable.error(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    /** The answer's body; an error answer throws its exception, which the callers turn into onError. */
    private static String rawResponse(GraphResponse response) {
        // getException returns an unchecked FacebookException, so no throws clause is needed and
        // the callers' catch (Exception) still receives it.
        if (response.getError() != null) {
            throw response.getError().getException();
        }
        return response.getRawResponse();
    }

    /**
     * Keeps the passed context for later string lookups in getFacebookAlbums.
     */
    public void init(Context context) {
        mContext = context;
        mGson = new Gson();
    }

    /**
     * combineLatest waits until both sources have emitted; each emits one value and completes, so
     * the result emits once. An error from either request ends the combined stream with that
     * error. For example, 12 tagged photos and 3 albums give a list of 4.
     */
    public Observable<List<AlbumModel>> getFacebookAlbums() {
        return Observable.combineLatest(facebookAlbumsObservable, facebookPhotosWithUserObservable,
                new Func2<FacebookAlbumsBody, FacebookPhotosBody, List<AlbumModel>>() {
                    @Override
                    public List<AlbumModel> call(FacebookAlbumsBody albumsBody, FacebookPhotosBody photosBody) {
                        List<AlbumModel> albums = new ArrayList<>();
                        // Adds a synthetic album at index 0 only when there are tagged photos,
                        // with their count and a localized name; no id is set on it.
                        if (photosBody != null && !photosBody.isEmpty()) {
                            AlbumModel albumModel = new AlbumModel();
                            List<FacebookMultiPhoto> photos = photosBody.getResult();
                            albumModel.setCount(photos.size());
                            albumModel.setName(mContext.getResources().getString(R.string.album_photos_of_me));
                            AlbumPicture picture = new AlbumPicture();
                            AlbumPictureData picData = new AlbumPictureData();
                            // The cover is the first image of the first tagged photo, so this
                            // reads both lists at index 0.
                            picData.setUrl(photos.get(0).getImages().get(0).getSource());
                            picture.setData(picData);
                            albumModel.setPicture(picture);
                            albums.add(albumModel);
                        }

                        // The real albums follow the synthetic one in the order the response gave
                        // them.
                        if (albumsBody != null && !albumsBody.isEmpty()) {
                            albums.addAll(albumsBody.getResult());
                        }
                        return albums;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads the photos of one album as a cold observable delivered on the main thread.
     */
    public Observable<List<FacebookMultiPhoto>> getFacebookAlbumPhotos(final String albumId) {
        return Observable.defer(new Func0<Observable<List<FacebookMultiPhoto>>>() {
            @Override
            public Observable<List<FacebookMultiPhoto>> call() {
                // A null or empty id loads the tagged photos, the same source as the synthetic
                // album, which has no id; an id such as "123" gives "/123/photos/".
                String graphPath =
                        TextUtils.isEmpty(albumId) ? "/me/photos/tagged" : String.format("/%s/photos/", albumId);
                GraphRequest request = GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(),
                        graphPath,
                        null);
                Bundle parameters = new Bundle();
                parameters.putString("fields", "name,images,id");
                parameters.putString("limit", "1000");
                request.setParameters(parameters);

                try {
                    GraphResponse response = request.executeAndWait();
                    FacebookPhotosBody result = mGson.fromJson(rawResponse(response), FacebookPhotosBody.class);
                    // Unwraps the body so subscribers get only the photo list.
                    return Observable.just(result.getResult());
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
