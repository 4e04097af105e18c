/*
 * Gives the view a shareable referral link for the current user, reusing the link cached by the SP
 * manager when there is one. Otherwise it builds a Branch universal object tagged with the user's
 * id, asks Branch for a short URL, caches that URL and shows it.
 */
package com.cytelio.thebroapp.presenter;

import android.text.TextUtils;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.contract.InviteContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.util.EmptyErrorHandler;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class InvitePresenter extends BaseMvpPresenterImpl<InviteContract.View>
        implements InviteContract.Presenter {

    @Override
    public void initialize() {
        String link = App.getSPManager().getReferralLink();
        // A null profile yields an empty stream, so in that case the view never gets a link and
        // nothing is cached.
        if (TextUtils.isEmpty(link)) {
            addSubscription(App.getDataManager().getProfileObservable()
                    .flatMap(new Func1<Profile, Observable<BranchUniversalObject>>() {
                        @Override
                        public Observable<BranchUniversalObject> call(Profile profile) {
                            if (profile != null) {
                                return createBranchObject(profile.getId());
                            } else {
                                return Observable.empty();
                            }
                        }
                    })
                    .flatMap(new Func1<BranchUniversalObject, Observable<String>>() {
                        @Override
                        public Observable<String> call(BranchUniversalObject branchUniversalObject) {
                            return Observable.just(createNewLink(branchUniversalObject));
                        }
                    })
                    .subscribe(new Action1<String>() {
                                   @Override
                                   public void call(String link) {
                                       // Caching before display means later calls take the else
                                       // branch without another Branch request.
                                       App.getSPManager().setReferralLink(link);
                                       view.setLink(link);
                                   }
                               },
                            new EmptyErrorHandler()));
        } else {
            view.setLink(link);
        }
    }

    private String createNewLink(BranchUniversalObject branchUniversalObject) {
        LinkProperties linkProperties = new LinkProperties();
        // Default LinkProperties are used, and getShortUrl with a Context is the Branch SDK call
        // that returns the URL string directly.
        return branchUniversalObject.getShortUrl(view.getContext(), linkProperties);
    }

    private Observable<BranchUniversalObject> createBranchObject(long userId) {
        // The inviteeUserId metadata carries the sender's own id; LaunchPresenter.parseBranchData
        // reads the same key when the link is opened.
        return Observable.just(new BranchUniversalObject()
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("inviteeUserId", String.valueOf(userId)));
    }
}
