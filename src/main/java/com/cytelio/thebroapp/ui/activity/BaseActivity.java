/*
 * Base for the app's activities: it inflates the subclass layout, binds optional views with
 * ButterKnife and installs the toolbar, then offers helpers for titles, back button, loader,
 * fragments, dialogs, toasts, snackbars and email. It also manages a banner ad in the ad wrapper:
 * updateAdsVisibility records whether ads should show, onStart re-adds the banner when they
 * should, onStop always removes it and onDestroy destroys any ad view still held. App's foreground
 * flag is set on resume and cleared on pause. Any bound view may be absent from a layout, so the
 * helpers check for null first.
 */
package com.cytelio.thebroapp.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.applovin.mediation.ads.MaxAdView;
import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.interfaces.BaseActivityCallback;
import com.cytelio.thebroapp.ui.customtabs.CustomTabActivityHelper;
import com.cytelio.thebroapp.ui.customtabs.CustomTabsHelper;
import com.cytelio.thebroapp.ui.view.BroLoader;
import com.cytelio.thebroapp.util.BannerAdHelper;
import com.cytelio.thebroapp.util.Utils;
import com.cytelio.thebroapp.util.VersionUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.internal.special.SpecialsBridge;
import com.safedk.android.utils.Logger;
import com.trello.navi.component.support.NaviAppCompatActivity;

public abstract class BaseActivity extends NaviAppCompatActivity implements BaseActivityCallback {

  @Nullable @BindView(R.id.toolbar) protected Toolbar mToolbar;
  @Nullable @BindView(R.id.toolbar_title) TextView mToolbarTitle;
  @Nullable @BindView(R.id.toolbar_view_container) FrameLayout mToolbarContainer;
  @Nullable @BindView(R.id.bro_loader) protected BroLoader mBroLoader;
  @Nullable @BindView(R.id.wrapper_mopub_ads) protected ViewGroup mWrapperMoPubAds;
  @Nullable @BindView(android.R.id.content) protected View mRootView;

  /**
   * The banner currently attached to mWrapperMoPubAds, or null when none is shown; removeAds
   * resets it.
   */
  private MaxAdView adView;
  /**
   * Stays false until updateAdsVisibility is called, so onStart adds no banner before then.
   */
  private boolean shouldShowAd;

  /**
   * Return 0 to skip setContentView in onCreate and leave setting the content to the subclass.
   */
  @LayoutRes
  protected abstract int getLayoutResourceId();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getLayoutResourceId() != 0) {
      setContentView(getLayoutResourceId());
    }

  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding must follow inflation because the views are looked up in the new content, and
    // setupToolbar needs mToolbar already bound.
    ButterKnife.bind(this);
    setupToolbar();
  }

  @Override
  protected void onResume() {
    super.onResume();
    App.setAppInForeground(true);
  }

  @Override
  protected void onPause() {
    super.onPause();
    App.setAppInForeground(false);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Re-adds the banner removed in onStop, but only if the last updateAdsVisibility call asked
    // for ads.
    if (shouldShowAd) {
      addAds();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The banner is removed on every stop, whatever the premium status, and the loader animation
    // is cleared.
    removeAds();
    if (mBroLoader != null) {
      mBroLoader.clear();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (adView != null) {
      // Releases an ad view still held when the activity is destroyed.
      SpecialsBridge.maxAdViewDestroy(adView);
    }
  }

  public void updateAdsVisibility(boolean isPremiumUpgraded) {
    // Example: isPremiumUpgraded = true gives shouldShowAd = false, so the banner is removed now
    // and onStart will not add it back.
    shouldShowAd = !isPremiumUpgraded;
    if (shouldShowAd) {
      addAds();
    } else {
      removeAds();
    }
  }

  public App app() {
    return ((App) getApplication());
  }

  protected void addAds() {
    // A wrapper that already has a child is left alone, so repeated calls from onStart and
    // updateAdsVisibility never stack two banners.
    if (mWrapperMoPubAds != null && mWrapperMoPubAds.getChildCount() == 0) {
      adView = new MaxAdView("YOUR_AD_UNIT_ID", this);

      // Calculate height from resources.
      int height = getResources().getDimensionPixelSize(
          R.dimen.mopub_view_height);
      // The banner spans the wrapper's full width at the fixed mopub_view_height.
      int width = ViewGroup.LayoutParams.MATCH_PARENT;
      adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
      mWrapperMoPubAds.addView(adView);
      mWrapperMoPubAds.setVisibility(View.VISIBLE);

      BannerAdHelper.setupMopubView(adView, mWrapperMoPubAds);
    }
  }

  protected void removeAds() {
    // Does nothing when no banner was added; otherwise the banner is torn down through
    // BannerAdHelper before it is detached and the wrapper hidden.
    if (mWrapperMoPubAds != null && adView != null) {
      BannerAdHelper.destroyMoPubView(adView, mWrapperMoPubAds);

      mWrapperMoPubAds.removeView(adView);
      mWrapperMoPubAds.setVisibility(View.GONE);

      // Clearing the reference lets addAds build a fresh banner later and keeps onDestroy from
      // touching the removed one.
      adView = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow behaves like the back key.
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Nullable
  public Toolbar getToolbar() {
    return mToolbar;
  }

  @Override
  public void setTitle(@StringRes int resTitle) {
    // Resolves the string and sends it to the custom toolbar title view, not to the activity's own
    // title.
    setTitle(getString(resTitle));
  }

  protected void setTitle(String title) {
    if (mToolbarTitle != null) {
      mToolbarTitle.setText(title);
    }
  }

  protected void setToolbarCustomView(View view) {
    if (mToolbarContainer != null) {
      // Existing custom views are always cleared; passing null just leaves the container empty.
      mToolbarContainer.removeAllViews();
      if (view != null) {
        mToolbarContainer.addView(view);
      }
    }
  }

  protected void showBackButton() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  protected void hideBackButton() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeButtonEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
  }

  protected void showLoader(@Nullable String logTag) {
    if (mBroLoader != null) {
      mBroLoader.startAnimation(logTag);
    }
  }

  protected void hideLoader(@Nullable String logTag) {
    if (mBroLoader != null) {
      mBroLoader.stopAnimation(logTag);
    }
  }

  protected void setFragment(Fragment fragment) {
    setFragment(fragment, R.id.container);
  }

  protected void setFragment(Fragment fragment, @IdRes int containerId) {
    setFragment(fragment, containerId, false, true);
  }

  protected void setFragment(Fragment fragment,
                             @IdRes int containerId,
                             boolean addToBackStack,
                             boolean performAnimation) {
    // The fragment's class name serves as both its tag and its back-stack name, so fragments are
    // tracked per class.
    String backStackName = fragment.getClass().getName();
    // Flag 0 pops entries above a stacked entry of this class but keeps that entry; if a fragment
    // with the tag then exists, nothing is committed. Example: stack A, B, C and setFragment(B)
    // pops C, finds B by tag and commits nothing.
    getSupportFragmentManager().popBackStackImmediate(backStackName, 0);
    if (getSupportFragmentManager().findFragmentByTag(backStackName) == null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (performAnimation) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      }
      transaction.replace(containerId, fragment, backStackName);
      if (addToBackStack) {
        transaction.addToBackStack(backStackName);
      }
      transaction.commit();
    }
  }

  private void setupToolbar() {
    if (mToolbar != null) {
      mToolbar.setNavigationIcon(R.drawable.vector_ic_arrow_back);
      setSupportActionBar(mToolbar);
      // The action bar's own title is hidden; titles are shown in mToolbarTitle through setTitle
      // instead.
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      VersionUtils.setElevation(mToolbar, getResources().getDimensionPixelSize(R.dimen.toolbar_elevation));
    }
  }

  protected void openCustomTab(String url, View viewForSnackbar) {
    try {
      // The lambda is passed as the fallback and opens the URI with a plain ACTION_VIEW intent.
      CustomTabActivityHelper.openCustomTab(this,
          CustomTabsHelper.getCustomTabIntent(this),
          Uri.parse(url), (activity, uri) -> {
                safedk_Activity_startActivity(this, new Intent(Intent.ACTION_VIEW, uri));
              });

    } catch (ActivityNotFoundException e) {
      // When no activity can handle the URL, a short snackbar on the given view reports it
      // instead.
      Snackbar.make(viewForSnackbar, R.string.error_browser_not_found, Snackbar.LENGTH_SHORT)
          .show();
    }
  }

  @Override
  public void showRateAppDialog() {
    showRateAppDialog(null);
  }

  /**
   * Runs as a two-step dialog: null asks the first question, and its answer re-enters with true or
   * false to pick the follow-up title and actions. Example: Yeah then OK sure turns the dialog off
   * and opens the store; Not really then OK sure opens the email client.
   */
  private void showRateAppDialog(@Nullable Boolean answeredYes) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    if (answeredYes == null) {
      builder.setTitle(getString(R.string.are_you_enjoying_bro));
    } else {
      builder.setTitle(answeredYes ? getString(R.string.how_about_rating_on_google_play) :
          getString(R.string.sorry_would_you_mind_giving_feedback));
    }
    builder.setPositiveButton(answeredYes == null ? getString(R.string.yeah) : getString(R.string.ok_sure),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (answeredYes == null) {
              showRateAppDialog(true);
            } else {
              if (answeredYes) {
                // save the flag to SP manager to prevent app from showing the dialog later again
                App.getSPManager().setCanShowAppRateDialog(false);
                Utils.openPlayStore(BaseActivity.this);
              } else {
                Utils.openEmailClient(BaseActivity.this, "admin@app.example");
              }
            }
          }
        });
    // Any negative answer, at either step, turns the dialog off for later; only a negative first
    // answer moves on to a follow-up.
    builder.setNegativeButton(answeredYes == null ? getString(R.string.not_really) : getString(R.string.no_thanks),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // save the flag to SP manager to prevent app from showing the dialog later again
            App.getSPManager().setCanShowAppRateDialog(false);
            if (answeredYes == null) {
              showRateAppDialog(false);
            }
          }
        });
    // Not cancelable, so the user has to pick one of the two buttons.
    builder.setCancelable(false);
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  @Override
  public void showError(@NonNull String s) {
    showToast(s);
  }

  @Override
  public void showError(@StringRes int message) {
    showError(getString(message));
    // Unlike the String overload, this one also records a non-fatal IllegalStateException carrying
    // the message text in Crashlytics.
    FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("[BaseActivity] error: " + getString(message)));
  }

  public void dialog(@Nullable String title, @Nullable String message,
      @Nullable String neutralButton, @Nullable DialogInterface.OnClickListener listener) {
    new AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setNeutralButton(neutralButton, listener)
        .show();
  }

  public void showToast(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  public void showSnackbar(@StringRes int msg) {
    if (mRootView != null) {
      Snackbar.make(mRootView, msg, Snackbar.LENGTH_SHORT).show();
    }
  }

  @Nullable
  @Override
  public View getRootView() {
    return mRootView;
  }

  protected void sendEmail() {
    // Nothing is sent without a stored profile; the profile id fills the body template.
    Profile profile = App.getDataManager().getProfile();
    if (profile != null) {
      Intent intent = new Intent(Intent.ACTION_SENDTO);
      intent.setType("text/plain");
      intent.setData(Uri.fromParts("mailto", "admin@app.example", null));
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_subject));
      intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_body, String.valueOf(profile.getId())));
      safedk_Activity_startActivity(this, Intent.createChooser(intent, getString(R.string.str_send)));
    }
  }

  /**
   * Starts the intent from the given activity after logging the call, and ignores a null intent.
   */
  public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    activity.startActivity(intent);
  }
}
