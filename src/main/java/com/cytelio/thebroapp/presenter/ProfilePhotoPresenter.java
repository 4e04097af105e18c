/*
 * Fills a profile photo screen's view in one pass from the given params: photos, the name with an
 * info line built from age, city, distance and last access, and four badge icons. It calls view
 * without a null check, so a view must be attached.
 */
package com.cytelio.thebroapp.presenter;

import android.text.Spanned;

import com.cytelio.thebroapp.contract.ProfilePhotoContract;
import com.cytelio.thebroapp.util.ProfileUtils;

public class ProfilePhotoPresenter extends
    BaseMvpPresenterImpl<ProfilePhotoContract.View> implements ProfilePhotoContract.Presenter{

  @Override
  public void initialize(ProfilePhotoContract.Params params) {
    Spanned info = ProfileUtils.formatUserInfo(params.getAge(), params.getCity(),
        params.getDistance(), params.getAccessed());
    view.configurePhotos(params.getPhotos());
    view.configureData(params.getName(), info);
    view.setFavoriteIcon(params.showFavoriteIcon());
    view.setMatchedIcon(params.showMatchIcon());
    view.setBromanceIcon(params.showBromanceIcon());
    view.setTravelIcon(params.showTravelIcon());
  }
}
