/*
 * Shows a dialog that lets the user edit their id on one social network and hands the trimmed text
 * back to the hosting context. newInstance packs the network's key, its title and button string
 * resource ids and the current id into the arguments bundle, and onCreateDialog reads them back to
 * fill the inflated layout and label both buttons. onAttach must run first so the listener is set
 * before the positive button calls onEditFinished with the key and the entered text.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.listeners.SocialFacadeListener;
import com.cytelio.thebroapp.util.SocialsEnum;
import com.cytelio.thebroapp.util.Utils;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Dialog with general view for connecting to social.
 *
 */
public class EditSocialDialog extends AppCompatDialogFragment {
    public static final String TAG = EditSocialDialog.class.getSimpleName();

    /**
     * Argument keys: every value onCreateDialog reads comes from the bundle written under these
     * keys in newInstance, so the dialog must be created through newInstance.
     */
    private static final String ARG_USER_SOCIAL_ID = "ARG_USER_SOCIAL_ID";
    private static final String ARG_SOCIAL_ID = "ARG_SOCIAL_ID";
    private static final String ARG_TITLE_RES = "ARG_TITLE_RES";
    private static final String ARG_OK_RES = "ARG_OK_RES";
    private static final String ARG_CANCEL_RES = "ARG_CANCEL_RES";

    private SocialFacadeListener mListener;

    /**
     * Everything is kept in the arguments bundle rather than in fields, because the framework
     * restores arguments when it recreates the fragment. A null userSocialId leaves the text field
     * empty.
     */
    public static EditSocialDialog newInstance(SocialsEnum socialsEnum, String userSocialId) {
        EditSocialDialog instance = new EditSocialDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_SOCIAL_ID, socialsEnum.getKey());
        arguments.putInt(ARG_TITLE_RES, socialsEnum.getTitleRes());
        arguments.putInt(ARG_OK_RES, socialsEnum.getOkRes());
        arguments.putInt(ARG_CANCEL_RES, socialsEnum.getCancelRes());
        arguments.putString(ARG_USER_SOCIAL_ID, userSocialId);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement SocialFacadeListener. Otherwise the failed cast is
            // rethrown with a message naming the host class and the interface it lacks.
            mListener = (SocialFacadeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass().getSimpleName() + " should implement " +
                    SocialFacadeListener.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_socials, null);

        TextView title = contentView.findViewById(R.id.stv_dialog_title);
        TextInputLayout editWrapper = contentView.findViewById(R.id.til_wrapper);
        final EditText editText = contentView.findViewById(R.id.set_dialog_content);

        title.setText(getArguments().getInt(ARG_TITLE_RES));
        // The social key doubles as a string resource id here: it is resolved to the network's
        // name and substituted into the help text to form the hint.
        editWrapper.setHint(String.format(getResources().getString(R.string.social_dialog_help),
                getResources().getString(getArguments().getInt(ARG_SOCIAL_ID))));
        editText.setText(getArguments().getString(ARG_USER_SOCIAL_ID));


        return new AlertDialog.Builder(getActivity(), R.style.AccentDialogStyle)
                .setView(contentView)
                .setCancelable(false)
                .setPositiveButton(getContext().getResources().getString(getArguments().getInt(ARG_OK_RES)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Utils.hideKeyboard(getActivity());
                                // AlertDialog dismisses itself after a positive click, so this
                                // handler only hides the keyboard and reports. Surrounding
                                // whitespace is trimmed, and an empty field is reported as an
                                // empty string.
                                mListener.onEditFinished(
                                        getArguments().getInt(ARG_SOCIAL_ID),
                                        editText.getText().toString().trim());
                            }
                        })
                .setNegativeButton(getContext().getResources().getString(getArguments().getInt(ARG_CANCEL_RES)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Utils.hideKeyboard(getActivity());
                                // The negative button reports nothing to the listener; it only
                                // hides the keyboard and closes the dialog.
                                dismiss();
                            }
                        })
                .create();
    }
}
