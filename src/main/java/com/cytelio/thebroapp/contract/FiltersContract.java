/*
 * MVP contract for search filters: initialize fills the view with the sort order, distance, age
 * range and each type filter, and the presenter collects changes through its setters.
 * saveFiltersSettings stores them, and the view can report through setFiltersChangedResult that
 * the filters changed.
 */
package com.cytelio.thebroapp.contract;

import com.cytelio.thebroapp.deomainModel.TypeModel;

import java.util.List;

public interface FiltersContract {

    interface View extends BaseMvpView {
        void initSortType(int sortType);
        void initDistanceSelector(int distance);
        void initAgeRangeSelector(int[] ageRange);

        /**
         * Each type filter gets the user's stored selection first, then the full list of options.
         */
        void initBodyTypeFilter(List<TypeModel> selectedTypes, List<TypeModel> types);
        void initEthnicityFilter(List<TypeModel> selectedTypes, List<TypeModel> types);
        void initLookingForFilter(List<TypeModel> selectedTypes, List<TypeModel> types);
        void initBroTypeFilter(List<TypeModel> selectedTypes, List<TypeModel> types);

        void setFiltersChangedResult();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();

        /**
         * Sort order arrives as an ordinal; the type filters arrive as arrays of type ids.
         */
        void updateSortSettings(int sortOrdinal);
        void setDistance(int distance);
        void setAgeRange(Integer[] range);
        void setBodyTypes(Integer[] types);
        void setLookingForTypes(Integer[] types);
        void setSelectedBroTypes(Integer[] types);
        void setEthnicityTypes(Integer[] types);

        void saveFiltersSettings();
        /**
         * Using more than one filter type needs premium.
         */
        boolean isUserPremium();
    }
}
