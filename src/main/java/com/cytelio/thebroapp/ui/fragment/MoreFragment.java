/*
 * Shows the user's name and photo in a tab and sends its buttons to other screens. The presenter
 * from getPresenterInstance is initialized once the view exists and asked for the profile on every
 * resume, and it answers through fillBroName and fillBroPhoto. Click handlers bound by annotation
 * start activities through safedk_Fragment_startActivity, show an invite dialog, or open fixed web
 * pages.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.MoreContract;
import com.cytelio.thebroapp.presenter.MorePresenter;
import com.cytelio.thebroapp.ui.activity.FavoritesActivity;
import com.cytelio.thebroapp.ui.activity.SettingsActivity;
import com.cytelio.thebroapp.ui.activity.profile.EditProfileActivity;
import com.cytelio.thebroapp.ui.view.CircleImageView;
import com.cytelio.thebroapp.ui.view.StyledTextView;
import com.cytelio.thebroapp.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.safedk.android.utils.Logger;

/**
 * Profile summary tab. The presenter comes from getPresenterInstance, and this class fills the
 * name and photo through the MoreContract.View callbacks.
 */
public class MoreFragment extends BaseViewPagerFragment<MoreContract.Presenter> implements MoreContract.View {
    /**
     * Set by MoreFragment_ViewBinding and set back to null by its unbind, so it is usable only
     * between the two; the photo is also a click target.
     */
    @BindView(R.id.iv_photo)
    CircleImageView mImageViewPhoto;

    @BindView(R.id.tv_name)
    StyledTextView mTextViewName;

    /**
     * The layout must contain every id bound here, because the binding fails for any required view
     * it cannot find.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_more;
    }

    public static Fragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so whatever the base class prepares there is in place
        // before the presenter initializes.
        mPresenter.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked on each resume, not once, so the name and photo refresh on returning from
        // EditProfileActivity.
        mPresenter.requestProfile();
    }

    @Override
    @NonNull
    protected MorePresenter getPresenterInstance() {
        return new MorePresenter();
    }

    @Override
    public void fillBroName(String broName) {
        mTextViewName.setText(broName);
    }

    @Override
    public void fillBroPhoto(String broPhoto) {
        // fitCenter scales the image to fit inside the view while keeping its aspect ratio,
        // without cropping.
        Glide.with(getContext())
                .load(broPhoto)
                .apply(new RequestOptions().fitCenter())
                .into(mImageViewPhoto);
    }

    /**
     * Both the photo and the edit button lead here, which matches the two listeners the binding
     * attaches.
     */
    @OnClick({R.id.iv_photo, R.id.button_edit_profile})
    void onClickEditProfile() {
        safedk_Fragment_startActivity(this,
                EditProfileActivity.newIntent(getContext()));
    }

    @OnClick(R.id.button_settings)
    void onClickSettings() {
        safedk_Fragment_startActivity(this, SettingsActivity.newIntent(getContext()));
    }

    @OnClick(R.id.button_invite_bros)
    void onClickInviteBros() {
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        InviteDialogFragment.newInstance().show(getChildFragmentManager());
    }

    @OnClick(R.id.button_favorites)
    void onClickFavorites() {
        safedk_Fragment_startActivity(this, FavoritesActivity.newIntent(getContext()));
    }

    @OnClick(R.id.ib_instagram)
    void onInstagramClick() {
        // Each of the three social handlers opens its own fixed address through Utils.openWebPage.
        Utils.openWebPage(getContext(), "https://www.instagram.com/example/");
    }

    @OnClick(R.id.ib_facebook)
    void onFacebookClick() {
        Utils.openWebPage(getContext(), "https://www.facebook.com/example/");
    }

    @OnClick(R.id.ib_twitter)
    void onTwitterClick() {
        Utils.openWebPage(getContext(), "https://twitter.com/example");
    }

    // Logs the call and starts the activity only for a non-null intent.
    public static void safedk_Fragment_startActivity(Fragment fragment, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity
        // starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
