/*
 * Collects the basic profile fields for a new account in one of two modes read from
 * registration_mode. Mode 1 hides the back button and shows name, city and birthday inputs; other
 * modes keep only email, about-me and the stat editors. The presenter fills the inputs through the
 * configure and init methods, reads them back through the getters and reports problems through the
 * error methods, each of which scrolls to the field at fault. Birthday editing uses an inline
 * spinner picker that writes a scratch calendar, copied into mCalendar only on confirm; continue
 * registers according to mode, and moveNextStep opens photo editing.
 */
package com.cytelio.thebroapp.ui.activity.registration;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.BasicInfoContract;
import com.cytelio.thebroapp.presenter.BasicInfoPresenter;
import com.cytelio.thebroapp.ui.activity.profile.BaseEditProfileActivity;
import com.cytelio.thebroapp.ui.activity.profile.EditPhotosActivity;
import com.cytelio.thebroapp.ui.fragment.dialog.AlertDialogFragment;
import com.cytelio.thebroapp.ui.view.profile.InputCardView;
import com.cytelio.thebroapp.util.Utils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.safedk.android.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import rx.functions.Action1;

public class BasicInfoActivity extends BaseEditProfileActivity<BasicInfoContract.Presenter> implements BasicInfoContract.View, View.OnClickListener {

  @BindView(R.id.ll_first_name)
  InputCardView mFirstNameView;
  @BindView(R.id.ll_last_name)
  InputCardView mLastNameView;
  @BindView(R.id.ll_email)
  InputCardView mEmailView;
  @BindView(R.id.btn_continue)
  Button mContinueButton;
  @BindView(R.id.ll_base_info_container)
  LinearLayout mLinearLayoutStats;
  @BindView(R.id.ll_stats_container)
  LinearLayout mStatsContainer;
  @BindView(R.id.scroll_view)
  ScrollView mScrollView;
  @BindView(R.id.date_picker_container)
  FrameLayout datePickerContainer;
  @BindView(R.id.datePicker)
  DatePicker datePicker;

  /**
   * Built in code in setupControls and added to the stats layout rather than bound from the
   * layout, so they exist only after setupControls has run.
   */
  private InputCardView mCityView;
  private InputCardView mBirthdayView;
  private InputCardView mAboutMeView;

  private int mMode;
  /**
   * Scratch date for the picker; showDatePicker and the picker listener replace it, and
   * onConfirmDate makes it the stored date.
   */
  private Calendar mTempCalendar = mCalendar;

  public static Intent newIntent(Context context, int mode) {
    return new Intent(context, BasicInfoActivity.class)
        .putExtra("registration_mode", mode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.basic_info);

    // Defaults to 0 when absent, which takes the registerWithFacebook path on continue.
    mMode = getIntent().getIntExtra("registration_mode", 0);

    if (mMode == 1) {
      hideBackButton();
    }

    // Controls and stat editors are built before mPresenter.initialize, so any View call the
    // presenter makes from there finds them in place.
    setupControls(mMode);
    initStatsContainer();

    mPresenter.initialize();
    setHideKeyboardTouchListeners(mScrollView);
  }

  @NonNull
  @Override
  protected BasicInfoContract.Presenter getPresenterInstance() {
    return new BasicInfoPresenter();
  }

  private void setupControls(int mode) {
    mCityView = new InputCardView(this);
    mBirthdayView = new InputCardView(this);
    mAboutMeView = new InputCardView(this);

    mEmailView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

    mCityView.init(R.layout.layout_basic_city_view);
    mBirthdayView.init(R.layout.layout_birthday_view);
    mAboutMeView.init(R.layout.layout_about_me_view);
    mLinearLayoutStats.addView(mCityView);
    mLinearLayoutStats.addView(mBirthdayView);
    mLinearLayoutStats.addView(mAboutMeView);

    // Mode 1 shows the name, city and birthday inputs; any other mode removes them from the layout
    // with GONE.
    int visibility = mode == 1 ? View.VISIBLE : View.GONE;
    mFirstNameView.setVisibility(visibility);
    mLastNameView.setVisibility(visibility);
    mCityView.setVisibility(visibility);
    // The city field is not typed into: it is deactivated and unfocusable, and its text comes from
    // the location callback or configureCity.
    mCityView.deactivate();
    mCityView.setFocusable(false);
    mBirthdayView.setVisibility(visibility);

    // The callback clears an earlier city error only when a city arrives, but writes the text even
    // when it is empty.
    makeCityViewLocationAware(mCityView, city -> {
      if (!TextUtils.isEmpty(city)) {
        mCityView.setError(null);
      }
      mCityView.setText(city);
    });

    mEmailView.setHint(getString(R.string.str_email_req));
    mFirstNameView.setHint(getString(R.string.str_first_name_req));
    mLastNameView.setHint(getString(R.string.str_last_name_req));
    mCityView.setHint(getString(R.string.str_city_req));
    mBirthdayView.setHint(getString(R.string.str_birthday_req));
    mBirthdayView.setFocusable(false);

    if (mode == 1) {
      mEmailView.removeElevation();
    }
    mFirstNameView.removeElevation();
    mLastNameView.removeElevation();

    // The birthday field is unfocusable, so this click listener is the way to open the date
    // picker.
    mBirthdayView.setOnClickListener(this);

    mEmailView.setSingleLine(true);
    mFirstNameView.setSingleLine(true);
    mLastNameView.setSingleLine(true);

    mFirstNameView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    mLastNameView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

    mAboutMeView.setOnClickInfoListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showAlert();
      }
    });

    RxTextView.textChanges(mAboutMeView.getInput()).subscribe(new Action1<CharSequence>() {
      @Override
      public void call(CharSequence charSequence) {
        // Texts of 1 to 24 characters show an error filled with the current length and the 25
        // minimum, so 10 characters gives the values 10 and 25; an empty field, or one of 25 or
        // more characters, clears it.
        int length = charSequence.length();
        if ((length > 0) && (length < 25)) {
          mAboutMeView.setError(getString(R.string.str_description_error, length,
              25));
        } else {
          mAboutMeView.setError(null);
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

   // Request 131 hides the soft keyboard on return; other results go to super only.
   if(requestCode == 131){
     Utils.hideKeyboard(this);
   }
  }

  private void showAlert() {
    AlertDialogFragment.newInstance(getString(R.string.about_me_hint),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).show(getSupportFragmentManager());
  }

  private void initStatsContainer() {
    int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
    // Four stat editors for height, body type, ethnicity and looking-for are stacked with a
    // divider between each pair, three dividers in all; only height uses the opened edit layout.
    mHeightViewHolder = createStatEditorViewHolder(R.layout.layout_stat_edit_mode_opened);
    mStatsContainer.addView(mHeightViewHolder.getRootView());
    mStatsContainer.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
    mBodyTypeViewHolder = createStatEditorViewHolder();
    mStatsContainer.addView(mBodyTypeViewHolder.getRootView());
    mStatsContainer.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
    mEthnicityTypeViewHolder = createStatEditorViewHolder();
    mStatsContainer.addView(mEthnicityTypeViewHolder.getRootView());
    mStatsContainer.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
    mLookingForTypeViewHolder = createStatEditorViewHolder();
    mStatsContainer.addView(mLookingForTypeViewHolder.getRootView());
  }

  /**
   * These overrides forward each stat editor's value to the presenter.
   */
  @Override
  protected void setBodyType(int bodyType) {
    mPresenter.setBodyType(bodyType);
  }

  @Override
  protected void setEthnicityType(int ethnicityType) {
    mPresenter.setEthnicityType(ethnicityType);
  }

  @Override
  protected void setLookingForType(Integer[] lookingForType) {
    mPresenter.setLookingForType(lookingForType);
  }

  @Override
  protected void setHeight(float height) {
    mPresenter.setHeight(height);
  }

  @OnClick(R.id.btn_continue)
  void continueAccountCreation() {
    // Mode 0 registers through registerWithFacebook; any other mode, including 1, through
    // registerWithPhoneNumber.
    if (mMode == 0) {
      mPresenter.registerWithFacebook();
    } else {
      mPresenter.registerWithPhoneNumber();
    }
  }

  @Override
  public void configureEmailEditor(String email) {
    mEmailView.setMaxLength(getResources().getInteger(R.integer.email_max_symbols_count));
    mEmailView.setHint(getString(R.string.email_address_required));
    mEmailView.setMaxLines(1);
    mEmailView.setText(email);
  }

  @Override
  public void initHeightEditor(float height) {
    // Both the editor and the presenter get a fixed 5.01, so the starting height is the same
    // whatever value is passed in.
    super.initHeightEditor(5.01f);
    setHeight(5.01f);
  }

  @Override
  public String getEmail() {
    return mEmailView.getText();
  }

  @Override
  public void configureFirstName(String firstName) {
    mFirstNameView.setText(firstName);
  }

  @Override
  public void configureLastName(String lastName) {
    mLastNameView.setText(lastName);
  }

  @Override
  public void configureCity(String city) {
    mCityView.setText(city);
  }

  @Override
  public void configureBirthday(String dateString) {
    // The string is parsed as yyyy-MM-dd in the US locale into mCalendar; on a ParseException
    // mCalendar keeps its previous date while the field still shows the raw string.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    try {
      mCalendar.setTime(dateFormat.parse(dateString));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    mBirthdayView.setText(dateString);
  }


  @Override
  public void showEmailError(int errorCode) {
    // Codes 1 (empty), 2 (invalid) and 3 (too long) pick the message; any other code sets no error
    // but still scrolls to the email field.
    switch (errorCode) {
      case 1:
        mEmailView.setError(getString(R.string.email_empty));
        break;
      case 2:
        mEmailView.setError(getString(R.string.email_not_valid));
        break;
      case 3:
        mEmailView.setError(getString(R.string.str_email_too_long));
        break;
    }
    scrollTo(mEmailView);
  }

  @Override
  public void toggleLoaderVisibility(boolean showLoading) {
    if (showLoading) {
      showLoader(getString(R.string.please_wait));
    } else {
      hideLoader(getString(R.string.please_wait));
    }
  }

  @Override
  public void moveNextStep() {
    // EditPhotosActivity receives true plus whether the screen runs in mode 1.
    safedk_Activity_startActivity(this,
        EditPhotosActivity.newIntent(this, true, mMode == 1));

  }

  @Override
  public String getFirstName() {
    return mFirstNameView.getText();
  }

  @Override
  public String getLastName() {
    return mLastNameView.getText();
  }

  @Override
  public String getCity() {
    return mCityView.getText();
  }

  @Override
  public String getAboutInfo() {
    return mAboutMeView.getText();
  }

  @Override
  public void setAboutInfo(String info) {
    mPresenter.setAboutInfo(info);
  }

  @Override
  public void showAboutMeError(String error) {
    mAboutMeView.setError(error);
    scrollTo(mAboutMeView);
  }

  @Override
  public void showFirstNameError(String error) {
    mFirstNameView.setError(error);
    scrollTo(mFirstNameView);
  }

  @Override
  public void showLastNameError(String error) {
    mLastNameView.setError(error);
    scrollTo(mLastNameView);
  }

  @Override
  public void showEmptyCityError(String error) {
    mCityView.setError(error);
    scrollTo(mCityView);
  }

  private void scrollTo(View target) {
    mScrollView.smoothScrollTo(0, target.getTop());
    target.requestFocus();
  }

  @Override
  public String getBirthday() {
    return getSelectedDateToSave();
  }

  @Override
  public Calendar getDateOfBirth() {
    // Returns the live mCalendar, not a copy; onConfirmDate replaces it and configureBirthday
    // overwrites it.
    return mCalendar;
  }

  @Override
  public void showBirthdayError(@StringRes int stringId) {
    mBirthdayView.setError(getString(stringId));
    scrollTo(mBirthdayView);
  }

  private void showDatePicker() {
    // If mCalendar's year equals the current year, the picker opens 18 years back, so a calendar
    // still on this year starts at an adult age; any other stored year is kept.
    int maxYear = mCalendar.get(Calendar.YEAR);
    if (maxYear == Calendar.getInstance().get(Calendar.YEAR)) {
      maxYear -= 18;
    }
    // The picker starts from a copy of mCalendar, so only confirming changes the stored date.
    mTempCalendar = (Calendar) mCalendar.clone();
    mTempCalendar.set(Calendar.YEAR, maxYear);

    datePicker.setSpinnersShown(true);
    // Dates after now cannot be picked; month and day come from mCalendar, and only the year may
    // be shifted.
    datePicker.setMaxDate(System.currentTimeMillis());
    datePicker.init(maxYear,
        mCalendar.get(Calendar.MONTH),
        mCalendar.get(Calendar.DAY_OF_MONTH),
        new DatePicker.OnDateChangedListener() {
          @Override
          public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Each change builds a new calendar at midnight, so the stored birthday drops any time
            // of day.
            mTempCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
          }
        });

    datePickerContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    showDatePicker();
  }

  /**
   * Cancel only hides the picker, leaving mCalendar and the field text unchanged.
   */
  @OnClick(R.id.btn_cancel_date)
  public void onCancelDate() {
    closeDatePicker();
  }

  @OnClick(R.id.btn_accept_date)
  public void onConfirmDate() {
    // mCalendar takes the scratch calendar itself; if the spinners were never moved, that is the
    // clone with the adjusted year.
    mCalendar = mTempCalendar;
    mBirthdayView.setText(getSelectedDate());
    closeDatePicker();
  }

  private void closeDatePicker() {
    datePickerContainer.setVisibility(View.GONE);
  }

  // Logs the call and skips it when there is no intent to start.
  public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    activity.startActivity(intent);
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.activity_basic_info;
  }
}
