package com.cytelio.thebroapp.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cytelio.thebroapp.R;

/**
 * Message, listeners and labels live only in fields of this instance and not in the arguments
 * bundle, so a copy re-created by the system starts with them null; such a copy closes itself.
 */
public class ConfirmDialogFragment extends DialogFragment {

	private String mMessage;
	private String mPositiveText;
	private String mNegativeText;

	private DialogInterface.OnClickListener mOkListener;
	private DialogInterface.OnClickListener mNoListener;

	/**
	 * With no listeners, both buttons only dismiss the dialog.
	 */
	public static ConfirmDialogFragment newInstance(String message) {
		return newInstance(message, null);
	}

	public static ConfirmDialogFragment newInstance(String message, DialogInterface.OnClickListener listener) {
		return newInstance(message, listener, null);
	}

	public static ConfirmDialogFragment newInstance(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener noListener) {
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.mMessage = message;
		fragment.mOkListener = okListener;
		fragment.mNoListener = noListener;

		return fragment;
	}

	public ConfirmDialogFragment setPositiveText(String text) {
		mPositiveText = text;
		return this;
	}

	public ConfirmDialogFragment setNegativeText(String text) {
		mNegativeText = text;
		return this;
	}

	public ConfirmDialogFragment setPositiveListener(DialogInterface.OnClickListener listener) {
		mOkListener = listener;
		return this;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Re-created by the system: without its message and listeners it could confirm nothing.
			setShowsDialog(false);
			dismiss();
		}

		// Labels not set by the caller default to yes/no.
		if (mPositiveText == null) mPositiveText = getString(R.string.yes);
		if (mNegativeText == null) mNegativeText = getString(R.string.no);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(mMessage);
		// A null listener still shows the button; clicking it just dismisses the dialog.
		builder.setPositiveButton(mPositiveText, mOkListener);
		builder.setNegativeButton(mNegativeText, mNoListener);

		return builder.create();
	}

	public void show(FragmentManager manager) {
		// Every instance uses the same tag, so a tag lookup finds whichever was added last.
		super.show(manager, ConfirmDialogFragment.class.getSimpleName());
	}
}
