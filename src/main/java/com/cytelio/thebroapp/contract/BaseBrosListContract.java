/*
 * Shared MVP contract for the paged bros lists: the presenter fetches pages by offset and hands
 * them to setItems or addItems, with isMoreAvailable telling the view whether another page can be
 * asked for.
 */
package com.cytelio.thebroapp.contract;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.dataModel.Bro;

import java.util.List;

public interface BaseBrosListContract {

    interface View extends BaseMvpView {
        /**
         * setItems replaces the list (first page); addItems appends the next page.
         */
        void setItems(@NonNull List<Bro> bros, boolean isMoreAvailable);
        void addItems(@NonNull List<Bro> bros, boolean isMoreAvailable);

        void toggleProgressVisibility(boolean show);
        void toggleEmptyViewVisibility(boolean show);
        void setDeleteModeEnabled(boolean enabled);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();
        void fetchBros(int offset);
        void deleteBro(Bro bro);
    }
}
