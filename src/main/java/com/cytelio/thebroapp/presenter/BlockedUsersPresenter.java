/*
 * Drives the blocked-users list: it loads pages of blocked users into the list handling of
 * BaseBrosListPresenter and sends unblock requests for one user or for all. The progress indicator
 * and empty view are toggled around every request. After any unblock failure the list is reloaded
 * from offset 0 so the screen matches the server again, while successful unblocks are mirrored in
 * the DataManager.
 */
package com.cytelio.thebroapp.presenter;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.EmptyBody;
import com.cytelio.thebroapp.api.body.response.PagerBody;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.BlockedUsersContract;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.manager.ApiManager;
import com.cytelio.thebroapp.manager.DataManager;
import com.cytelio.thebroapp.presenter.favorite.BaseBrosListPresenter;
import com.cytelio.thebroapp.util.ArrayUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class BlockedUsersPresenter extends BaseBrosListPresenter implements BlockedUsersContract.Presenter {

    public BlockedUsersPresenter(ApiManager apiManager, DataManager dataManager) {
        super(apiManager, dataManager);
    }

    @Override
    public void fetchBros(final int offset) {
        view.toggleProgressVisibility(true);
        addSubscription(mApiManager.getBlockedUsers(offset).subscribe(new Action1<PagerBody<Bro>>() {
            @Override
            public void call(PagerBody<Bro> body) {
                view.toggleProgressVisibility(false);
                // An empty page shows the empty view and leaves the current items untouched; only
                // a non-empty page reaches setItems along with its offset.
                if (ArrayUtils.isEmpty(body.getItems())) {
                    view.toggleEmptyViewVisibility(true);
                } else {
                    view.toggleEmptyViewVisibility(false);
                    setItems(body, offset);
                }
            }
        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
            @Override
            public void onFailure(Throwable tr, @Nullable ErrorBody eb, boolean handledGlobally) {
                Timber.e("getBlockedUsers: failed");
                // A failed load also shows the empty view, and the error message is skipped when
                // the handler already dealt with the failure globally.
                view.toggleEmptyViewVisibility(true);
                view.toggleProgressVisibility(false);
                if (!handledGlobally) {
                    view.showError(R.string.unable_to_receive_blocked_users);
                }
            }
        })));
    }

    @Override
    public void deleteBro(final Bro bro) {
        view.toggleProgressVisibility(true);
        // The id is sent as a string; on success the local blocked flag is cleared using the id of
        // the returned user, and the list is not refetched here.
        addSubscription(mApiManager.toggleBlockState(String.valueOf(bro.getId()))
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        view.toggleProgressVisibility(false);
                        mDataManager.setBlocked(user.getId(), false);
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable tr, @Nullable ErrorBody eb, boolean handledGlobally) {
                        Timber.e("toggleBlockState failed");
                        // Reloading from offset 0 also takes care of the progress indicator, which
                        // this failure path does not hide itself.
                        fetchBros(0);
                        if (!handledGlobally)
                            view.showError(R.string.unable_unblock_user);
                    }
                })));
    }

    @Override
    public void unblockAll() {
        view.toggleProgressVisibility(true);
        // The empty view is shown as soon as the request starts; if it fails, reloading page 0
        // puts the list back.
        view.toggleEmptyViewVisibility(true);
        addSubscription(mApiManager.unblockAll().subscribe(new Action1<EmptyBody>() {
            @Override
            public void call(EmptyBody emptyBody) {
                view.toggleProgressVisibility(false);
                // Mirrors the server-side change in the DataManager's local state.
                mDataManager.unblockAll();
            }
        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
            @Override
            public void onFailure(Throwable tr, @Nullable ErrorBody eb, boolean handledGlobally) {
                Timber.e("unblockAll failed");
                fetchBros(0);
                if (!handledGlobally) {
                    view.showError(R.string.unable_unblock_users);
                }
            }
        })));
    }
}
