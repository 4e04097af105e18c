/*
 * Holds the paging and bus wiring shared by the presenters of Bro lists. initialize loads the
 * first page, forwards delete-mode changes to the view on the main thread, and reloads from offset
 * 0 whenever the favorites bus fires. Subclasses implement fetchBros against their own endpoint
 * and pass each page to setItems, which decides whether the page replaces or extends the list.
 */
package com.cytelio.thebroapp.presenter.favorite;

import com.cytelio.thebroapp.api.body.response.PagerBody;
import com.cytelio.thebroapp.bus.DeleteBrosBus;
import com.cytelio.thebroapp.bus.FavoritesBus;
import com.cytelio.thebroapp.contract.BaseBrosListContract;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.manager.ApiManager;
import com.cytelio.thebroapp.manager.DataManager;
import com.cytelio.thebroapp.presenter.BaseMvpPresenterImpl;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseBrosListPresenter extends BaseMvpPresenterImpl<BaseBrosListContract.View>
		implements BaseBrosListContract.Presenter {
	/**
	 * Protected so subclasses can make their own API and local-store calls.
	 */
	protected final ApiManager mApiManager;
	protected final DataManager mDataManager;

	public BaseBrosListPresenter(ApiManager apiManager, DataManager dataManager) {
		mApiManager = apiManager;
		mDataManager = dataManager;
	}

	@Override
	public void initialize() {
		fetchBros(0);

		addSubscription(DeleteBrosBus.INSTANCE.getDeleteModeObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean enable) {
						view.setDeleteModeEnabled(enable);
					}
				}));

		// No observeOn here, so the reload starts on whatever thread the bus emits on.
		addSubscription(FavoritesBus.INSTANCE.getFavoritesUpdateObservable()
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						fetchBros(0);
					}
				}));
	}

	/**
	 * hasMore is true while items plus offset fall short of the total: offset 20 with 10 items and
	 * count 35 gives 30 < 35, so more; with count 30 there is no more. Offset 0 replaces the list;
	 * any other offset appends.
	 */
	protected void setItems(PagerBody<Bro> pagerBody, int offset) {
		boolean hasMore = false;
		if (pagerBody.getItems().size() + offset < pagerBody.getCount()) {
			hasMore = true;
		}

		if (offset == 0) {
			view.setItems(pagerBody.getItems(), hasMore);
		} else {
			view.addItems(pagerBody.getItems(), hasMore);
		}
	}
}
