package com.cytelio.thebroapp.ui.view.profile;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.ViewPager;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.ProfilePhotoContract;
import com.cytelio.thebroapp.presenter.ProfilePhotoPresenter;
import com.cytelio.thebroapp.ui.adapter.ProfilePhotosPagerAdapter;
import com.cytelio.thebroapp.ui.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of a profile: the photo pager with its indicator, the name, the info line and the status
 * icons. Mode 0 opens a tapped photo; mode 1 shows the edit-photos button.
 */
public class ProfilePhotosFacade extends FrameLayout implements ProfilePhotoContract.View {

    public static final int MODE_VIEW = 0;
    public static final int MODE_EDIT = 1;

    private final ViewPager mPager;
    private final PageIndicator mIndicator;
    private final TextView mName;
    private final TextView mInfo;
    private final View mFavoriteIcon;
    private final View mMatchedIcon;
    private final View mBromanceIcon;
    private final View mTravelIcon;
    private final View mEditPhoto;

    private final ProfilePhotoContract.Presenter mPresenter = new ProfilePhotoPresenter();
    private int mMode;
    private OnEditPhotoClickListener mEditPhotoClickListener;
    private OnOpenPhotosClickListener mOpenPhotosClickListener;

    public ProfilePhotosFacade(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.facade_profile_photos, this, true);
        mPager = findViewById(R.id.pager);
        mIndicator = findViewById(R.id.indicator);
        mName = findViewById(R.id.name);
        mInfo = findViewById(R.id.info);
        mFavoriteIcon = findViewById(R.id.icon_favorite);
        mMatchedIcon = findViewById(R.id.icon_matched);
        mBromanceIcon = findViewById(R.id.icon_bromance);
        mTravelIcon = findViewById(R.id.icon_travel);
        mEditPhoto = findViewById(R.id.edit_photo);
        mEditPhoto.setOnClickListener(v -> {
            if (mEditPhotoClickListener != null) {
                mEditPhotoClickListener.onEditPhoto();
            }
        });
    }

    public void configure(int mode, @NonNull ProfilePhotoContract.Params params) {
        mMode = mode;
        mEditPhoto.setVisibility(mode == MODE_EDIT ? VISIBLE : GONE);
        mPresenter.attachView(this);
        mPresenter.initialize(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        mPresenter.detachView();
        super.onDetachedFromWindow();
    }

    public void setEditPhotoClickListener(OnEditPhotoClickListener listener) {
        mEditPhotoClickListener = listener;
    }

    public void setOnOpenPhotosClickListener(OnOpenPhotosClickListener listener) {
        mOpenPhotosClickListener = listener;
    }

    /**
     * A negative position, as for no result, keeps the current photo.
     */
    public void showPhoto(int position) {
        if (position >= 0 && mPager.getAdapter() != null && position < mPager.getAdapter().getCount()) {
            mPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void configureData(String bottomSection, Spanned profileInfo) {
        mName.setText(bottomSection);
        mInfo.setText(profileInfo);
    }

    @Override
    public void configurePhotos(List<String> photos) {
        List<String> urls = photos != null ? photos : new ArrayList<>();
        mPager.setAdapter(new ProfilePhotosPagerAdapter(getContext(), urls, (photoUrls, position) -> {
            if (mMode == MODE_VIEW && mOpenPhotosClickListener != null) {
                mOpenPhotosClickListener.onOpenPhoto(position, photoUrls);
            }
        }));
        mIndicator.setViewPager(mPager);
    }

    @Override
    public void setFavoriteIcon(boolean visible) {
        mFavoriteIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setMatchedIcon(boolean visible) {
        mMatchedIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setBromanceIcon(boolean visible) {
        mBromanceIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setTravelIcon(boolean visible) {
        mTravelIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void showError(@StringRes int messageResId) {
        Toast.makeText(getContext(), messageResId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(@NonNull String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public interface OnEditPhotoClickListener {
        void onEditPhoto();
    }

    public interface OnOpenPhotosClickListener {
        void onOpenPhoto(int position, List<String> photosUrls);
    }
}
