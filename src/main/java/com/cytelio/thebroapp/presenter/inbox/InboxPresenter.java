/*
 * Controls ad visibility for the inbox screen: initialize subscribes to the premium-status bus
 * and, on the main thread, tells the view whether to show ads; bus errors are only logged.
 */
package com.cytelio.thebroapp.presenter.inbox;

import com.cytelio.thebroapp.bus.PremiumStatusBus;
import com.cytelio.thebroapp.contract.InboxContract;
import com.cytelio.thebroapp.presenter.BaseMvpPresenterImpl;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class InboxPresenter
    extends BaseMvpPresenterImpl<InboxContract.View>
    implements InboxContract.Presenter {

  @Override
  public void initialize() {
    observeUserPremiumStatus();
  }

  private void observeUserPremiumStatus() {
    // distinctUntilChanged passes on only changes, so repeated equal statuses do not toggle the
    // ads again.
    addSubscription(
        PremiumStatusBus.INSTANCE.getPremiumStatusBus().distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean isPremiumUpgraded) {
            view.updateAdsVisibility(isPremiumUpgraded);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Timber.e(throwable, "getPremiumStatusBus failed");
          }
        })
    );
  }

}
