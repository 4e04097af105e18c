/*
 * Registration step where the user picks a profile photo before going on. Tapping the photo opens
 * FacebookMediaActivity for a result, and a successful result stores the returned Uri and shows
 * it. The continue button then has the presenter either save that photo or skip straight to the
 * next step. The presenter drives the screen through the view methods here: the loader, the name,
 * the details, the picture and the move to ChooseBroTypeActivity.
 */
package com.cytelio.thebroapp.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.RegistrationPhotoContract;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.presenter.RegisterPhotoPresenter;
import com.cytelio.thebroapp.ui.activity.BaseMvpActivity;
import com.cytelio.thebroapp.ui.activity.facebook.FacebookMediaActivity;
import com.cytelio.thebroapp.ui.view.BroImageView;

public class RegistrationPhotoActivity extends BaseMvpActivity<RegistrationPhotoContract.Presenter>
    implements RegistrationPhotoContract.View {

  /**
   * Request code that links the chooser launch in startPhotoChooser to its result in
   * onActivityResult.
   */
  private static final int CODE_PHOTO = 15;

  /**
   * Photo chosen on this screen. It stays null until the chooser returns RESULT_OK, and it decides
   * which path the continue button takes.
   */
  private Uri mImageUri;

  @BindView(R.id.iv_profile_photo) BroImageView mProfilePhoto;
  @BindView(R.id.stv_user_name) TextView mUserName;
  @BindView(R.id.stv_user_info) TextView mUserInfo;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    showBackButton();
    setTitle(getResources().getString(R.string.label_upload_photo));
    mPresenter.initialize();
  }

  @Override protected int getLayoutResourceId() {
    return R.layout.activity_registration_photo;
  }

  @NonNull @Override protected RegistrationPhotoContract.Presenter getPresenterInstance() {
    return new RegisterPhotoPresenter();
  }

  /**
   * Both branches pass the same please_wait text, so show and hide refer to the same loader
   * message.
   */
  @Override public void setLoaderVisibility(final boolean show) {
    if (show) {
      showLoader(getString(R.string.please_wait));
    } else {
      hideLoader(getString(R.string.please_wait));
    }
  }

  /**
   * Hides the loader with the error text in place of the please_wait text used by
   * setLoaderVisibility.
   */
  @Override public void hideLoaderWithError(@StringRes final int errorTextResId) {
    hideLoader(getString(errorTextResId));
  }

  /**
   * If no photo was picked, nothing is saved and the presenter is asked to move on directly.
   */
  @OnClick(R.id.btn_continue) void savePhotoAndContinue() {
    if (mImageUri != null) {
      mPresenter.saveCurrentPhoto(mImageUri);
    } else {
      mPresenter.moveNextActivity();
    }
  }

  @OnClick(R.id.iv_profile_photo) void startPhotoChooser() {
    startActivityForResult(FacebookMediaActivity.getCallingIntent(getContext()), CODE_PHOTO);
  }

  @Override public void setProfilePicture(@NonNull final Uri imageUrl) {
    mProfilePhoto.setImageUrl(imageUrl.toString(), true);
  }

  @Override public void setProfileName(@NonNull final String name) {
    mUserName.setText(name);
  }

  @Override public void setProfileDetails(@NonNull final Spanned details) {
    mUserInfo.setText(details);
  }

  /**
   * Passes the type model and text on to ChooseBroTypeActivity, with two false flags.
   */
  @Override
  public void moveNextBroTypeActivity(final TypeModel typeModel, final String typeText) {
    startActivity(
        ChooseBroTypeActivity.newIntent(getContext(), typeModel, typeText, false, false));
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both the code and the result must match. A cancelled chooser leaves mImageUri as it was, so
    // an earlier choice is kept.
    if (resultCode == Activity.RESULT_OK && requestCode == CODE_PHOTO) {
      mImageUri = data.getParcelableExtra("KEY_PHOTO_URL");
      setProfilePicture(mImageUri);
    }
  }
}
