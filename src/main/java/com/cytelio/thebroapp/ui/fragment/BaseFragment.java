/*
 * Base for the app's presenter-driven screens. The final onCreateView inflates the subclass
 * layout, binds its views, creates a new presenter and attaches it, and onDestroyView detaches the
 * presenter and unbinds. It also runs an optional banner ad: updateAdsVisibility records whether
 * ads are wanted, onStart re-adds the banner when they are, and onStop always removes it. Errors,
 * the rate-app dialog and the root view are delegated to the host activity through
 * BaseActivityCallback, which is held only between onAttach and onDetach.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.applovin.mediation.ads.MaxAdView;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.BaseMvpPresenter;
import com.cytelio.thebroapp.contract.BaseMvpView;
import com.cytelio.thebroapp.interfaces.BaseActivityCallback;
import com.cytelio.thebroapp.ui.view.BroLoader;
import com.cytelio.thebroapp.util.BannerAdHelper;
import com.trello.navi.component.support.NaviFragment;

public abstract class BaseFragment <T extends BaseMvpPresenter> extends NaviFragment implements BaseMvpView {

    /**
     * Optional in the layout. When a layout lacks it, addAds and removeAds do nothing.
     */
    @BindView(R.id.wrapper_mopub_ads) @Nullable
    protected ViewGroup mWrapperMoPubAds;
    @BindView(R.id.bro_loader) @Nullable
    protected BroLoader mBroLoader;

    private MaxAdView adView;
    /**
     * Defaults to false, so no banner appears until updateAdsVisibility(false) is called.
     */
    private boolean shouldShowAd;

    private Unbinder mUnbinder;
    private BaseActivityCallback mBaseActivityCallback;
    protected T mPresenter;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(getLayoutResourceId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // A new presenter is created for each view creation and is detached again in
        // onDestroyView.
        mPresenter = getPresenterInstance();
        mPresenter.attachView(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement BaseActivityCallback, or attaching throws a ClassCastException
        // that names the activity.
        try {
            mBaseActivityCallback = (BaseActivityCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getLocalClassName() + " must implement " +
                    BaseActivityCallback.class.getSimpleName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // For example, after updateAdsVisibility(false), onStop removes the banner and the next
        // onStart builds a new one, because removeAds nulls adView.
        if (shouldShowAd) {
            addAds();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The banner is removed on every stop, even when ads are wanted, and the loader animation
        // is cleared with it.
        removeAds();

        if (mBroLoader != null) mBroLoader.clear();
    }

    protected void showLoader(@Nullable String loaderEventMessageCode) {
        if (mBroLoader != null) {
            mBroLoader.startAnimation(loaderEventMessageCode);
        }
    }

    protected void hideLoader() {
        // Stops the animation with no event message code.
        hideLoader(null);
    }

    protected void hideLoader(@Nullable String loaderEventMessageCode) {
        if (mBroLoader != null) {
            mBroLoader.stopAnimation(loaderEventMessageCode);
        }
    }

    @NonNull
    protected abstract T getPresenterInstance();

    @LayoutRes
    protected abstract int getLayoutResourceId();

    public void updateAdsVisibility(boolean isAdDisabled) {
        // The flag is the inverse of the argument, so passing true turns ads off.
        shouldShowAd = !isAdDisabled;
        if (shouldShowAd) {
            addAds();
        } else {
            removeAds();
        }
    }

    protected void addAds() {
        // A wrapper that already has children gets no banner, so repeated calls, such as from
        // onStart and updateAdsVisibility, never stack a second banner.
        if (mWrapperMoPubAds != null && mWrapperMoPubAds.getChildCount() == 0) {
            adView = new MaxAdView("YOUR_APPLOVIN_AD_UNIT_ID", this.getContext());
            // The banner is full width, with its height taken from a dimension resource.
            final int height = getResources().getDimensionPixelSize(R.dimen.mopub_view_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            mWrapperMoPubAds.addView(adView);
            mWrapperMoPubAds.setVisibility(View.VISIBLE);
            BannerAdHelper.setupMopubView(adView, mWrapperMoPubAds);
        }
    }

    protected void removeAds() {
        // Does nothing unless a banner was created. The helper tears the banner down before it is
        // removed from the wrapper, and the wrapper is then collapsed with GONE.
        if (mWrapperMoPubAds != null && adView != null) {
            BannerAdHelper.destroyMoPubView(adView, mWrapperMoPubAds);
            mWrapperMoPubAds.removeView(adView);
            mWrapperMoPubAds.setVisibility(View.GONE);
            adView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mPresenter.detachView();

        if (mUnbinder != null) mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBaseActivityCallback = null;
    }

    @Override
    public void showError(@StringRes int messageResId) {
        // Dropped while detached, because the callback is null after onDetach.
        if (mBaseActivityCallback != null) {
            mBaseActivityCallback.showError(messageResId);
        }
    }

    @Override
    public void showError(@NonNull String message) {
        if (mBaseActivityCallback != null) {
            mBaseActivityCallback.showError(message);
        }
    }

    protected void showAppRateDialog() {
        if (mBaseActivityCallback != null)
            mBaseActivityCallback.showRateAppDialog();
    }

    @Nullable
    protected View getRootView() {
        // Returns null while detached, so callers must handle a missing root view.
        if (mBaseActivityCallback == null)
            return null;
        else
            return mBaseActivityCallback.getRootView();
    }
}
