/*
 * Builds a simple message dialog with an optional title and a single positive button. All
 * newInstance overloads funnel into the three-argument one, which stores title, message and
 * listener straight into fields. setOkText can then change the button label. onCreateDialog reads
 * these values only when it builds the AlertDialog, so they must be set before the dialog is
 * shown. show attaches the fragment under the tag from getFragmentTag.
 */
package com.cytelio.thebroapp.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cytelio.thebroapp.R;

public class AlertDialogFragment extends AppCompatDialogFragment {

    private String title;
    private String message;
    private String okText;
    private DialogInterface.OnClickListener okListener;

    public static AlertDialogFragment newInstance(String message) {
        return newInstance(null, message, null);
    }

    public static AlertDialogFragment newInstance(String title, String message) {
        return newInstance(title, message, null);
    }

    public static AlertDialogFragment newInstance(String message, DialogInterface.OnClickListener okListener) {
        return newInstance(null, message, okListener);
    }

    public static AlertDialogFragment newInstance(String title, String message, DialogInterface.OnClickListener okListener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.title = title;
        fragment.message = message;
        fragment.okListener = okListener;
        return fragment;
    }

    public AlertDialogFragment setOkText(String okText) {
        this.okText = okText;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // An empty or null title leaves the title out, so newInstance("Saved") gives a dialog with
        // just the message and the button.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // Falls back to R.string.ok when no custom text was set. A null okListener still gives a
        // button that closes the dialog.
        builder.setPositiveButton(TextUtils.isEmpty(okText) ? getString(R.string.ok) : okText, okListener);
        AlertDialog dialog = builder.create();
        // Applied after create(), when the dialog's window exists. It stretches the dialog to the
        // screen width while the height follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public String getFragmentTag() {
        return AlertDialogFragment.class.getSimpleName();
    }

    public void show(FragmentManager fragmentManager) {
        // Every instance uses the same tag, the class's simple name.
        super.show(fragmentManager, getFragmentTag());
    }
}
