/*
 * Declares a paged list screen's view and presenter. The presenter is asked for pages by number
 * and can refresh location before fetching. The view receives Bro lists with a total page count
 * and an append flag, and it toggles progress, empty, loader, footer and ads states.
 */
package com.cytelio.thebroapp.contract;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.dataModel.Bro;

import java.util.List;

public interface LocalBrosContract {

    interface View extends BaseMvpView {
        /**
         * setItems and addItems take the same arguments, so the appendList flag, not the method
         * chosen, carries that choice to the view.
         */
        void setItems(@NonNull List<Bro> items, int totalPages, boolean appendList);
        void addItems(@NonNull List<Bro> items, int totalPages, boolean appendList);
        void toggleProgressVisibility(boolean isVisible);
        void toggleEmptyViewVisibility(boolean isVisible);
        void toggleLoaderVisibility(boolean isVisible);
        void updateFooter(boolean isShow);
        void updateAdsVisibility(boolean isVisible);
        void showWaitList();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();
        void requestMoreFeed(int page);
        void updateLocationAndRequestFeed(boolean showStatus);
        void applyFilters();
    }
}
