/*
 * Shows the user's matches as a paged list through the shared base presenter. fetchBros loads a
 * page from getMyMatches and either shows the empty view or hands the page to setItems.
 * markMatchesAsRead zeroes the match badge through the badges bus and tells the server to reset
 * it, and deleteBro removes one match on the server and marks it as not matched in the local
 * store. Every request is registered through addSubscription.
 */
package com.cytelio.thebroapp.presenter.favorite;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.PagerBody;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.bus.BadgesBus;
import com.cytelio.thebroapp.bus.DeleteBrosBus;
import com.cytelio.thebroapp.contract.MatchesContract;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.manager.ApiManager;
import com.cytelio.thebroapp.manager.DataManager;
import com.cytelio.thebroapp.util.ArrayUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class MatchesPresenter extends BaseBrosListPresenter implements MatchesContract.Presenter {

    public MatchesPresenter(ApiManager apiManager, DataManager dataManager) {
        super(apiManager, dataManager);
    }

    @Override
    public void markMatchesAsRead() {
        // The badge is cleared locally before the server answers and cleared again when the server
        // reports success; a failure only logs, so the local badge stays at zero.
        BadgesBus.INSTANCE.sendMatchesCount(0);

        addSubscription(mApiManager.resetMatchBadge().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isSuccess) {
                if (isSuccess) {
                    BadgesBus.INSTANCE.sendMatchesCount(0);
                }
            }
        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
            @Override
            public void onFailure(Throwable error, @Nullable ErrorBody errorBody, boolean silent) {
                Timber.e("resetMatchBadge failed");
            }
        })));
    }

    @Override
    public void fetchBros(int offset) {
        // Progress is shown here and hidden on both the success and the failure path.
        view.toggleProgressVisibility(true);

        addSubscription(mApiManager.getMyMatches(offset).subscribe(new Action1<PagerBody<Bro>>() {
            @Override
            public void call(PagerBody<Bro> pagerBody) {
                view.toggleProgressVisibility(false);

                // An empty page, at any offset, shows the empty view and ends delete mode without
                // calling setItems.
                if (ArrayUtils.isEmpty(pagerBody.getItems())) {
                    view.toggleEmptyViewVisibility(true);
                    DeleteBrosBus.INSTANCE.deactivateDeleteMode();
                } else {
                    view.toggleEmptyViewVisibility(false);
                    setItems(pagerBody, offset);
                }
            }
        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
            @Override
            public void onFailure(Throwable error, @Nullable ErrorBody errorBody, boolean silent) {
                Timber.e("getMyMatches failed");
                view.toggleEmptyViewVisibility(true);
                view.toggleProgressVisibility(false);

                // A silent failure only updates the views; the error message is shown just when
                // silent is false.
                if (!silent) {
                    view.showError(R.string.unable_to_receive_matches);
                }
            }
        })));
    }

    @Override
    public void deleteBro(Bro bro) {
        // A null Bro is ignored and no request is sent.
        if (bro != null) {
            addSubscription(mApiManager.deleteMatch(String.valueOf(bro.getId()))
                    .subscribe(new Action1<User>() {
                        @Override
                        public void call(User user) {
                            // On success only the local match flag is cleared; the list itself is
                            // not reloaded here.
                            view.toggleProgressVisibility(false);
                            mDataManager.setMatch(String.valueOf(bro.getId()), false);
                        }
                    }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                        @Override
                        public void onFailure(Throwable error, @Nullable ErrorBody errorBody, boolean silent) {
                            Timber.e("Unable to delete from matches");
                            // On failure the list reloads from the first page, replacing what is
                            // shown.
                            fetchBros(0);

                            if (!silent) {
                                view.showError(R.string.unable_delete_match);
                            }
                        }
                    })));
        }
    }
}
