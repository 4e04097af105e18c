/*
 * Drives a paged feed of bros, global or local as chosen by LocalBrosType. A refresh first sends
 * the device location to the API and stores the returned profile, then checks the nearby count and
 * either loads page zero or shows the wait list. mOffset is the start of the next page.
 * applyFilters saves FiltersSettings.shared to the API, resetting and saving again once if the
 * server rejects them, and then reloads the first page.
 */
package com.cytelio.thebroapp.presenter;

import android.location.Location;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.ApiException;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.CountBody;
import com.cytelio.thebroapp.api.body.response.PagerBody;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.bus.BadgesBus;
import com.cytelio.thebroapp.bus.PremiumStatusBus;
import com.cytelio.thebroapp.contract.BaseMvpView;
import com.cytelio.thebroapp.contract.LocalBrosContract;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.deomainModel.FiltersSettings;
import com.cytelio.thebroapp.manager.LocationManager;
import com.cytelio.thebroapp.util.ArrayUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import timber.log.Timber;

public class LocalBrosPresenter extends BaseMvpPresenterImpl<LocalBrosContract.View>
        implements LocalBrosContract.Presenter {

    private final LocalBrosType type;
    private final LocationManager mLocationManager = App.getLocationManager();
    /**
     * Number of feed items loaded so far; setItems sets it to offset plus page size, and
     * requestMoreFeed sets it to the requested offset.
     */
    private int mOffset;

    public LocalBrosPresenter(LocalBrosType type) {
        this.type = type;
    }

    @Override
    public void initialize() {
        // Every signal from the badges bus triggers a full refresh with the loader shown.
        addSubscription(BadgesBus.INSTANCE.getUpdateLocalBroBus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> updateLocationAndRequestFeed(true),
                        e -> Timber.e(e, "getUpdateBadgesBus failed")));
        addSubscription(PremiumStatusBus.INSTANCE.getPremiumStatusBus()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (mOffset != 0) {
                        requestMoreFeed(mOffset);
                    }
                    view.updateFooter(b);
                    view.updateAdsVisibility(b);
                }, e -> Timber.e(e, "getPremiumStatusBus failed")));
    }

    @Override
    public void updateLocationAndRequestFeed(boolean showLoader) {
        if (showLoader) {
            view.toggleLoaderVisibility(true);
        }
        // switchMap drops the pending count check for an older location when a new one arrives, so
        // only the latest location decides the outcome. A positive total loads the first page;
        // zero shows the wait list and hides both indicators.
        addSubscription(mLocationManager
                        .getLocationUpdates()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .switchMap(checkNearbyBrosCount())
                        .subscribe(body -> {
                            Timber.d("getNearbyBrosCount: %d", body.getResult().getTotalCount());
                            if (body.getResult().getTotalCount() > 0) {
                                requestFeed(0);
                            } else {
                                view.showWaitList();
                                view.toggleLoaderVisibility(false);
                                view.toggleProgressVisibility(false);
                            }
                        }, new GeneralErrorHandler(view, (throwable, errorBody, wasHandled) -> {
                            Timber.e("checkNearbyBrosCount failed");
                            view.toggleLoaderVisibility(false);
                            view.toggleProgressVisibility(false);
                            view.showError(R.string.cannot_refresh_feed_error);
                        }))
        );
    }

    private Func1<Location, Observable<CountBody>> checkNearbyBrosCount() {
        // Mapping the stored profile to null only puts the calls in sequence: the count request
        // starts after the location update emits, and that value is ignored.
        return location -> mApiManager.updateLocations(location)
                .map(profile -> {
                    mDataManager.storeProfile(profile);
                    return null;
                }).switchMap(v -> mApiManager.getNearbyBrosCount());
    }

    @Override
    public void requestMoreFeed(int offset) {
        mOffset = offset;
        view.toggleProgressVisibility(true);
        requestFeed(offset);
    }

    private void requestFeed(int offset) {
        Observable<PagerBody<Bro>> broObservable;
        if (type == LocalBrosType.GLOBAL_BROS) {
            broObservable = mApiManager.getGlobalBros(offset);
        } else if (type == LocalBrosType.LOCAL_BROS) {
            broObservable = mApiManager.getLocalBros(offset);
        } else {
            // Reached only if type is null, since both enum values are handled above.
            throw new IllegalStateException("no such case");
        }
        addSubscription(broObservable.subscribe(body -> {
                    // The empty view appears only for a first page with no items; an empty later
                    // page leaves the existing list visible.
                    view.toggleEmptyViewVisibility(offset == 0 && ArrayUtils.isEmpty(body.getItems()));
                    setItems(body, offset);
                    view.toggleProgressVisibility(false);
                    view.toggleLoaderVisibility(false);
                }, new GeneralErrorHandler(view, (throwable, errorBody, wasHandled) -> {
                    Timber.e("requestFeed failed");
                    view.toggleProgressVisibility(false);
                    view.toggleLoaderVisibility(false);
                    // If GeneralErrorHandler already handled the error, no second message is
                    // shown.
                    if (!wasHandled) {
                        view.showError(R.string.cannot_refresh_feed_error);
                    }
                })));
    }

    private void setItems(PagerBody<Bro> body, int offset) {
        Timber.d("setItems: %d offset: %d total: %d", body.getItems().size(), offset, body.getCount());
        // For example, 20 items at offset 40 with a count of 100 give 60 < 100, so hasMore is true
        // and mOffset becomes 60. Offset 0 replaces the list, and any other offset appends to it.
        boolean hasMore = body.getItems().size() + offset < body.getCount();

        this.mOffset = body.getItems().size() + offset;
        if (offset == 0) {
            view.setItems(body.getItems(), body.getCount(), hasMore);
        } else {
            view.addItems(body.getItems(), body.getCount(), hasMore);
        }
    }

    @Override
    public void applyFilters() {
        view.toggleLoaderVisibility(true);
        // fromCallable reads FiltersSettings.shared at subscription time, so the save sends
        // whatever the setters last wrote there.
        Observable.fromCallable(() -> FiltersSettings.shared).first()
                .subscribe(filtersSettings -> addSubscription(mApiManager.saveFilterSettings(filtersSettings)
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof ApiException) {
                                final ErrorBody errorBody = ((ApiException) throwable).getErrorBody();
                                // server rejected the filters: reset them and save again
                                if (errorBody != null && errorBody.getCode() == 800100) {
                                    // The view is copied to a local and null-checked because it
                                    // can be null by the time the request fails.
                                    BaseMvpView view = this.view;
                                    if (view != null) {
                                        ((LocalBrosContract.View) view).showError(R.string.resetting_filters);
                                    }
                                    filtersSettings.resetFilters();
                                    // The retry is returned from onErrorResumeNext, so its own
                                    // failure goes straight to the error handler below and is not
                                    // reset again.
                                    return mApiManager.saveFilterSettings(filtersSettings);
                                }
                            }
                            return Observable.error(throwable);
                        })
                        .subscribe(profile -> {
                                    mDataManager.storeProfile(profile);
                                    // With no view attached, the stored profile is still updated,
                                    // but no feed reload or badge update is requested.
                                    if (view != null) {
                                        requestFeed(0);
                                        BadgesBus.INSTANCE.requestBadgesUpdate();
                                    }
                                },
                                new GeneralErrorHandler(view, (e, errorBody, handled) -> {
                                    BaseMvpView view = this.view;
                                    if (view != null) {
                                        ((LocalBrosContract.View) view).toggleLoaderVisibility(false);
                                        if (!handled) {
                                            LocalBrosPresenter.this.view.showError(R.string.cannot_apply_filters_error);
                                        }
                                    }
                                }))
                ));
    }
}
