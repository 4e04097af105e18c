/*
 * Offers the user a free premium trial and reports the answer to the FreePremiumListener given to
 * newInstance. The cancel button calls onFreePremiumDeclined and the try button calls
 * onFreePremiumAccepted. Either way the listener is told before the dialog dismisses itself.
 */
package com.cytelio.thebroapp.ui.fragment.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.EmptyContract;
import com.cytelio.thebroapp.interfaces.FreePremiumListener;
import com.cytelio.thebroapp.presenter.EmptyPresenter;
import com.cytelio.thebroapp.ui.fragment.BaseDialogFragment;

public class PremiumSuggestionDialog extends BaseDialogFragment<EmptyContract.Presenter> {

    /**
     * Set only by newInstance, and used by cancel and tryFreePremium without a null check, so the
     * dialog must be created through newInstance.
     */
    private FreePremiumListener mListener;

    @NonNull
    public static PremiumSuggestionDialog newInstance(@NonNull FreePremiumListener listener) {
        PremiumSuggestionDialog dialog = new PremiumSuggestionDialog();
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScreenWidthDialogStyle);
    }

    @NonNull
    @Override
    protected EmptyContract.Presenter getPresenterInstance() {
        return new EmptyPresenter();
    }

    @Override
    protected String getFragmentTag() {
        // Unlike the other dialogs, the tag here is the fully qualified class name.
        return getClass().getName();
    }

    @OnClick(R.id.cancel)
    protected void cancel() {
        mListener.onFreePremiumDeclined();
        dismiss();
    }

    @OnClick(R.id.button_try)
    protected void tryFreePremium() {
        mListener.onFreePremiumAccepted();
        dismiss();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_premium_suggestion;
    }
}
