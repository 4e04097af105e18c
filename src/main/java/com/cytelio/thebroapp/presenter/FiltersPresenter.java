/*
 * Loads the current profile together with the catalogue of type options, copies the profile's
 * saved filter values into the shared FiltersSettings object and sets up each filter control on
 * the view from them. Later edits from the view come back through the setters, which write into
 * the same FiltersSettings.shared instance and, except for distance, ask the view to mark the
 * filters as changed. Sort order is not kept in FiltersSettings; it is sent straight to the API
 * and the returned profile is stored.
 */
package com.cytelio.thebroapp.presenter;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.FiltersContract;
import com.cytelio.thebroapp.deomainModel.FiltersSettings;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.deomainModel.TypesList;
import com.cytelio.thebroapp.util.ArrayUtils;
import com.cytelio.thebroapp.util.ProfileUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

import timber.log.Timber;

public class FiltersPresenter extends BaseMvpPresenterImpl<FiltersContract.View> implements FiltersContract.Presenter {

    @Override
    public void initialize() {
        // zip pairs each profile emission with a types-list emission, so the view is filled only
        // after both sources have emitted; an error from either source goes to the
        // GeneralErrorHandler instead of fillView.
        addSubscription(Observable.zip(
                mDataManager.getProfileObservable(),
                mDataManager.getTypesListObservable(),
                new Func2<Profile, TypesList, Pair<Profile, TypesList>>() {
                    @Override
                    public Pair<Profile, TypesList> call(Profile profile, TypesList typesList) {
                        return Pair.create(profile, typesList);
                    }
                })
                .subscribe(new Action1<Pair<Profile, TypesList>>() {
                               @Override
                               public void call(Pair<Profile, TypesList> pair) {
                                   fillView(pair.first, pair.second);
                               }
                           },
                        new GeneralErrorHandler(view)));
    }

    @Override
    public void setDistance(int distance) {
        // Only records the value; unlike the other setters it does not call saveFiltersSettings,
        // so a distance change on its own does not mark the filters as changed.
        FiltersSettings.shared.setDistance(distance);
    }

    @Override
    public void setAgeRange(Integer[] range) {
        FiltersSettings.shared.setAgeRange(range);
        // Each list setter writes first and then notifies, so the emptiness check in
        // saveFiltersSettings already sees the new value.
        saveFiltersSettings();
    }

    @Override
    public void setBodyTypes(Integer[] types) {
        FiltersSettings.shared.setBodyTypes(types);
        saveFiltersSettings();
    }

    @Override
    public void setLookingForTypes(Integer[] types) {
        FiltersSettings.shared.setLookingForTypes(types);
        saveFiltersSettings();
    }

    @Override
    public void setSelectedBroTypes(Integer[] types) {
        FiltersSettings.shared.setSelectedBroTypes(types);
        saveFiltersSettings();
    }

    @Override
    public void setEthnicityTypes(Integer[] types) {
        FiltersSettings.shared.setEthnicityTypes(types);
        saveFiltersSettings();
    }

    /**
     * Each filter goes through the same steps: parse the profile's stored value, copy it into the
     * shared settings only when it is non-empty, then set up the matching view control with the
     * user's selection and, for type lists, every option from typesList. An empty stored filter
     * leaves whatever FiltersSettings.shared already held, while the view still receives the empty
     * selection.
     */
    private void fillView(Profile profile, TypesList typesList) {
        view.initSortType(profile.getSortOrder());
        int distance = profile.getFilterDistance();
        // The profile value is treated as miles, and on metric devices the converted value goes to
        // both FiltersSettings and the selector, so the two hold the same unit.
        if (mSpManager.isMetric()) {
            distance = ProfileUtils.convertMilesToKm(distance);
        }
        setDistance(distance);
        view.initDistanceSelector(distance);

        int[] filterAgeArray = ProfileUtils.parseIntArray(profile.getFilterAgeArray());
        if (!ArrayUtils.isEmpty(filterAgeArray)) {
            setAgeRange(ArrayUtils.intToIntegerArray(filterAgeArray));
        }
        view.initAgeRangeSelector(filterAgeArray);

        List<TypeModel> userBodyType = ProfileUtils.parseTypes(profile.getFilterBodyTypeArray());
        if (!ArrayUtils.isEmpty(userBodyType)) {
            setBodyTypes(ProfileUtils.getArrayOfTypeIds(userBodyType));
        }
        view.initBodyTypeFilter(userBodyType, ProfileUtils.parseTypes(typesList.getBodyType()));

        List<TypeModel> userEthnicityType = ProfileUtils.parseTypes(profile.getFilterEthnicityTypeArray());
        if (!ArrayUtils.isEmpty(userEthnicityType)) {
            setEthnicityTypes(ProfileUtils.getArrayOfTypeIds(userEthnicityType));
        }
        view.initEthnicityFilter(userEthnicityType, ProfileUtils.parseTypes(typesList.getEthnicityType()));

        List<TypeModel> userLookingForType = ProfileUtils.parseTypes(profile.getFilterLookingForTypeArray());
        if (!ArrayUtils.isEmpty(userLookingForType)) {
            setLookingForTypes(ProfileUtils.getArrayOfTypeIds(userLookingForType));
        }
        view.initLookingForFilter(userLookingForType, ProfileUtils.parseTypes(typesList.getLookingForType()));

        List<TypeModel> broType = ProfileUtils.parseTypes(profile.getFilterBroTypeArray());
        if (!ArrayUtils.isEmpty(broType)) {
            setSelectedBroTypes(ProfileUtils.getArrayOfTypeIds(broType));
        }
        view.initBroTypeFilter(broType, ProfileUtils.parseTypes(typesList.getBroType()));
    }

    @Override
    public void saveFiltersSettings() {
        // Nothing is persisted here; the view is only told to set a changed result, and only when
        // FiltersSettings.shared does not report itself empty.
        if (!FiltersSettings.shared.isEmpty()) {
            view.setFiltersChangedResult();
        }
    }

    @Override
    public void updateSortSettings(int sortOrdinal) {
        // On success the returned profile replaces the stored one before the view is told. The
        // changed result is set unconditionally here, and saveFiltersSettings may set it again.
        // The failure callback only logs, in addition to whatever GeneralErrorHandler does with
        // the view.
        addSubscription(mApiManager.updateSortType(sortOrdinal)
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        mDataManager.storeProfile(profile);
                        view.setFiltersChangedResult();
                        saveFiltersSettings();
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean wasHandled) {
                        Timber.e("update sort type failed");
                    }
                })));
    }


    @Override
    public boolean isUserPremium() {
        return mDataManager.isCurrentUserPremium();
    }
}
