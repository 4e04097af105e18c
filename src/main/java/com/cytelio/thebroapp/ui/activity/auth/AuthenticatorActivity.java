/*
 * Login screen that makes the user accept the policy terms before either login button does
 * anything, and hands the fb login and its activity results to the presenter. The presenter
 * answers through the View methods here, which open the main or location permission screen,
 * registration, the re-enable screen, or an alert dialog whose contact button opens an email
 * client. The accepted flag is set by the dialog's positive button, which then runs the same click
 * handler again so it can get past the check. The flag lives only in this instance, so a new
 * activity asks again.
 */
package com.cytelio.thebroapp.ui.activity.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.AuthenticatorContract;
import com.cytelio.thebroapp.manager.LocationManager;
import com.cytelio.thebroapp.presenter.AuthenticatorPresenter;
import com.cytelio.thebroapp.ui.activity.BaseMvpActivity;
import com.cytelio.thebroapp.ui.activity.LocationPermissionActivity;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.ReEnableAccountActivity;
import com.cytelio.thebroapp.ui.activity.auth.phone.PhoneNumberActivity;
import com.cytelio.thebroapp.ui.activity.registration.BasicInfoActivity;
import com.cytelio.thebroapp.ui.view.StyledTextView;
import com.cytelio.thebroapp.util.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AuthenticatorActivity extends BaseMvpActivity<AuthenticatorContract.Presenter>
        implements AuthenticatorContract.View {

    /**
     * Extra key written by newIntent and read by both checkIntent and isFromWaitList.
     */
    private static final String KEY_IS_FROM_WAIT_LIST = "from_wait_list";

    /**
     * Only the policy dialog's accept button sets this to true, and nothing in this class resets
     * it.
     */
    private final AtomicBoolean policyAccepted = new AtomicBoolean(false);

    @BindView(R.id.btn_login_with_fb)
    Button mButtonLoginFacebook;
    @BindView(R.id.btn_phone_number)
    Button mButtonLoginWithPhone;
    @BindView(R.id.ll_base_wrapper)
    LinearLayout mBaseWrapper;

    public static Intent newIntent(Context context, boolean isFromWaitList) {
        Intent intent = new Intent(context, AuthenticatorActivity.class);
        intent.putExtra(KEY_IS_FROM_WAIT_LIST, isFromWaitList);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is initialized before checkIntent, because the wait-list case calls into
        // it right away.
        mPresenter.initialize();
        checkIntent(getIntent());
    }

    private void checkIntent(@NonNull Intent intent) {
        // Arriving from the wait list starts fb login at once, without the policy dialog. The
        // blocked check below is separate, so an intent with both flags does both.
        if (intent.getBooleanExtra(KEY_IS_FROM_WAIT_LIST, false)) {
            mPresenter.startLoginViaFacebook(AuthenticatorActivity.this);
        }
        if (intent.getBooleanExtra("is_user_blocked", false)) {
            showBlockedDialog();
        }
    }

    @NonNull
    @Override
    protected AuthenticatorContract.Presenter getPresenterInstance() {
        return new AuthenticatorPresenter();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_authenticator;
    }

    @Override
    public void startMainActivity() {
        Intent intent;
        // The main screen needs both the permission and location services turned on; if either is
        // missing, the user goes to the permission screen first.
        if (LocationManager.isLocationPermissionGranted(this)
                && LocationManager.isLocationEnabled(this)) {
            intent = MainActivity.newIntent(AuthenticatorActivity.this);
        } else {
            intent = LocationPermissionActivity.newIntent(AuthenticatorActivity.this);
        }
        // Clearing the task means pressing back from the next screen does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void startRegistrationFlow(int step) {
        // Turns both buttons back on and restores the connect title before leaving for
        // registration.
        setLoginButtonEnabled(true, R.string.connect_with_fb);
        startActivity(BasicInfoActivity.newIntent(this, step));
        finish();
    }

    @OnClick(R.id.btn_login_with_fb)
    void loginByFacebook() {
        // On a first click without acceptance, this shows the dialog and returns. Accepting sets
        // the flag and calls this method again, and the check then passes.
        if (!policyAccepted.get()) {
            showPolicyDialog(true);
            return;
        }
        if (App.isInternetConnectionAvailable()) {
            mPresenter.startLoginViaFacebook(AuthenticatorActivity.this);
        } else {
            showError(R.string.internet_connection_unavailable);
        }
    }

    @OnClick(R.id.btn_phone_number)
    void loginByNumber() {
        if (!policyAccepted.get()) {
            showPolicyDialog(false);
            return;
        }
        if (App.isInternetConnectionAvailable()) {
            startActivity(new Intent(this, PhoneNumberActivity.class));
        } else {
            showError(R.string.internet_connection_unavailable);
        }
    }

    private void showPolicyDialog(boolean fromFB) {
        CheckedTextView textView = new StyledTextView(this);
        textView.setText(buildPolicyString());
        textView.setClickable(true);
        // Converts dp to pixels using the screen density, so at density 2.0 this gives 48 px
        // horizontally and 24 px vertically; the int cast drops any fraction.
        int horizontalPadding = (int) (24 * getResources().getDisplayMetrics().density);
        int verticalPadding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
        // The ClickableSpans built in buildPolicyString only get taps with LinkMovementMethod set.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.accept_terms);
        dialog.setView(textView);
        dialog.setPositiveButton(R.string.accept, (dialogInterface, i) -> {
            policyAccepted.set(true);
            if (fromFB) {
                loginByFacebook();
            } else {
                loginByNumber();
            }
        });
        // Decline only closes the dialog, so the flag stays false and the next click shows the
        // dialog again.
        dialog.setNegativeButton(R.string.decline, null);
        dialog.show();
    }

    private CharSequence buildPolicyString() {
        final String policyFull = getString(R.string.policy_text);
        final String privacyClear = getString(R.string.privacy_policy);
        // Finds each link phrase inside the full policy text. The end index is the start plus the
        // length, exclusive, so a phrase of length 14 starting at 10 covers 10 to 24.
        final int indexOfPrivacy = policyFull.indexOf(privacyClear);
        final int indexOfPrivacyEnd = indexOfPrivacy + privacyClear.length();
        final String termsClear = getString(R.string.terms_of_service);
        final int indexOfTerms = policyFull.indexOf(termsClear);
        final int indexOfTermsEnd = indexOfTerms + termsClear.length();
        int colorClickable = ContextCompat.getColor(this, R.color.blue_dark);
        SpannableString spans = new SpannableString(policyFull);
        // Each clickable span opens its page through openCustomTab, with the wrapper view passed
        // along.
        spans.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openCustomTab("https://www.appvendor.example/privacy", mBaseWrapper);
            }
        }, indexOfPrivacy, indexOfPrivacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openCustomTab("http://www.appsite.example/terms", mBaseWrapper);
            }
        }, indexOfTerms, indexOfTermsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour spans cover the same ranges as the click spans, so exactly the tappable words
        // are tinted.
        spans.setSpan(new ForegroundColorSpan(colorClickable),
                indexOfPrivacy,
                indexOfPrivacyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(new ForegroundColorSpan(colorClickable),
                indexOfTerms,
                indexOfTermsEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spans;
    }

    @Override
    public void setLoginButtonEnabled(boolean enabled, @StringRes int titleRes) {
        // Only the fb button gets the new title, while both buttons share the enabled state.
        mButtonLoginFacebook.setText(titleRes);
        mButtonLoginFacebook.setEnabled(enabled);
        mButtonLoginWithPhone.setEnabled(enabled);
    }

    @Override
    public void showReEnableAccountScreen() {
        startActivity(ReEnableAccountActivity.newIntent(this));
        finish();
    }

    @Override
    public void showFemaleDialog() {
        // All four dialogs go through showAlertDialog with a fixed contact address; the blocked
        // dialog uses a different address from the other three.
        showAlertDialog(getString(R.string.sorry_you_are_female), "help@appsite.example");
    }

    @Override
    public void showUnderAgeDialog() {
        showAlertDialog(getString(R.string.sorry_you_are_under_18), "help@appsite.example");
    }

    @Override
    public void showFBErrorDialog() {
        showAlertDialog(getString(R.string.unable_to_login_via_facebook), "help@appsite.example");
    }

    @Override
    public void showBlockedDialog() {
        showAlertDialog(getString(R.string.you_have_been_blocked), "blocked@appsite.example");
    }

    @Override
    public boolean isFromWaitList() {
        // Reads the extra from the current intent on every call.
        return getIntent().getBooleanExtra(KEY_IS_FROM_WAIT_LIST, false);
    }

    private void showAlertDialog(final String message, final String contact) {
        // The Close button has no listener, so it only dismisses the dialog; Contact passes the
        // address to the email helper.
        new AlertDialog.Builder(this, R.style.AccentDialogStyle)
                .setMessage(message)
                .setPositiveButton(getString(R.string.contact), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.openEmailClient(AuthenticatorActivity.this, contact);
                    }
                })
                .setNegativeButton(getString(R.string.close), null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the presenter without filtering, after the base class has
        // handled it.
        mPresenter.handleOnActivityResult(requestCode, resultCode, data);
    }
}
