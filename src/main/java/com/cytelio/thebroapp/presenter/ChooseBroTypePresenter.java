/*
 * Handles picking a bro type and skin colour: it shows the types from the stored types list,
 * fetching and storing that list first when none is held, and tracks the current selection both in
 * its own fields and in a ProfileEdit. saveProfile sends that edit only when something was chosen,
 * then hands the final type and colour back to the view. initialize must run before the other
 * methods, because it creates the ProfileEdit they write to.
 */
package com.cytelio.thebroapp.presenter;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.ChooseBroTypeContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.ProfileEdit;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.deomainModel.TypesList;
import com.cytelio.thebroapp.util.BroTypeHelper;
import com.cytelio.thebroapp.util.ProfileUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class ChooseBroTypePresenter extends BaseMvpPresenterImpl<ChooseBroTypeContract.View>
        implements ChooseBroTypeContract.Presenter {

    private ProfileEdit mProfileEdit;
    /**
     * Current selection; it may be null when initialize received none, and getCurrentBroType then
     * returns null.
     */
    @Nullable
    private TypeModel mBroType;
    @Nullable
    private String mSkinColor;

    @Override
    public void initialize(TypeModel broType, String skinColor) {
        mProfileEdit = new ProfileEdit();

        mBroType = broType;
        mSkinColor = skinColor;

        final TypesList typesList = mDataManager.getTypesList();

        // With no stored list the loader stays up until the request ends; a failed request leaves
        // the type views unconfigured.
        if (typesList == null) {
            view.toggleLoaderVisibility(true);
            addSubscription(mApiManager.getTypesList().subscribe(new Action1<TypesList>() {
                @Override
                public void call(TypesList types) {
                    view.toggleLoaderVisibility(false);
                    // The fetched list is stored in the DataManager before the views are built
                    // from its bro types.
                    mDataManager.storeTypes(types);
                    initViews(types.getBroType());
                }
            }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                @Override
                public void onFailure(Throwable tr, @Nullable ErrorBody eb, boolean handledGlobally) {
                    Timber.e("getTypesList failed");
                    view.toggleLoaderVisibility(false);
                    if (!handledGlobally) {
                        view.showError(R.string.failed);
                    }
                }
            })));
        } else {
            initViews(typesList.getBroType());
        }
    }

    private void initViews(String data) {
        view.configureSkinColorsFacade(mSkinColor);
        view.configureBroTypes(BroTypeHelper.getTypeImages(view.getContext(), mSkinColor), ProfileUtils.parseTypes(data),
                mBroType);
    }

    @Override
    public void updateSelectedType(TypeModel broType, String skinColor) {
        mBroType = broType;
        mSkinColor = skinColor;
        // broType must be non-null here, since its id is read.
        mProfileEdit.setBroType(broType.getId());
        mProfileEdit.setColorSkin(skinColor);
    }

    @Override
    public TypeModel getCurrentBroType() {
        return mBroType;
    }

    @Override
    public void saveProfile() {
        // With no changes recorded since initialize, the screen finishes without a network call.
        if (mProfileEdit.isEmpty()) {
            finishProcess();
            return;
        }

        addSubscription(mApiManager.saveProfileChanges(mProfileEdit).subscribe(new Action1<Profile>() {
            @Override
            public void call(Profile profile) {
                Timber.d("saveProfile success");
                mDataManager.storeProfile(profile);
                finishProcess();
            }
        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
            @Override
            public void onFailure(Throwable tr, @Nullable ErrorBody eb, boolean handledGlobally) {
                // This callback only logs and does not call finishProcess, so a failed save leaves
                // the process open.
                Timber.e("saveProfile failed");
            }
        })));
    }

    @Override
    public void finishProcess() {
        view.finishProcess(mBroType, mSkinColor);
    }

    @Override
    public void onSkinColorSelected(String color) {
        mSkinColor = color;
        mProfileEdit.setColorSkin(color);
        // Changing colour redraws the type images but keeps the selected type.
        view.updateBroTypeImages(BroTypeHelper.getTypeImages(view.getContext(), color));
    }
}
