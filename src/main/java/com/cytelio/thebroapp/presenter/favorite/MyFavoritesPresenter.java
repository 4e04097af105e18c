/*
 * Shows the user's favorites as a paged list through the shared base presenter. fetchBros loads a
 * page from getMyFavorites and treats empty pages, failures and progress the same way as the
 * matches list. deleteBro removes a favorite by toggling its state on the server, clears the local
 * flag and fires the favorites bus, which the base class turns into a reload from offset 0.
 */
package com.cytelio.thebroapp.presenter.favorite;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.PagerBody;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.bus.DeleteBrosBus;
import com.cytelio.thebroapp.bus.FavoritesBus;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.manager.ApiManager;
import com.cytelio.thebroapp.manager.DataManager;
import com.cytelio.thebroapp.util.ArrayUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class MyFavoritesPresenter extends BaseBrosListPresenter {

	public MyFavoritesPresenter(ApiManager apiManager, DataManager dataManager) {
		super(apiManager, dataManager);
	}

	@Override
	public void fetchBros(int offset) {
		view.toggleProgressVisibility(true);

		addSubscription(mApiManager.getMyFavorites(offset).subscribe(new Action1<PagerBody<Bro>>() {
					@Override
					public void call(PagerBody<Bro> pagerBody) {
						view.toggleProgressVisibility(false);

						// An empty page, at any offset, shows the empty view and ends delete mode
						// instead of calling setItems.
						if (ArrayUtils.isEmpty(pagerBody.getItems())) {
							view.toggleEmptyViewVisibility(true);
							DeleteBrosBus.INSTANCE.deactivateDeleteMode();
						} else {
							view.toggleEmptyViewVisibility(false);
							setItems(pagerBody, offset);
						}
					}
				},
				new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
					@Override
					public void onFailure(Throwable error, @Nullable ErrorBody errorBody, boolean silent) {
						Timber.e("getMyFavorites failed");
						view.toggleEmptyViewVisibility(true);
						view.toggleProgressVisibility(false);

						if (!silent) {
							view.showError(R.string.unable_to_receive_favorites);
						}
					}
				})));
	}

	@Override
	public void deleteBro(Bro bro) {
		if (bro != null) {
			// Removal goes through a toggle call, so it only removes when the Bro is currently a
			// favorite on the server.
			addSubscription(mApiManager.toggleFavoriteState(String.valueOf(bro.getId()))
					.subscribe(new Action1<User>() {
						@Override
						public void call(User user) {
							view.toggleProgressVisibility(false);
							mDataManager.setFavorite(String.valueOf(bro.getId()), false);
							// Every subscriber to this bus is notified, including this presenter's
							// own subscription from initialize, which reloads the first page.
							FavoritesBus.INSTANCE.favoritesUpdated();
						}
					}, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
						@Override
						public void onFailure(Throwable error, @Nullable ErrorBody errorBody, boolean silent) {
							Timber.e("Unable to delete from favorites");
							// On failure the list reloads from offset 0, and the message is shown
							// only when the failure isn't silent.
							fetchBros(0);

							if (!silent) {
								view.showError(R.string.unable_delete_favorite);
							}
						}
					})));
		}
	}
}
