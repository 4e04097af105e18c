/*
 * Full-screen dialog that offers several ways to invite a friend with a link. On view creation it
 * initializes the presenter and registers itself as the SocialView's listener. The link arrives
 * through setLink and is handed to InviteUtils for whichever channel the user picks. After each
 * channel launch it tells the host, if the host implements OnFriendInvitedListener, that a friend
 * was invited; the cancel button only dismisses.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.InviteContract;
import com.cytelio.thebroapp.interfaces.OnFriendInvitedListener;
import com.cytelio.thebroapp.listeners.SocialListener;
import com.cytelio.thebroapp.presenter.InvitePresenter;
import com.cytelio.thebroapp.ui.view.SocialView;
import com.cytelio.thebroapp.util.InviteUtils;

public class InviteDialogFragment extends BaseDialogFragment<InviteContract.Presenter> implements InviteContract.View, SocialListener {

    @BindView(R.id.social_view) SocialView mSocialView;
    /**
     * Set only through setLink. Until that call it is null, and each invite method passes it on
     * unchanged.
     */
    private String mLink;
    private OnFriendInvitedListener mOnFriendInvitedListener;

    public static InviteDialogFragment newInstance() {
        return new InviteDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogFullScreen);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is optional: a host that does not implement it leaves the field null, and
        // notifyListener then skips the notification.
        try {
            mOnFriendInvitedListener = (OnFriendInvitedListener) context;
        } catch (ClassCastException ignored) {
        }
    }

    @NonNull
    @Override
    protected InviteContract.Presenter getPresenterInstance() {
        return new InvitePresenter();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_invite;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dialog keeps no reference to the detached host.
        mOnFriendInvitedListener = null;
    }

    @Override
    protected String getFragmentTag() {
        return InviteDialogFragment.class.getSimpleName();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPresenter.initialize();
        mSocialView.setListener(this);
    }

    @Override
    public void setLink(String link) {
        mLink = link;
    }

    @Override
    public void onFacebookSelected() {
        // Unlike the other channels, the Facebook path also receives this fragment. In every
        // channel the listener is notified right after the call returns, whether or not the user
        // finishes the invite.
        InviteUtils.inviteWithFacebook(getContext(), mLink, this);
        notifyListener();
    }

    @Override
    public void onTwitterSelected() {
        InviteUtils.inviteWithTwitter(getContext(), mLink);
        notifyListener();
    }

    @Override
    public void onWhatsappSelected() {
        InviteUtils.inviteWithWhatsapp(getContext(), mLink);
        notifyListener();
    }

    @Override
    public void onEmailSelected() {
        InviteUtils.inviteWithEmail(getContext(), mLink);
        notifyListener();
    }

    @Override
    public void onMessageSelected() {
        InviteUtils.inviteWithSms(getContext(), mLink);
        notifyListener();
    }

    @OnClick(R.id.button_cancel)
    void cancel() {
        dismiss();
    }

    private void notifyListener() {
        if (mOnFriendInvitedListener != null) {
            mOnFriendInvitedListener.onFriendInvited();
        }
    }

}
