/*
 * Supplies the local feed type, and a presenter built for that same type, to the shared bro grid.
 */
package com.cytelio.thebroapp.ui.fragment.bros;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.contract.LocalBrosContract;
import com.cytelio.thebroapp.presenter.LocalBrosPresenter;
import com.cytelio.thebroapp.presenter.LocalBrosType;

public class LocalBrosFragment extends BaseBrosFragment {

    @Override
    public LocalBrosType getType() {
        return LocalBrosType.LOCAL_BROS;
    }

    @NonNull
    @Override
    protected LocalBrosContract.Presenter getPresenterInstance() {
        return new LocalBrosPresenter(LocalBrosType.LOCAL_BROS);
    }
}
