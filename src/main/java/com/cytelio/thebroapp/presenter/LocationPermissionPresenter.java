/*
 * Chooses the next flow from the profile the data manager emits: a missing or new profile starts
 * the authentication flow, and any other profile starts the main flow. The view is called for each
 * emitted profile.
 */
package com.cytelio.thebroapp.presenter;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.contract.LocationPermissionContract;
import com.cytelio.thebroapp.deomainModel.Profile;

import rx.functions.Action1;

public class LocationPermissionPresenter extends BaseMvpPresenterImpl<LocationPermissionContract.View>
        implements LocationPermissionContract.Presenter {

    @Override
    public void checkProfile() {
        App.getDataManager().getProfileObservable()
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        if (profile == null || profile.isNew()) {
                            view.startAuthenticationFlow();
                        } else {
                            view.startMainFlow();
                        }
                    }
                });
    }
}
