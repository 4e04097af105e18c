/*
 * Loads the user's Facebook albums and the photos of one album into a picker view. requestAlbums
 * checks the cached profile for a Facebook link. With a link it fetches albums at once; without
 * one it first runs a Facebook login, whose result returns through the host's activity results.
 * The activity-result subscription forwards each result to the CallbackManager created in
 * loginWithFb, and results that arrive before that manager exists are ignored. Every load hides
 * the loader and progress indicators, and on failure it sets an empty list and shows an error
 * message.
 */
package com.cytelio.thebroapp.presenter;

import android.text.TextUtils;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.FacebookPhotosContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.facebook.AlbumModel;
import com.cytelio.thebroapp.deomainModel.facebook.FacebookMultiPhoto;
import com.cytelio.thebroapp.manager.ApiManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.trello.navi.Event;
import com.trello.navi.NaviComponent;
import com.trello.navi.model.ActivityResult;
import com.trello.navi.rx.RxNavi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class FacebookPhotosPresenter extends BaseMvpPresenterImpl<FacebookPhotosContract.View> {
    /**
     * Read permissions requested by the login started in loginWithFb.
     */
    public static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile", "user_photos");
    private final ApiManager mApiManager;
    /**
     * Created only when a login starts. It stays null when the profile already has a Facebook
     * link, and in that case activity results are dropped.
     */
    private CallbackManager mManager;

    public FacebookPhotosPresenter(ApiManager apiManager){
        mApiManager = apiManager;
    }

    public void requestAlbums() {
        view.toggleLoaderVisibility(true);

        // Each profile emission decides again. A non-empty Facebook link is treated as an account
        // that is already connected, so the login is skipped. This subscription has no error
        // handler.
        addSubscription(App.getDataManager().getProfileObservable()
                .flatMap(new Func1<Profile, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Profile profile) {
                        return Observable.just(!TextUtils.isEmpty(profile.getLinkFacebook()));
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasFacebookLink) {
                        if(hasFacebookLink){
                            subscribe();
                        }else {
                            loginWithFb();
                        }
                    }
                }));

        // The view must also be a NaviComponent, or this cast throws ClassCastException. Its
        // activity results are what let the Facebook login deliver its outcome.
        addSubscription(
                RxNavi.observe((NaviComponent) view, Event.ACTIVITY_RESULT)
                        .subscribe(new Action1<ActivityResult>() {
                            @Override
                            public void call(ActivityResult result) {
                                if (mManager != null) {
                                    mManager.onActivityResult(result.requestCode(), result.resultCode(), result.data());
                                }
                            }
                        }));
    }

    /**
     * The callback is registered on a fresh CallbackManager before the login starts, so the result
     * forwarded from onActivityResult reaches it.
     */
    private void loginWithFb() {
        mManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mManager, new FacebookCallback<LoginResult>() {
            // Only a successful login goes on to fetch albums. Cancel and error hide the loader and show an error.
            @Override public void onSuccess(LoginResult result) {
                subscribe();
            }

            @Override public void onCancel() {
                view.toggleLoaderVisibility(false);
                view.toggleProgressVisibility(false);
                view.showErrorMessage(R.string.unable_to_receive_albums_from_facebook);
            }

            // Errors are logged and then handled exactly like a cancel.
            @Override public void onError(FacebookException error) {
                Timber.e(error.getMessage());
                onCancel();
            }
        });

        // The login is launched from the view's fragment, so its result comes back through the
        // activity results observed in requestAlbums.
        LoginManager.getInstance().logInWithReadPermissions(view.getFragment(), FACEBOOK_PERMISSIONS);
    }

    /**
     * Fetches the albums. Both outcomes hide the loader and progress. A failure also clears the
     * list and shows an error.
     */
    private void subscribe() {
        addSubscription(mApiManager.getFacebookManager().getFacebookAlbums().subscribe(new Action1<List<AlbumModel>>() {
            @Override
            public void call(List<AlbumModel> list) {
                view.toggleLoaderVisibility(false);
                view.toggleProgressVisibility(false);
                view.setAlbums(list);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable.getMessage());
                view.toggleLoaderVisibility(false);
                view.toggleProgressVisibility(false);
                view.setAlbums(new ArrayList<AlbumModel>());
                view.showErrorMessage(R.string.unable_to_receive_albums_from_facebook);
            }
        }));
    }

    /**
     * Follows the same pattern as subscribe for the photos of one album. The loader is shown first
     * and hidden on either outcome.
     */
    public void requestPhotos(String albumId){
        view.toggleLoaderVisibility(true);
        addSubscription(mApiManager.getFacebookManager().getFacebookAlbumPhotos(albumId).subscribe(new Action1<List<FacebookMultiPhoto>>() {
            @Override
            public void call(List<FacebookMultiPhoto> list) {
                view.toggleLoaderVisibility(false);
                view.toggleProgressVisibility(false);
                view.setPhotos(list);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable.getMessage());
                view.toggleLoaderVisibility(false);
                view.toggleProgressVisibility(false);
                view.setPhotos(new ArrayList<FacebookMultiPhoto>());
                view.showErrorMessage(R.string.unable_to_receive_photos_from_fb);
            }
        }));
    }
}
