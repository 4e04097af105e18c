/*
 * Wait-list screen driven by WaitListPresenter. The presenter calls back to show the queue number,
 * errors, the main screen, the login screen or the declined screen. An optional decline flag and
 * message arrive as intent extras from newIntent. Both launches of UserDeclinedActivity use
 * request code 9034, and onActivityResult keeps the activity open only when that request returns
 * RESULT_OK. Buttons hand off to the presenter for ads, to AuthenticatorActivity for Facebook, and
 * to InviteDialogFragment for invites, and a menu item sends a contact email.
 */
package com.cytelio.thebroapp.ui.activity.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.WaitListContract;
import com.cytelio.thebroapp.interfaces.OnFriendInvitedListener;
import com.cytelio.thebroapp.presenter.WaitListPresenter;
import com.cytelio.thebroapp.ui.activity.BaseMvpActivity;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.auth.AuthenticatorActivity;
import com.cytelio.thebroapp.ui.fragment.InviteDialogFragment;

/**
 * Shows the user's place in the wait list. It reloads on resume (unless opened for a decline), on
 * pull-to-refresh, after an invite, and on a confirmed return from the declined screen.
 */
public class WaitListActivity extends BaseMvpActivity<WaitListPresenter>
    implements WaitListContract.View, OnFriendInvitedListener {

  @BindView(R.id.text_view_queue) TextView mTextViewQueue;
  @BindView(R.id.swipe_container) SwipeRefreshLayout mSwipeRefreshLayout;

  /**
   * Normal entry with no decline and no message.
   */
  public static Intent newIntent(final Context context) {
    return newIntent(context, false, null);
  }

  /**
   * The declined extra is read in onCreate and onResume, and the message is only forwarded to
   * UserDeclinedActivity.
   */
  public static Intent newIntent(final Context context, final boolean isDecline,
      @Nullable final String declineMessage) {
    Intent intent = new Intent(context, WaitListActivity.class);
    intent.putExtra("declined", isDecline);
    intent.putExtra("decline_message", declineMessage);
    return intent;
  }

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideBackButton();
    setTitle(R.string.str_wait_list);

    // A declined user sees the declined screen first, over a wait list that is set up as usual.
    if (getIntent().getBooleanExtra("declined", false)) {
      // Uses the same request code as showDeclinedActivity, so onActivityResult handles both
      // launches alike.
      startActivityForResult(
          UserDeclinedActivity.newIntent(this, getIntent().getStringExtra("decline_message")),
          9034);
    }
    mPresenter.initialize(this);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    // A pull calls the same loadWaitList as resume. showUserNumber or showError ends the spinner.
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        mPresenter.loadWaitList();
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // While a decline is on screen, the list is reloaded only when that screen returns.
    if (!getIntent().getBooleanExtra("declined", false)) {
      mPresenter.loadWaitList();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_contact, menu);
    return true;
  }

  /**
   * The contact item sends an email; any other item falls through to the parent.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_contact) {
      sendEmail();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected int getLayoutResourceId() {
    return R.layout.activity_wait_list;
  }

  @NonNull @Override protected WaitListPresenter getPresenterInstance() {
    return new WaitListPresenter();
  }

  @Override public void showUserNumber(final int number) {
    // Stops the spinner first, because this call may answer a pull-to-refresh.
    mSwipeRefreshLayout.setRefreshing(false);
    String text = getString(R.string.str_queue, number);
    Spannable spannable = new SpannableStringBuilder(text);
    // The formatted string must contain '#', because indexOf returns -1 otherwise and setSpan
    // rejects a negative start. The span's end is length - 1, which is exclusive, so the final
    // character is left uncoloured. For example, with 10 characters and '#' at index 6, indices 6
    // to 8 turn blue.
    spannable.setSpan(new ForegroundColorSpan(
            ResourcesCompat.getColor(getResources(), R.color.blue_light, null)),
        text.indexOf("#"), text.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

    mTextViewQueue.setText(spannable);
  }

  @Override public void showMainActivity() {
    startActivity(MainActivity.newIntent(this));
    // Finishing keeps the wait list off the back stack once the user reaches the main screen.
    finish();
  }

  @Override public void showDeclinedActivity(String message) {
    // When the app is not in the foreground the call does nothing, and no declined screen is
    // queued.
    if (App.isAppInForeground()) {
      startActivityForResult(UserDeclinedActivity.newIntent(this, message), 9034);
    }
  }

  @Override public void showLoginActivity() {
    // Login and the Facebook button open the same screen and differ only in the boolean passed.
    startActivity(AuthenticatorActivity.newIntent(this, false));
  }

  @OnClick(R.id.btn_watch_ads) void watchAds() {
    mPresenter.showAd();
  }

  @OnClick(R.id.btn_connect_facebook) void connectFacebook() {
    startActivity(AuthenticatorActivity.newIntent(this, true));
  }

  /**
   * Both showError overloads stop the spinner, so a failed pull does not leave it spinning.
   */
  @Override public void showError(@NonNull String errorText) {
    super.showError(errorText);
    mSwipeRefreshLayout.setRefreshing(false);
  }

  @Override public void showError(@StringRes int errorTextResId) {
    super.showError(errorTextResId);
    mSwipeRefreshLayout.setRefreshing(false);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Every other outcome closes this screen, whether a cancelled declined screen or a result for
    // any other request. For example, backing out of the declined screen with RESULT_CANCELED
    // finishes the wait list too.
    if (requestCode == 9034 && resultCode == Activity.RESULT_OK) {
      mPresenter.loadWaitList();
    } else {
      finish();
    }
  }

  @OnClick(R.id.btn_invite_bros) void invite() {
    InviteDialogFragment.newInstance().show(getSupportFragmentManager());
  }

  /**
   * Invite callback; it reloads through the same presenter call as a pull-to-refresh.
   */
  @Override public void onFriendInvited() {
    mPresenter.loadWaitList();
  }
}
