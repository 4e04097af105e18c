package com.cytelio.thebroapp.presenter;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.contract.BaseMvpPresenter;
import com.cytelio.thebroapp.manager.ApiManager;
import com.cytelio.thebroapp.manager.BeldeTroManager;
import com.cytelio.thebroapp.manager.DataManager;
import com.cytelio.thebroapp.manager.SharedPrefManager;
import com.cytelio.thebroapp.util.EmptyErrorHandler;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * Base for presenters. Holds the view and the app's managers, and releases every subscription
 * added through addSubscription when the view detaches.
 */
public class BaseMvpPresenterImpl<V> implements BaseMvpPresenter<V> {

    protected V view;
    protected ApiManager mApiManager;
    protected DataManager mDataManager;
    protected SharedPrefManager mSpManager;
    protected BeldeTroManager mBeldeTroManager;

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public BaseMvpPresenterImpl() {
        this(App.getApiManager(), App.getDataManager());
    }

    public BaseMvpPresenterImpl(ApiManager apiManager, DataManager dataManager) {
        mApiManager = apiManager;
        mDataManager = dataManager;
        mSpManager = App.getSPManager();
        mBeldeTroManager = App.getBeldeTroManager();
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * The view is dropped, so callbacks arriving later find it null. clear, not unsubscribe, lets
     * the same presenter be attached again (dialog fragments keep theirs across view recreation).
     */
    @Override
    public void detachView() {
        view = null;
        mSubscriptions.clear();
    }

    protected void addSubscription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /** Runs the action on the main thread after delayMillis, unless the view detaches first. */
    protected void runOnMainAfter(long delayMillis, Action0 action) {
        addSubscription(Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> action.call(), new EmptyErrorHandler("delayed action failed")));
    }
}
