/*
 * Runs the settings screen: switches for hidden distance, push notifications with vibration and
 * metric units, a location-aware city field, links to profile, blocked users, help and social
 * pages, and the disable and delete account flows. Switch and city changes go to a
 * SettingsPresenter, and the View setters, showErrorMessage and showLoader let it update the
 * screen; Back asks it to save the user. Deleting takes two dialogs and a typed word, then calls
 * checkPremium, while the FreePremiumListener callbacks map to tryFreePremium or deleteUser.
 */
package com.cytelio.thebroapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.BuildConfig;
import com.cytelio.thebroapp.Constant;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.SettingsContract;
import com.cytelio.thebroapp.interfaces.FreePremiumListener;
import com.cytelio.thebroapp.presenter.SettingsPresenter;
import com.cytelio.thebroapp.ui.activity.profile.BaseEditProfileActivity;
import com.cytelio.thebroapp.ui.activity.profile.EditProfileActivity;
import com.cytelio.thebroapp.ui.fragment.dialog.PremiumSuggestionDialog;
import com.cytelio.thebroapp.ui.view.profile.InputCardView;
import com.cytelio.thebroapp.util.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.safedk.android.utils.Logger;

import rx.functions.Action1;

/**
 * Settings screen activity {@link SettingsActivity}
 *
 */
public class SettingsActivity extends BaseEditProfileActivity<SettingsContract.Presenter>
        implements SettingsContract.View, FreePremiumListener
{
    /**
     * Anchor for the Snackbar in showErrorMessage and the view handed to openCustomTab.
     */
    @BindView(R.id.sv_base_wrapper)
    ScrollView mBaseView;

    /**
     * Made visible only in DEV flavor builds; otherwise it keeps its layout visibility.
     */
    @BindView(R.id.layer_logs_divider)
    View mLayerLogsDivider;

    @BindView(R.id.switch_distance)
    SwitchCompat mDistanceSwitch;

    @BindView(R.id.switch_push)
    SwitchCompat mPushSwitch;

    /**
     * Visible only while push is on; both the push listener and setPushEnabledSwitch keep it in
     * step.
     */
    @BindView(R.id.push_vibration_container)
    LinearLayout mPushVibrationContainer;

    @BindView(R.id.switch_push_vibration)
    SwitchCompat mPushVibrationSwitch;

    @BindView(R.id.switch_metric_imperial)
    SwitchCompat mChangeToMetric;

    @BindView(R.id.edit_city_wrapper)
    LinearLayout mCityWrapper;

    /**
     * Created in code rather than bound, added to mCityWrapper at runtime; its text follows the
     * last city chosen.
     */
    private InputCardView cityView;

    public static Intent newIntent(final Context context)
    {
        Intent intent = new Intent(context, SettingsActivity.class);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);

        if (BuildConfig.FLAVOR_TYPE == Constant.FlavorType.DEV)
        {
            mLayerLogsDivider.setVisibility(View.VISIBLE);
        }
        // initialize() runs before the listeners are attached, so switch states set during that
        // call do not feed back into presenter updates.
        mPresenter.initialize();

        setUpSwitchListeners();
    }

    /**
     * Once attached, these listeners also fire when a View setter changes a switch, since
     * setChecked notifies them on a real state change.
     */
    private void setUpSwitchListeners() {
        mDistanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                // Offline changes are undone at once by setting the switch back to its previous
                // state, and an error is shown.
                if (App.isInternetConnectionAvailable())
                {
                    // The switch stays disabled until enableDistanceSwitch(true) is called, so it
                    // cannot be toggled again while the update runs.
                    mDistanceSwitch.setEnabled(false);
                    mPresenter.updateHideDistance(isChecked);
                }
                else
                {
                    mDistanceSwitch.setChecked(!isChecked);
                    showErrorMessage(R.string.internet_connection_unavailable);
                }
            }
        });

        mPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                // Every toggle is passed on without a connectivity check, unlike the distance
                // switch.
                mPresenter.enablePushNotifications(isChecked);
                mPushVibrationContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        mPushVibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                // The switch means vibration on while the presenter takes a disable flag, hence
                // the negation: checked true passes false.
                mPresenter.disablePushNotificationsVibration(!isChecked);
            }
        });

        mChangeToMetric.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                mPresenter.changeToMetric(isChecked);
            }
        });

        cityView = new InputCardView(this);
        cityView.init(R.layout.layout_city_view);
        // getProfile() may return null; the city field then starts with no text.
        if(App.getDataManager().getProfile() != null) {
            cityView.setText(App.getDataManager().getProfile().getCity());
        }
        // Deactivated and unfocusable so it cannot be typed into; its text changes only through
        // the callback below.
        cityView.deactivate();
        cityView.setFocusable(false);
        mCityWrapper.addView(cityView);
        makeCityViewLocationAware(cityView, new Action1<String>()
        {
            @Override
            public void call(final String s)
            {
                // A non-empty city clears an earlier error; an empty one leaves the error but is
                // still written to the field and sent to the presenter.
                if(!TextUtils.isEmpty(s)) {
                    cityView.setError(null);
                }
                cityView.setText(s);
                mPresenter.setCity(s);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Settings are saved from this screen only on Back; other ways of leaving do not call
        // saveUser here.
        super.onBackPressed();
        //save the changed settings to the user
        mPresenter.saveUser();
    }

    @Override
    public void setHideDistanceSwitch(final boolean hideDistance)
    {
        mDistanceSwitch.setChecked(hideDistance);
    }

    @Override
    public void showErrorMessage(int messageResId)
    {
        Snackbar.make(mBaseView, getString(messageResId), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void enableDistanceSwitch(final boolean enabled)
    {
        mDistanceSwitch.setEnabled(enabled);
    }

    @Override
    public void showLoader(final boolean show) {
        // Maps the boolean onto the base loader methods with a generic please-wait message; hiding
        // passes null as the message.
        if (show) {
            showLoader(getString(R.string.please_wait));
        } else {
            hideLoader(null);
        }
    }

    @Override
    public void setPushEnabledSwitch(final boolean enabled)
    {
        mPushSwitch.setChecked(enabled);
        // Same visibility rule the push listener applies when the user toggles the switch.
        mPushVibrationContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPushVibrationEnabledSwitch(final boolean enabled)
    {
        mPushVibrationSwitch.setChecked(enabled);
    }

    @Override
    public void setMetricSwitch(final boolean enabled)
    {
        mChangeToMetric.setChecked(enabled);
    }

    @Override
    public void showSuggestionDialog()
    {
        // Passes this activity, which implements FreePremiumListener, to the dialog.
        PremiumSuggestionDialog.newInstance(this).show(getSupportFragmentManager());
    }

    @Override
    @NonNull
    protected SettingsPresenter getPresenterInstance()
    {
        return new SettingsPresenter();
    }

    @OnClick(R.id.ll_blocked_users)
    void openBlockedUsersList()
    {
        safedk_Activity_startActivity(this, BlockedUsersActivity.newIntent(getContext()));
    }

    @OnClick(R.id.ll_log_out)
    void onClickLogout()
    {
        //logout current user
        App.logoutCurrentUser();
    }

    @OnClick(R.id.ll_edit_profile)
    void onClickEditProfile()
    {
        safedk_Activity_startActivity(this, EditProfileActivity.newIntent(this));
    }

    @OnClick(R.id.ll_faq)
    void onClickFaq()
    {
        Utils.openCustomTab(this, "https://www.sampleapp.example/android-faq", mBaseView);
    }

    @OnClick(R.id.ll_contact)
    void onClickContact()
    {
        // Asks for confirmation before opening the email client; the negative button has no
        // listener, so it only dismisses.
        new AlertDialog.Builder(getContext(), R.style.AccentDialogStyle)
                .setMessage(getString(R.string.are_u_sure_contact))
                .setPositiveButton(getString(R.string.yeah), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i)
                    {
                        Utils.openEmailClient(getContext(), "admin@sampleapp.example");
                    }
                })
                .setNegativeButton(getString(R.string.nah), null)
                .show();
    }

    @OnClick(R.id.ll_disable_account)
    void onDisableAccountClick()
    {
        // One confirmation is enough here, unlike the delete path.
        showDisableAlertDialog();
    }

    @OnClick(R.id.ll_delete_account)
    void onDeleteAccountClick()
    {
        // Delete is not offered directly: this dialog proposes disabling and reaches the delete
        // dialog only through its negative button.
        showDeleteOrDisableAlertDialog();
    }

    @OnClick(R.id.ib_instagram)
    void onInstagramClick()
    {
        Utils.openWebPage(getContext(), "https://www.instagram.com/sampleapp/");
    }

    @OnClick(R.id.ib_facebook)
    void onFacebookClick()
    {
        Utils.openWebPage(getContext(), "https://www.facebook.com/SampleApp/");
    }

    @OnClick(R.id.ib_twitter)
    void onTwitterClick()
    {
        Utils.openWebPage(getContext(), "https://twitter.com/sampleapp");
    }

    /**
     * Shared by both disable dialogs: the loader appears only when the request is sent; offline it
     * shows an error and changes nothing.
     */
    private void checkInternetAndDisableAccount()
    {
        if (App.isInternetConnectionAvailable())
        {
            showLoader(true);
            mPresenter.disableAccount();
        }
        else
        {
            showErrorMessage(R.string.internet_connection_unavailable);
        }
    }

    private void showDisableAlertDialog()
    {
        new AlertDialog.Builder(getContext(), R.style.AccentDialogStyle)
                .setTitle(getString(R.string.disable_account))
                .setMessage(getString(R.string.disable_account_suggestion_text))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        checkInternetAndDisableAccount();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showDeleteOrDisableAlertDialog()
    {
        // Three buttons: disable (positive), delete instead (negative) and cancel (neutral, which
        // only dismisses).
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AccentDialogStyle);

        builder.setTitle(getString(R.string.disable_account_suggestion_title))
            .setMessage(getString(R.string.disable_account_suggestion_text))
            .setPositiveButton(R.string.disable_account_confirm, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    checkInternetAndDisableAccount();
                }
            })
            .setNegativeButton(R.string.delete_account_instead_of_disabling, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    showDeleteAlertDialog();
                }
            })
            .setNeutralButton(R.string.cancel, null);

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // Dialog buttons exist only once the dialog is shown, so the red colour for the delete
        // choice is set after show().
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.red_light));
    }

    private void showDeleteAlertDialog()
    {
        // The user must type the localized delete word here to confirm.
        final EditText editText = new EditText(this);
        editText.setSingleLine();

        int margin = getResources().getDimensionPixelOffset(R.dimen.margin_large);

        new AlertDialog.Builder(getContext(), R.style.AccentDialogStyle)
                .setTitle(getString(R.string.bro_you_sure_delete_account))
                .setMessage(getString(R.string.we_dont_want_delete))
                .setView(editText, margin, 0, margin, 0)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        // Trimmed and compared ignoring case, so " DELETE " matches if
                        // R.string.delete is "delete"; any other text shows input_doesnt_match and
                        // nothing is sent.
                        String enteredText = editText.getText().toString().trim();
                        if (enteredText.equalsIgnoreCase(getString(R.string.delete)))
                        {
                            if (App.isInternetConnectionAvailable())
                            {
                              // The loader shown here is hidden only through showLoader(false).
                              showLoader(true);
                              mPresenter.checkPremium();
                            } else {
                              showErrorMessage(R.string.internet_connection_unavailable);
                            }
                        }
                        else
                        {
                            showErrorMessage(R.string.input_doesnt_match);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onFreePremiumAccepted()
    {
        mPresenter.tryFreePremium();
    }

    @Override
    public void onFreePremiumDeclined()
    {
        // Declining the free premium offer goes on to delete the user.
        mPresenter.deleteUser();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 131 is handled here, by hiding the soft keyboard; super still receives
        // every result first.
        if (requestCode == 131)
        {
            Utils.hideKeyboard(this);
        }
    }

    // Logs the call and starts the activity unless the intent is null
    public static void safedk_Activity_startActivity(Activity activity, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored instead of reaching startActivity.
        if (intent == null)
        {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_settings;
    }
}
