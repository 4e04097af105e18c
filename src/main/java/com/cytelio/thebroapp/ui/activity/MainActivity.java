/*
 * Hosts a five-tab main screen in which a bottom bar drives a pager that cannot be swiped, and the
 * pager's adapter builds one fragment per tab. showPage and openPage keep the current index,
 * toolbar title, elevation and options menu in step. Start-up sends the user to the location
 * permission screen when location is unavailable. Otherwise it picks the first page from a deep
 * link, then saved state, then the InitialPage extra. Search view events go out on InboxSearchBus
 * as numbered QueryEvents, and the presenter pushes unread counts back through
 * updateBottomBarBadges.
 */
package com.cytelio.thebroapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import butterknife.BindView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.bus.BadgesBus;
import com.cytelio.thebroapp.bus.DeleteBrosBus;
import com.cytelio.thebroapp.bus.InboxSearchBus;
import com.cytelio.thebroapp.contract.MainContract;
import com.cytelio.thebroapp.deomainModel.QueryEvent;
import com.cytelio.thebroapp.listeners.InviteBrosCallback;
import com.cytelio.thebroapp.listeners.MainScreenPageCallback;
import com.cytelio.thebroapp.manager.LocationManager;
import com.cytelio.thebroapp.presenter.MainPresenter;
import com.cytelio.thebroapp.ui.fragment.DailyBrosFragment;
import com.cytelio.thebroapp.ui.fragment.InviteDialogFragment;
import com.cytelio.thebroapp.ui.fragment.MoreFragment;
import com.cytelio.thebroapp.ui.fragment.bros.LocalGlobalBrosFragment;
import com.cytelio.thebroapp.ui.fragment.dialog.BillingDialogFragment;
import com.cytelio.thebroapp.ui.fragment.favorites.MatchesBrosListFragment;
import com.cytelio.thebroapp.ui.fragment.inbox.InboxFragment;
import com.cytelio.thebroapp.ui.view.DisabledViewPager;
import com.cytelio.thebroapp.util.Analytics;
import com.cytelio.thebroapp.util.FontHelper;
import com.cytelio.thebroapp.util.VersionUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarBadge;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabClickListener;
import com.safedk.android.utils.Logger;

import timber.log.Timber;

public class MainActivity extends BaseMvpActivity<MainContract.Presenter> implements MainContract.View,
    InviteBrosCallback, MainScreenPageCallback {

  public static Intent newIntent(Context context) {
    return newIntent(context, null);
  }

  /**
   * Builds a fresh fragment for each tab position, and any position other than 0 to 3 falls
   * through to the More page. With resume-only-current behaviour, only the page being shown
   * reaches the resumed lifecycle state.
   */
  public static final class MainPagerAdapter extends FragmentStatePagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
      super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          return new LocalGlobalBrosFragment();
        case 1:
          return DailyBrosFragment.newInstance();
        case 2:
          return InboxFragment.newInstance();
        case 3:
          return MatchesBrosListFragment.newInstance();
        case 4:
        default:
          return MoreFragment.newInstance();
      }
    }

    @Override
    public int getCount() {
      // Must match the five tabs given to the bottom bar and the five titles set in openPage.
      return 5;
    }
  }

  /**
   * Holds badges keyed by tab index. A badge is created the first time its tab has a positive
   * count and is reused afterwards, shown or hidden but never removed.
   */
  private final SparseArray<BottomBarBadge> mBottomBarBadges = new SparseArray<>();

  /**
   * Not bound from the layout but attached in onCreate, so it stays null if onCreate leaves early
   * for the location screen. For that reason onNewIntent and onSaveInstanceState check it for
   * null.
   */
  BottomBar mBottomBar;
  @BindView(R.id.coordinator)
  CoordinatorLayout mCoordinator;
  @BindView(R.id.search_view)
  MaterialSearchView mMaterialSearchView;
  @BindView(R.id.searchTextView)
  EditText mEditTextSearchView;
  @BindView(R.id.viewPager)
  DisabledViewPager disabledViewPager;

  /**
   * Starts at 0, so showPage(0) during start-up changes nothing, and the openPage call at the end
   * of onCreate is what sets up page 0.
   */
  private int mCurrentPage = 0;

  /**
   * Chains to the deep-link overload with a null link, so onCreate falls through to this extra,
   * and onNewIntent uses it to switch tabs on a running instance.
   */
  public static Intent newIntent(Context context, int initialPage) {
    return MainActivity.newIntent(context, null)
        .putExtra("com.yalantis.ucrop.InitialPage", initialPage);
  }

  public static Intent newIntent(Context context, @Nullable String deepLink) {
    return new Intent(context, MainActivity.class).putExtra("deep_link", deepLink);
  }

  /**
   * Submitted text is sent with code 4 and each text change with code 3, both carrying the query.
   */
  private final MaterialSearchView.OnQueryTextListener mSearchQueryTextListener = new MaterialSearchView.OnQueryTextListener() {
    @Override
    public boolean onQueryTextSubmit(String query) {
      InboxSearchBus.INSTANCE.sendSearchQueryUpdate(new QueryEvent(4, query));
      return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
      InboxSearchBus.INSTANCE.sendSearchQueryUpdate(new QueryEvent(3, newText));
      return false;
    }
  };

  /**
   * Opening and closing the search view are sent as codes 1 and 2 with no query text.
   */
  private final MaterialSearchView.SearchViewListener mSearchViewListener = new MaterialSearchView.SearchViewListener() {
    @Override
    public void onSearchViewShown() {
      InboxSearchBus.INSTANCE.sendSearchQueryUpdate(new QueryEvent(1));
    }

    @Override
    public void onSearchViewClosed() {
      InboxSearchBus.INSTANCE.sendSearchQueryUpdate(new QueryEvent(2));
    }
  };

  @Override
  protected int getLayoutResourceId() {
    return R.layout.activity_main;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When permission is missing or location is off, the activity starts the permission screen and
    // finishes before any view setup or presenter initialization.
    if (!LocationManager.isLocationPermissionGranted(this) || !LocationManager.isLocationEnabled(this)) {
      safedk_Activity_startActivity(this, LocationPermissionActivity.newIntent(this));
      finish();
      return;
    }

    hideBackButton();

    configureSearchView();

    // Passing the saved state lets the bar restore its own selection, which onSaveInstanceState
    // writes back.
    mBottomBar = BottomBar.attach(mCoordinator, savedInstanceState);
    mBottomBar.useFixedMode();
    mBottomBar.noTabletGoodness();
    mBottomBar.noTopOffset();
    mBottomBar.setTypeFace("Lato-Regular.ttf");
    mBottomBar.setTextAppearance(R.style.TextView_BottomBarTabTitleAppearance);
    // Tab order must match the MainPagerAdapter positions and the openPage titles.
    mBottomBar.setItems(
        new BottomBarTab(R.drawable.ic_bottom_bar_local_bros, getString(R.string.local_bros)),
        new BottomBarTab(R.drawable.ic_bottom_bar_daily_bros, getString(R.string.daily_bros)),
        new BottomBarTab(R.drawable.ic_bottom_bar_inbox, getString(R.string.inbox)),
        new BottomBarTab(R.drawable.ic_bottom_bar_matches, getString(R.string.matches)),
        new BottomBarTab(R.drawable.ic_bottom_bar_more, getString(R.string.more))
    );
    mBottomBar.setOnTabClickListener(new OnTabClickListener() {
      @Override
      public void onTabSelected(int position) {
        showPage(position);
      }

      // Re-selecting the tab already shown does nothing.
      @Override
      public void onTabReSelected(int position) {}
    });

    mPresenter.initialize((App) getApplication());
    final String deepLink = getIntent().getStringExtra("deep_link");
    // A deep link wins over restored state, which wins over the InitialPage extra (default 0). A
    // restored page goes through showPage only and leaves tab selection to the bar's restored
    // state. A fresh start uses setCurrentPage, which also selects the tab.
    if (deepLink != null) {
      mPresenter.handleDeepLink(deepLink);
    } else if (savedInstanceState != null) {
      showPage(savedInstanceState.getInt("com.yalantis.ucrop.SelectedPage", 0));
    } else {
      setCurrentPage(getIntent().getIntExtra("com.yalantis.ucrop.InitialPage", 0));
    }

    // Only the bottom bar can change pages, and an offscreen limit of 5 keeps the fragments of
    // every page alive while switching.
    disabledViewPager.setPagingEnabled(false);
    disabledViewPager.setOffscreenPageLimit(5);
    disabledViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
    // The pager takes a page only once it has its adapter; this also titles page 0, which the guard skips.
    openPage(mCurrentPage);

    // When the ad SDK finishes initializing, its consent dialog is shown only where consent
    // applies and the user has not yet given it.
    AppLovinSdk.initializeSdk(this, configuration -> {
      if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES && !AppLovinPrivacySettings.hasUserConsent(this)) {
        AppLovinSdk.getInstance(this).getUserService().showConsentDialog(this, () -> {});
      }
    });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so that later getIntent calls see the new extras.
    setIntent(intent);
    if (intent.hasExtra("com.yalantis.ucrop.InitialPage")) {
      // Falls back to the current page if the extra holds no int. Pages 0 and 1 ask the badge bus
      // to refresh before the tab switches.
      final int initialPage = intent.getIntExtra("com.yalantis.ucrop.InitialPage", mCurrentPage);
      if (initialPage == 0) {
        BadgesBus.INSTANCE.requestLocalBroUpdate();
      } else if (initialPage == 1) {
        BadgesBus.INSTANCE.requestDailyBroUpdate();
      }
      if (mBottomBar != null) {
        // Selects the tab without animation.
        mBottomBar.selectTabAtPosition(initialPage, false);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so location turned off while the app was away sends the user to the
    // permission screen again. Unlike onCreate, the activity is not finished here.
    if (!LocationManager.isLocationPermissionGranted(this) || !LocationManager.isLocationEnabled(this)) {
      safedk_Activity_startActivity(this, LocationPermissionActivity.newIntent(this));
    }
  }

  @NonNull
  @Override
  protected MainContract.Presenter getPresenterInstance() {
    return new MainPresenter();
  }

  private void configureSearchView() {
    mEditTextSearchView.setTypeface(FontHelper.getLatoRegular());
    mMaterialSearchView.setOnQueryTextListener(mSearchQueryTextListener);
    mMaterialSearchView.setOnSearchViewListener(mSearchViewListener);
  }

  @Override
  public void setCurrentPage(int position) {
    // Selects the tab with animation, then shows the page. The guard in showPage makes a second
    // call for the same position do nothing.
    mBottomBar.selectTabAtPosition(position, true);
    showPage(position);
  }

  private void showPage(int position) {
    // Updates state, pager and title and rebuilds the menu only on a real change, because which
    // menu items are visible depends on mCurrentPage.
    if (mCurrentPage != position) {
      mCurrentPage = position;
      openPage(position);
      supportInvalidateOptionsMenu();
    }
  }

  private void openPage(int position) {
    Timber.d("openPage: %d", position);
    // The inbox page (2) gets a flat toolbar, and every other page uses the toolbar_elevation
    // dimension.
    VersionUtils.setElevation(mToolbar, position == 2
        ? 0
        : getResources().getDimensionPixelSize(R.dimen.toolbar_elevation));
    disabledViewPager.setCurrentItem(position, false);
    // Positions outside 0 to 4 leave the title unchanged.
    switch (position) {
      case 0:
        setTitle(getString(R.string.local_bros));
        break;
      case 1:
        setTitle(getString(R.string.daily_bros));
        break;
      case 2:
        setTitle(getString(R.string.inbox));
        break;
      case 3:
        setTitle(getString(R.string.matches));
        break;
      case 4:
        setTitle(getString(R.string.more));
        break;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    // Hands the search action to the search view, which then opens its field when the action is
    // tapped.
    mMaterialSearchView.setMenuItem(menu.findItem(R.id.action_search));

    // The sync icon is an animated vector drawable, which onPrepareOptionsMenu casts to Animatable
    // to start or stop it.
    final AnimatedVectorDrawableCompat loaderIcon = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.vector_loader_white_animated);
    menu.findItem(R.id.action_layer_sync).setIcon(loaderIcon);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    final MenuItem layerSyncItem = menu.findItem(R.id.action_layer_sync);
    if (layerSyncItem != null) {
      // Shows and animates the spinner only on the inbox page while the presenter reports an
      // active sync. For example, page 2 with sync active shows it, and page 0 hides and stops it.
      if (mCurrentPage == 2 && mPresenter.isLayerSyncActive()) {
        layerSyncItem.setVisible(true);
        ((Animatable) layerSyncItem.getIcon()).start();
      } else {
        layerSyncItem.setVisible(false);
        ((Animatable) layerSyncItem.getIcon()).stop();
      }
    }

    // The favorites action shows only on page 0, and the premium action only for users who are not
    // premium.
    if (menu.findItem(R.id.action_favorites) != null) {
      menu.findItem(R.id.action_favorites).setVisible(mCurrentPage == 0);
    }

    if (menu.findItem(R.id.action_premium) != null) {
      menu.findItem(R.id.action_premium).setVisible(!App.getDataManager().isCurrentUserPremium());
    }

    return super.onPrepareOptionsMenu(menu);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Both handled actions still return the superclass result rather than true.
    switch (item.getItemId()) {
      case R.id.action_favorites:
        safedk_Activity_startActivity(this, FavoritesActivity.newIntent(this));
        break;
      case R.id.action_premium:
        showPremiumScreen(false, 0);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // onCreate reads this key back on restore, and the bar saves its own tab selection alongside
    // it.
    outState.putInt("com.yalantis.ucrop.SelectedPage", mCurrentPage);
    if (mBottomBar != null) {
      mBottomBar.onSaveInstanceState(outState);
    }
  }

  @Override
  protected void onDestroy() {
    Analytics.flush();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {

    // Back first closes search, then leaves delete mode, and only then moves to tab 0 or exits.
    if (mMaterialSearchView.isSearchOpen()) {
      mMaterialSearchView.closeSearch();
    } else if (DeleteBrosBus.INSTANCE.isDeleteMode()) {
      DeleteBrosBus.INSTANCE.deactivateDeleteMode();
    } else
      // first back press should jump back to first tab
      returnToBrowseOrExit();
  }

  private void returnToBrowseOrExit() {
    // Away from the first tab, back selects tab 0 instead of closing, and on tab 0 it finishes the
    // activity.
    if (mCurrentPage != 0) {
      mBottomBar.selectTabAtPosition(0, true);
    } else {
      finish();
    }
  }

  @Override
  public void updateBottomBarBadges(int dailyBrosUnreadCount, int inboxUnreadCount, int favoritesNewCount) {
    // Daily bros and matches show a plain dot (count -1), while the inbox shows its number.
    updateBadge(1, dailyBrosUnreadCount, true);
    updateBadge(2, inboxUnreadCount, false);
    updateBadge(3, favoritesNewCount, true);
  }

  @Override
  public void showMatchScreen() {
    setCurrentPage(3);
  }

  @Override
  public void showPremiumScreen(boolean noAdsOnly, int defaultSelectedPosition) {
    // newInstance takes the position first and noAdsOnly second, the reverse of this method's
    // parameters.
    BillingDialogFragment.newInstance(defaultSelectedPosition, noAdsOnly).show(getSupportFragmentManager());
  }

  private void updateBadge(int index, int unreadCount, boolean showAsDot) {
    // A missing badge is created only for a positive count, and an existing one is updated and
    // shown, or hidden at zero. For example, an inbox count of 3 then 0 first creates a badge
    // showing 3, then hides it and keeps it for reuse.
    BottomBarBadge bottomBadge = mBottomBarBadges.get(index);
    if (bottomBadge == null) {
      if (unreadCount > 0) {
        bottomBadge = mBottomBar.makeBadgeForTabAt(index, showAsDot ? -1 : unreadCount);
        mBottomBarBadges.put(index, bottomBadge);
      }
    } else {
      if (unreadCount > 0) {
        bottomBadge.setCount(showAsDot ? -1 : unreadCount);
        if (!bottomBadge.isVisible()) {
          bottomBadge.show();
        }
      } else if (bottomBadge.isVisible()) {
        bottomBadge.hide();
      }
    }
  }

  @Override
  public void showInviteScreen() {
    InviteDialogFragment.newInstance().show(getSupportFragmentManager());
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Results go to the presenter after the superclass has handled them.
    mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  // Logs the call and starts the activity, ignoring a null intent
  public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    activity.startActivity(intent);
  }

}
