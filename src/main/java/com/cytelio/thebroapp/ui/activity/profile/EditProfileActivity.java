/*
 * Runs a profile editing screen: it builds input rows for email, the wait-list fields and the body
 * stats, and forwards every edit to the presenter, which holds the unsaved values and performs the
 * save. onCreate builds the rows before it calls initialize and requestProfile, because the
 * presenter fills each editor through the configure methods of the view contract. The toolbar Save
 * button checks the city and the additional info before it saves. Photo editing and bro type
 * choice run as child activities, and their results reach the presenter in onActivityResult.
 * Social links are changed through a bottom sheet and a dialog, and the dialog reports back
 * through onEditFinished.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.EditProfileContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.listeners.SocialFacadeListener;
import com.cytelio.thebroapp.presenter.EditProfilePresenter;
import com.cytelio.thebroapp.ui.activity.registration.ChooseBroTypeActivity;
import com.cytelio.thebroapp.ui.fragment.ConfirmDialogFragment;
import com.cytelio.thebroapp.ui.fragment.EditSocialDialog;
import com.cytelio.thebroapp.ui.view.bottomsheet.BottomSheetLayout;
import com.cytelio.thebroapp.ui.view.profile.InputCardView;
import com.cytelio.thebroapp.ui.view.profile.ProfilePhotosFacade;
import com.cytelio.thebroapp.ui.view.profile.ProfileSocialsFacade;
import com.cytelio.thebroapp.util.BroTypeHelper;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.cytelio.thebroapp.util.SocialsEnum;
import com.cytelio.thebroapp.util.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.safedk.android.utils.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;

import rx.functions.Action1;

/**
 * Acts as the presenter's view, takes socials facade callbacks and handles photo edit taps; the
 * annotated fields are filled by the generated binding.
 */
public class EditProfileActivity extends BaseEditProfileActivity<EditProfileContract.Presenter>
        implements EditProfileContract.View, SocialFacadeListener, ProfilePhotosFacade.OnEditPhotoClickListener {

    @BindView(R.id.ppf_photos)
    ProfilePhotosFacade mPhotosFacade;

    @BindView(R.id.ll_stats_container)
    LinearLayout mStatsContainer;

    @BindView(R.id.cv_bro_type)
    View mBroTypeContainer;

    @BindView(R.id.iv_bro_type_image)
    ImageView mBroTypeImage;

    @BindView(R.id.stv_bro_type)
    TextView mBroType;

    @BindView(R.id.ll_socials_facade)
    ProfileSocialsFacade mSocialsFacade;

    @BindView(R.id.cl_root)
    View mRootView;

    @BindView(R.id.bottom_sheet)
    BottomSheetLayout mBottomSheet;

    @BindView(R.id.ll_additional_info)
    LinearLayout mAdditionalInfoWrapper;

    /**
     * Content of the bottom sheet, inflated once in initBottomView; startChooser rewires its two
     * link rows on every call.
     */
    private View mBottomView;

    /**
     * The five input rows are always created and configured, but only the email row is always
     * shown, so presenter callbacks can set values on rows that are not on screen.
     */
    private InputCardView mEmailView;

    private InputCardView mFirstNameView;

    private InputCardView mLastNameView;

    private InputCardView mCityView;

    private InputCardView mBirthdayView;

    /**
     * Read from the intent in onCreate; it decides which rows are shown, whether a city is
     * required, whether saving asks for confirmation and whether a successful save closes the
     * screen.
     */
    private boolean fromWaitList = false;

    /**
     * Both flags default to false, so the plain overload opens the regular edit screen without the
     * photo editor.
     */
    public static Intent newIntent(Context context) {
        return newIntent(context, false);
    }

    public static Intent newIntent(Context context, boolean fromWaitList) {
        return newIntent(context, fromWaitList, false);
    }

    /**
     * The extra keys here must match the ones read in onCreate, or the flags silently fall back to
     * false.
     */
    public static Intent newIntent(Context context, boolean fromWaitList, boolean launchEditPhotosScreen) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("from_wait_list", fromWaitList);
        intent.putExtra("launch_edit_photos_screen", launchEditPhotosScreen);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_profile);

        inflateMenu();

        // Must be read before initStatsContainer, which uses it to pick the rows to add.
        fromWaitList = getIntent().getBooleanExtra("from_wait_list", false);

        // Views are built first because the presenter's configure callbacks, triggered by
        // requestProfile, write into them.
        initStatsContainer();
        initAdditionalInfoFacade(R.id.ll_additional_info_facade);
        initAboutInfo(R.id.ll_about_info, true);
        initBottomView();

        mPresenter.initialize();
        mPresenter.requestProfile();

        setHideKeyboardTouchListeners(mBottomSheet);

        // The null check keeps the photo editor from opening again when the activity is recreated
        // from saved state.
        if (savedInstanceState == null
                && getIntent().getBooleanExtra("launch_edit_photos_screen", false)) {
            onEditPhoto();
        }
    }

    @NonNull
    @Override
    protected EditProfileContract.Presenter getPresenterInstance() {
        return new EditProfilePresenter();
    }

    private void inflateMenu() {
        // Inflated without attaching to the toolbar; setToolbarCustomView puts it in place at the
        // end of this method.
        Button menuItem = (Button) LayoutInflater.from(getContext()).inflate(R.layout.menu_button, getToolbar(), false);
        menuItem.setText(getResources().getString(R.string.label_save));
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(EditProfileActivity.this);
                // Validation runs 400 ms after the keyboard is hidden; when mParallaxScrollView is
                // null the tap does nothing, not even a save.
                if (mParallaxScrollView != null) {
                    mParallaxScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // checkAdditionalInfoValidity returns 0 when the info is valid,
                            // otherwise a position to scroll to. The city check wins: an empty
                            // city on the wait-list path shows the snackbar even if the info is
                            // also invalid.
                            int position = checkAdditionalInfoValidity();
                            if (checkCityAvailability()) {
                                Snackbar snackbar = Snackbar.make(mStatsContainer, getString(R.string.str_city_error),
                                        Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            } else if (position == 0) {
                                saveProfile();
                            } else {
                                scrollToAdditionalInfo(position);
                            }
                        }
                    }, 400);
                }
            }
        });
        setToolbarCustomView(menuItem);
    }

    private void saveProfile() {
        // On the wait-list path the save only runs from the confirm dialog's click; without that
        // click nothing is sent.
        if (fromWaitList) {
            ConfirmDialogFragment.newInstance(getString(R.string.confirm_submit_changes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPresenter.saveProfile();
                }
            }).show(getSupportFragmentManager());
        } else {
            mPresenter.saveProfile();
        }
    }

    protected boolean checkCityAvailability() {
        // True only when both conditions hold, so the regular edit path never blocks on an empty
        // city.
        return TextUtils.isEmpty(mCityView.getText()) && fromWaitList;
    }

    /**
     * Adds rows in a fixed order: email, the four wait-list rows if any, then five stat editors,
     * each after a divider. The stat holders go into base class fields that the base class reads.
     */
    private void initStatsContainer() {
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);

        mEmailView = new InputCardView(this);

        mFirstNameView = new InputCardView(this);
        mLastNameView = new InputCardView(this);
        mCityView = new InputCardView(this);
        mBirthdayView = new InputCardView(this);

        mFirstNameView.init(R.layout.layout_edit_email);
        mLastNameView.init(R.layout.layout_edit_email);
        mEmailView.init(R.layout.layout_edit_email);
        // The city row cannot be typed into: it is deactivated and not focusable, and its value
        // arrives through the location-aware callback below.
        mCityView.init(R.layout.layout_city_view);
        mCityView.deactivate();
        mCityView.setFocusable(false);
        mBirthdayView.init(R.layout.layout_edit_email);

        makeCityViewLocationAware(mCityView, new Action1<String>() {
            @Override
            public void call(String city) {
                // The error is cleared only for a non-empty city; an empty one is still shown and
                // passed to the presenter.
                if (!TextUtils.isEmpty(city)) {
                    mCityView.setError(null);
                }
                mCityView.setText(city);
                mPresenter.setCity(city);
            }
        });

        mFirstNameView.setHint(getString(R.string.str_first_name_req));
        mLastNameView.setHint(getString(R.string.str_last_name_req));
        mCityView.setHint(getString(R.string.str_city_req));
        mBirthdayView.setHint(getString(R.string.str_birthday_req));
        // Not focusable, so a tap opens the date picker instead of the keyboard.
        mBirthdayView.setFocusable(false);
        mBirthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        mStatsContainer.addView(mEmailView);

        if (fromWaitList) {
            mStatsContainer.addView(mFirstNameView);
            mStatsContainer.addView(mLastNameView);
            mStatsContainer.addView(mCityView);
            mStatsContainer.addView(mBirthdayView);
        }

        mStatsContainer.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        mHeightViewHolder = createStatEditorViewHolder();
        mStatsContainer.addView(mHeightViewHolder.getRootView());

        mStatsContainer.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        mBodyTypeViewHolder = createStatEditorViewHolder();
        mStatsContainer.addView(mBodyTypeViewHolder.getRootView());

        mStatsContainer.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        mEthnicityTypeViewHolder = createStatEditorViewHolder();
        mStatsContainer.addView(mEthnicityTypeViewHolder.getRootView());

        mStatsContainer.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        mHivStatusViewHolder = createStatEditorViewHolder();
        mStatsContainer.addView(mHivStatusViewHolder.getRootView());

        mStatsContainer.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        mLookingForTypeViewHolder = createStatEditorViewHolder();
        mStatsContainer.addView(mLookingForTypeViewHolder.getRootView());
    }

    @Override
    public void configurePhotosFacade(Profile profile) {
        mPhotosFacade.configure(1, ProfileUtils.createPhotoFacadeParams(profile));
        // Tapping the edit photo control then calls onEditPhoto on this activity.
        mPhotosFacade.setEditPhotoClickListener(this);
    }

    @Override
    public void configureEmailEditor(String email) {
        // The listener is attached after the initial text is set.
        setupInputView(email, mEmailView, R.string.email_address_required);
        mEmailView.setOnChangedListener(new InputCardView.OnChangedListener() {
            @Override
            public void onTextChanged(String text) {
                mPresenter.setEmail(text);
            }
        });
    }

    private void setupInputView(String initData, InputCardView inputCardView, @StringRes int hintResId) {
        inputCardView.setText(initData);
        inputCardView.setMaxLines(1);
        // All text rows set up here share the email length limit resource, whatever field they
        // hold.
        inputCardView.setMaxLength(getResources().getInteger(R.integer.email_max_symbols_count));
        inputCardView.setHint(getString(hintResId));
    }

    @Override
    public void configureFirstNameEditor(String firstName) {
        setupInputView(firstName, mFirstNameView, R.string.str_first_name_req);
        mFirstNameView.setOnChangedListener(new InputCardView.OnChangedListener() {
            @Override
            public void onTextChanged(String text) {
                mPresenter.setFirstName(text);
            }
        });
    }

    @Override
    public void configureLastNameEditor(String lastName) {
        setupInputView(lastName, mLastNameView, R.string.str_last_name_req);
        mLastNameView.setOnChangedListener(new InputCardView.OnChangedListener() {
            @Override
            public void onTextChanged(String text) {
                mPresenter.setLastName(text);
            }
        });
    }

    @Override
    public void configureCityEditor(String city) {
        // Unlike email and names, the city is pushed to the presenter at once, so it holds the
        // loaded value even if the user never touches the row.
        mPresenter.setCity(city);
        mCityView.setText(city);
        mCityView.setOnChangedListener(new InputCardView.OnChangedListener() {
            @Override
            public void onTextChanged(String text) {
                mPresenter.setCity(text);
            }
        });
    }

    @Override
    public void configureBirthdayEditor(String birthdayDate) {
        mBirthdayView.setText(birthdayDate);
        mBirthdayView.setOnChangedListener(new InputCardView.OnChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // The text is ignored; the value sent comes from mCalendar. showDatePicker sets
                // mCalendar before it sets the text, so the calendar already holds the picked date
                // when this runs.
                mPresenter.setBirthday(getSelectedDateToSave());
            }
        });
    }

    @Override
    public void configureSocialsFacade(Profile profile) {
        mSocialsFacade.configure(ProfileUtils.buildSocialsArray(profile), 1, this);
    }

    private void initBottomView() {
        mBottomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_social_dialog, mBottomSheet, false);
        // The sheet owns this view from here on; startChooser only replaces its click listeners.
        mBottomSheet.setSheetView(mBottomView);
    }

    @Override
    public void setAboutInfo(String aboutInfo) {
        mPresenter.setAboutInfo(aboutInfo);
    }

    /**
     * These base class hooks only forward each stat, question or text change to the presenter,
     * which keeps it until saveProfile.
     */
    @Override
    protected void setBodyType(int bodyType) {
        mPresenter.setBodyType(bodyType);
    }

    @Override
    protected void setEthnicityType(int bodyType) {
        mPresenter.setEthnicityType(bodyType);
    }

    @Override
    protected void setHivStatus(int ethnicityType) {
        mPresenter.setHivStatus(ethnicityType);
    }

    @Override
    protected void setLookingForType(Integer[] types) {
        mPresenter.setLookingForType(types);
    }

    @Override
    protected void setHeight(float height) {
        mPresenter.setHeight(height);
    }

    @Override
    protected void setPersonality(String text) {
        mPresenter.setPersonality(text);
    }

    @Override
    protected void setExperience(String text) {
        mPresenter.setExperience(text);
    }

    @Override
    protected void setDating(String text) {
        mPresenter.setDating(text);
    }

    @Override
    protected void setPersonalityQuestion(int question) {
        mPresenter.setPersonalityQuestion(question);
    }

    @Override
    protected void setExperienceQuestion(int question) {
        mPresenter.setExperienceQuestion(question);
    }

    @Override
    protected void setDatingQuestion(int question) {
        mPresenter.setDatingQuestion(question);
    }

    @Override
    public void showEmailError(int errorCode) {
        // Codes: 1 empty, 2 not valid, 3 too long. Any other code sets no error, but the screen
        // still scrolls and focuses the email row.
        switch (errorCode) {
            case 1:
                mEmailView.setError(getString(R.string.email_empty));
                break;
            case 2:
                mEmailView.setError(getString(R.string.email_not_valid));
                break;
            case 3:
                mEmailView.setError(getString(R.string.email_too_long));
                break;
            default:
                break;
        }

        // The scroll target is the top of the ethnicity stat row.
        if (mParallaxScrollView != null) {
            mParallaxScrollView.smoothScrollTo(0, mEthnicityTypeViewHolder.getRootView().getTop());
        }
        mEmailView.requestInputFocus();
    }

    @Override
    public void showAboutMeError(String errorMessage) {
        mAboutInfoView.setError(errorMessage);
    }

    @Override
    public void profileStored() {
        // Only the wait-list path closes the screen, with RESULT_OK; the regular path stays open
        // after a save.
        if (fromWaitList) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void configureBroType(final TypeModel type, final String skinColor) {
        Context context = getContext();
        mBroTypeImage.setImageResource(BroTypeHelper.getTypeImageRes(context, skinColor, type));
        mBroType.setText(BroTypeHelper.getBroTypeTitle(context, type));
        mBroTypeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1245 is matched in onActivityResult, which reads the chosen type
                // and skin color back.
                Intent intent = ChooseBroTypeActivity.newIntent(getContext(), type, skinColor, true, false);
                safedk_ComponentActivity_startActivityForResult(EditProfileActivity.this,
                        intent, 1245);
            }
        });
    }

    @Override
    public void showProgress() {
        showLoader(getString(R.string.saving_profile));
    }

    @Override
    public void hideProgress(boolean isSuccess) {
        // On success the loader keeps the saving text; on failure it shows the failed text.
        hideLoader(isSuccess ? getString(R.string.saving_profile) : getString(R.string.failed));
    }

    @Override
    public void startChooser(final SocialsEnum social, final String userSocialId) {
        mBottomSheet.showSheet();

        // Listeners are replaced on every call so they act on the latest social and id rather than
        // an earlier one.
        mBottomView.findViewById(R.id.ll_edit_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheet.dismissSheet();
                // The edit dialog opens after waiting the platform's short animation time
                // following the sheet's dismissal.
                mBottomSheet.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDialog(social, userSocialId);
                    }
                }, getResources().getInteger(android.R.integer.config_shortAnimTime));
            }
        });

        mBottomView.findViewById(R.id.ll_view_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheet.dismissSheet();
                // The stored id is turned into a full URL by the social and opened in a custom
                // tab.
                startSocial(social.getUrl(userSocialId));
            }
        });
    }

    @Override
    public void startDialog(final SocialsEnum social, final String userSocialId) {
        EditSocialDialog.newInstance(social, userSocialId).show(getSupportFragmentManager(), EditSocialDialog.TAG);
    }

    @Override
    public void onEditFinished(int socialKey, String link) {
        SocialsEnum social = SocialsEnum.getByKey(socialKey);
        // An empty link becomes an empty string rather than a URL, which clears that social. For
        // example, a non-empty handle h on Instagram is sent as INSTAGRAM.getUrl(h).
        String fullLink = TextUtils.isEmpty(link) ? "" : social.getUrl(link);
        switch (social) {
            case INSTAGRAM:
                mPresenter.setLinkInstagram(fullLink);
                break;
            case FACEBOOK:
                mPresenter.setLinkFacebook(fullLink);
                break;
            case TWITTER:
                mPresenter.setLinkTwitter(fullLink);
                break;
            case SNAPCHAT:
                mPresenter.setLinkSnapchat(fullLink);
                break;
            default:
                break;
        }
        // The facade always gets the raw link, not the full URL, and this runs even for keys the
        // switch ignores.
        mSocialsFacade.updateSocialsArray(socialKey, link);
    }

    @Override
    public void startSocial(String url) {
        openCustomTab(url, mRootView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 131 hides the keyboard whatever the result was.
        if (requestCode == 131) {
            Utils.hideKeyboard(this);
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 1245) {
                // Only the id call is guarded against a null type; the skin color is always
                // forwarded and the null type still goes to configureBroType.
                TypeModel broType = data.getParcelableExtra("ARG_BRO_TYPE");
                String skinColor = data.getStringExtra("ARG_SKIN_COLOR");
                if (broType != null) {
                    mPresenter.setBroType(broType.getId());
                }
                mPresenter.setSkinColor(skinColor);

                configureBroType(broType, skinColor);
            }

            // Photo editor result: a new order takes precedence; otherwise removed ids are dropped
            // and the profile reloaded; with neither extra the profile is simply reloaded.
            if (requestCode == 63545) {
                if (data != null
                        && data.getExtras() != null
                        && data.getExtras().containsKey("extra_photos_order")) {
                    mPresenter.applyPhotosOrder(data.getStringExtra("extra_photos_order"));
                } else if (data != null
                        && data.getExtras() != null
                        && data.getExtras().containsKey("extra_photos_removed")) {
                    mPresenter.removePhotos(data.getLongArrayExtra("extra_photos_removed"));
                    mPresenter.requestProfile();
                } else {
                    mPresenter.requestProfile();
                }
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected int calculateYPositionOfFacade(int position) {
        // Adds the wrapper's top, the facade's top inside it and the offset: tops of 400 and 120
        // with position 30 give 550.
        return mAdditionalInfoWrapper.getTop() + mAdditionalInfoFacade.getTop() + position;
    }

    @Override
    public void onEditPhoto() {
        // Uses request code 63545, which onActivityResult handles for photo order and removals.
        safedk_ComponentActivity_startActivityForResult(this,
                EditPhotosActivity.newIntent(this, false, false), 63545);
    }

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero based, as GregorianCalendar expects, so it is passed
                        // unchanged; the new calendar replaces the old one before the text
                        // changes.
                        mCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                        mBirthdayView.setText(getSelectedDate());
                    }
                },
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        // The picker opens on the date currently held in mCalendar.
        datePickerDialog.show();
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void safedk_ComponentActivity_startActivityForResult(ComponentActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        // With a null intent the call is dropped after the log line, and no result will arrive.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
