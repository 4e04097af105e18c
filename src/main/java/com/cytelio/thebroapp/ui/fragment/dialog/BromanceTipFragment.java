/*
 * Shows a full-width tip dialog whose presenter is the EmptyPresenter and whose content comes from
 * the fragment_bromance_tip layout. Its only behaviour is closing itself when the cancel view,
 * wired by BromanceTipFragment_ViewBinding, is clicked.
 */
package com.cytelio.thebroapp.ui.fragment.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.EmptyContract;
import com.cytelio.thebroapp.presenter.EmptyPresenter;
import com.cytelio.thebroapp.ui.fragment.BaseDialogFragment;

public class BromanceTipFragment extends BaseDialogFragment<EmptyContract.Presenter> {
    public static BromanceTipFragment newInstance() {
        return new BromanceTipFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same no-title, screen-width style as the other dialogs, set in onCreate before the
        // dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScreenWidthDialogStyle);
    }

    @NonNull
    @Override
    protected EmptyContract.Presenter getPresenterInstance() {
        return new EmptyPresenter();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @Override
    protected String getFragmentTag() {
        return BromanceTipFragment.class.getSimpleName();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_bromance_tip;
    }
}
