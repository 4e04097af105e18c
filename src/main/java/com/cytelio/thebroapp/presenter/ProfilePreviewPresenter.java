/*
 * Shows a compact preview of a bro chosen by numeric id. The cached Bro record supplies the name,
 * age, city, formatted distance, last access and bromance availability. The user record supplies
 * the photo list and about text. A stored user is used directly. If none is stored, the bro's
 * avatar is shown in its place, the user is fetched from the API, stored, and then drawn.
 */
package com.cytelio.thebroapp.presenter;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.contract.ProfilePreviewContract;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.util.ProfileUtils;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class ProfilePreviewPresenter extends BaseMvpPresenterImpl<ProfilePreviewContract.View> implements ProfilePreviewContract.Presenter {

    /**
     * The cached bro for this preview. It is null when no cached record exists, and report then
     * does nothing.
     */
    private Bro mBro;

    @Override
    public void initialize(long id) {
        Bro bro = mDataManager.getBroById(id);
        showBro(mBro = bro);

        // The same numeric id is used as the user id, in string form.
        String userId = String.valueOf(id);
        User user = mDataManager.getUserById(userId);
        if (user == null) {
            if (mBro != null) {
                // This single avatar is only a placeholder until setUser shows the full photo
                // list.
                view.showPhotos(Collections.singletonList(mBro.getAvatarUrl()));
            }
            addSubscription(mApiManager.viewUserById(userId)
                    .subscribe(new Action1<User>() {
                                   @Override
                                   public void call(User user) {
                                       mDataManager.storeUser(user);
                                       setUser(user);
                                   }
                               },
                            new GeneralErrorHandler(view)));
        } else {
            setUser(user);
        }
    }

    private void showBro(@Nullable Bro bro) {
        if (bro == null) {
            return;
        }

        int age = ProfileUtils.getAgeFromBirthday(bro.getBirthday());
        boolean isMetricSystem = App.getSPManager().isMetric();
        // The distance text uses metric or imperial units, following the stored preference.
        String distance = ProfileUtils.parseDistance(view.getContext(), isMetricSystem, bro.getDistance());

        view.showName(bro.getUsername());
        view.showProfileInfo(age, bro.getCity(), distance, bro.getAccessed());
        // Bromance is offered only when isBromance() returns 0.
        view.setBromanceAvailable(bro.isBromance() == 0);
    }

    private void setUser(@Nullable User user) {
        if (user == null) {
            return;
        }

        List<String> photos = ProfileUtils.getPhotosFromUser(user);
        view.showPhotos(photos);

        view.showAboutInfo(user.getInfo());
    }

    @Override
    public void report() {
        if (mBro != null) {
            List<TypeModel> reportTypes = ProfileUtils.parseTypes(mDataManager.getTypesList().getReportType());
            // The id is turned back into a string, the form the report dialog takes.
            view.openReportDialog(String.valueOf(mBro.getId()), mBro.getUsername(), reportTypes);
        }
    }
}
