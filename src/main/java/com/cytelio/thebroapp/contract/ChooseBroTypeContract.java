/*
 * MVP contract for picking a bro type and skin color: initialize starts from the current choices,
 * onSkinColorSelected leads to new images, and finishProcess hands the final type and color back
 * to the view. Either may be null when nothing was chosen.
 */
package com.cytelio.thebroapp.contract;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.deomainModel.BroTypeImage;
import com.cytelio.thebroapp.deomainModel.TypeModel;

import java.util.List;

public interface ChooseBroTypeContract {

    interface View extends BaseMvpView {
        void toggleLoaderVisibility(boolean isVisible);
        void configureSkinColorsFacade(@Nullable String skinColor);
        void configureBroTypes(List<BroTypeImage> images, List<TypeModel> broTypes, @Nullable TypeModel selectedType);
        /**
         * Images depend on the skin color, so they are rebuilt whenever the color changes.
         */
        void updateBroTypeImages(List<BroTypeImage> images);

        void finishProcess(@Nullable TypeModel broType, @Nullable String skinColor);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize(TypeModel broType, String skinColor);
        void updateSelectedType(TypeModel broType, String skinColor);
        TypeModel getCurrentBroType();
        void onSkinColorSelected(String color);

        void saveProfile();
        void finishProcess();
    }
}
