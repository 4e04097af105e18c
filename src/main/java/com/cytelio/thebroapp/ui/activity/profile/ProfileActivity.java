/*
 * Shows another user's profile and lets the viewer chat, fist-bump, favorite, block or report that
 * user. The user id arrives in the "arg_user_id" extra and is handed to the presenter, which calls
 * back into the fill*, configure* and setUserControlsParams methods to populate the screen. Button
 * taps go to the presenter, and favorite, block and report also set RESULT_OK so the caller learns
 * something changed. Tapping a photo opens PhotosViewActivity for a result, and the page the user
 * ends on is shown again in the photo facade when they return.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.ProfileContract;
import com.cytelio.thebroapp.deomainModel.MutualFriend;
import com.cytelio.thebroapp.deomainModel.QuestionObject;
import com.cytelio.thebroapp.deomainModel.StatsObject;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.listeners.SimpleSocialsListener;
import com.cytelio.thebroapp.presenter.ProfilePresenter;
import com.cytelio.thebroapp.ui.activity.OneToOneChatActivity;
import com.cytelio.thebroapp.ui.adapter.MutualFriendsAdapter;
import com.cytelio.thebroapp.ui.fragment.ConfirmDialogFragment;
import com.cytelio.thebroapp.ui.fragment.ReportDialogFragment;
import com.cytelio.thebroapp.ui.view.LinearListView;
import com.cytelio.thebroapp.ui.view.bottomsheet.BottomSheetLayout;
import com.cytelio.thebroapp.ui.view.profile.ProfilePhotosFacade;
import com.cytelio.thebroapp.ui.view.profile.ProfileSocialsFacade;
import com.cytelio.thebroapp.util.ArrayUtils;
import com.cytelio.thebroapp.util.BroTypeHelper;
import com.cytelio.thebroapp.util.FontHelper;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.cytelio.thebroapp.util.Utils;
import com.greenfrvr.hashtagview.HashtagView;
import com.safedk.android.utils.Logger;

import java.util.List;

public class ProfileActivity extends BaseProfileActivity<ProfileContract.Presenter> implements ProfileContract.View,
        ProfilePhotosFacade.OnOpenPhotosClickListener {

    /**
     * Request codes that onActivityResult uses to tell the photo viewer's result apart from the
     * report result.
     */
    private static final int REQUEST_PHOTOS = 3459;
    private static final int REQUEST_REPORT = 3453;

    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.photos_facade)
    ProfilePhotosFacade mPhotosFacade;
    @BindView(R.id.ib_profile_chat)
    View mChat;
    @BindView(R.id.ib_profile_bump)
    View mFistBump;
    @BindView(R.id.ib_profile_favorite)
    ImageButton mFavorite;
    @BindView(R.id.ib_profile_block)
    ImageButton mBlock;
    @BindView(R.id.ll_stats)
    LinearLayout mStatsLayout;
    @BindView(R.id.ll_profile_stats)
    LinearLayout mStatsContainer;
    @BindView(R.id.ll_profile_bro_type)
    LinearLayout mBroTypeContainer;
    @BindView(R.id.iv_bro_type_image)
    ImageView mBroTypeImage;
    @BindView(R.id.stv_bro_type)
    TextView mBroType;
    @BindView(R.id.ll_profile_about)
    LinearLayout mAboutContainer;
    @BindView(R.id.stv_about)
    TextView mAbout;
    @BindView(R.id.ll_profile_questions)
    LinearLayout mQuestionsContainer;
    @BindView(R.id.ll_questions)
    LinearLayout mQuestionsLayout;
    @BindView(R.id.ll_socials_facade)
    ProfileSocialsFacade mSocialsFacade;

    @BindView(R.id.ll_profile_facebook_info)
    View mFacebookInfoContainer;
    @BindView(R.id.tv_label_mutual_friends)
    View mMutualFriendsLabel;
    @BindView(R.id.mutual_friends_container)
    View mMutualFriendsContainer;
    @BindView(R.id.tv_label_mutual_likes)
    View mMutualLikesLabel;
    @BindView(R.id.tv_mutual_likes)
    HashtagView mMutualLikesView;
    @BindView(R.id.mutual_friends)
    LinearListView mMutualFriendsView;

    @BindView(R.id.bottom_sheet)
    BottomSheetLayout mBottomSheet;

    /**
     * Title row inside the block/report bottom sheet. It is assigned in initBottomSheet and
     * rewritten by setUserControlsParams, so it must exist before the presenter reports the block
     * state.
     */
    TextView mBlockUserTitle;

    private final SimpleSocialsListener mSocialListener = new SimpleSocialsListener() {

        @Override
        public void startSocial(String socialUrl) {
            // Social links open in a custom tab, anchored to the scroll view field the base
            // profile activity provides.
            openCustomTab(socialUrl, mParallaxScrollView);
        }
    };

    /**
     * With REORDER_TO_FRONT, an existing ProfileActivity in the task is brought forward instead of
     * a new one being stacked; onNewIntent then shows the user this intent asks for.
     */
    public static Intent getIntent(Context context, String uid) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("arg_user_id", uid);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.profile_title_profile);
        // The sheet is built before initialize so that mBlockUserTitle is set by the time the
        // presenter can call setUserControlsParams.
        initBottomSheet();
        mPresenter.initialize(getIntent().getStringExtra("arg_user_id"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the user now shown; without it, later reads would
        // return the id from the first launch.
        setIntent(intent);
        mPresenter.initialize(intent.getStringExtra("arg_user_id"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Android onResume also follows onCreate, so a first launch both initializes and
        // refreshes; returning from chat or the photo viewer refreshes again.
        mPresenter.refreshUserInfo();
    }

    @Override
    @NonNull
    protected ProfilePresenter getPresenterInstance() {
        // Returns a new ProfilePresenter on each call.
        return new ProfilePresenter();
    }

    private void initBottomSheet() {
        View bottomSheetView = LayoutInflater.from(getContext()).inflate(R.layout.layout_block_user_dialog,
                mBottomSheet, false);
        mBlockUserTitle = (TextView) bottomSheetView.findViewById(R.id.block_user);
        // The title starts from the presenter's current block flag and is later kept in sync by
        // setUserControlsParams.
        mBlockUserTitle.setText(mPresenter.isUserBlocked() ? R.string.unblock_user : R.string.block_user);
        bottomSheetView.findViewById(R.id.block_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both rows dismiss the sheet first so it is closed before the block toggle or the
                // report flow starts.
                mBottomSheet.dismissSheet();
                blockUser();
            }
        });
        bottomSheetView.findViewById(R.id.report_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheet.dismissSheet();
                reportUser();
            }
        });
        mBottomSheet.setSheetView(bottomSheetView);
    }

    @Override
    public void setProgressVisibility(boolean isProgressShowing) {
        setProgressVisibility(isProgressShowing, null);
    }

    @Override
    public void setProgressVisibility(boolean isProgressShowing, final String message) {
        if (isProgressShowing) {
            showLoader(message);
        } else {
            // Showing the loader is immediate, but hiding it waits 1000 ms on the root view's
            // message queue. A hide is therefore applied a second after it is asked for, even if a
            // new show came in between.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoader(message);
                }
            }, 1000);
        }
    }

    @Override
    public void configurePhotosFacade(User user) {
        // The metric preference decides how the photo facade's parameters are formatted, and
        // registering this activity routes photo taps to onOpenPhoto.
        mPhotosFacade.configure(0, ProfileUtils.createPhotoFacadeParams(this, user, App.getSPManager().isMetric()));
        mPhotosFacade.setOnOpenPhotosClickListener(this);
    }

    @Override
    public void configureSocialsFacade(User user) {
        mSocialsFacade.configure(ProfileUtils.buildSocialsArray(user), 0, mSocialListener);
    }

    @Override
    public void startChatScreen(String userId) {
        // Goes through the wrapper below, which logs the call and does nothing when the intent is
        // null.
        safedk_Activity_startActivity(this,
                OneToOneChatActivity.newIntent(getContext(), userId));
    }

    @Override
    public void setUserControlsParams(boolean isFavorite, boolean isBlocked) {
        mFavorite.setSelected(isFavorite);
        mPhotosFacade.setFavoriteIcon(isFavorite);
        mBlock.setSelected(isBlocked);
        // Keeps the bottom sheet label in line with the block state, so a blocked user sees the
        // unblock option.
        mBlockUserTitle.setText(isBlocked ? R.string.unblock_user : R.string.block_user);
        // The block button is always re-enabled here, which ends the disabled period started in
        // blockUser. Favorite, bump and chat are turned off while the user is blocked, so only
        // unblocking stays possible.
        mBlock.setEnabled(true);
        mFavorite.setEnabled(!isBlocked);
        mFistBump.setEnabled(!isBlocked);
        mChat.setEnabled(!isBlocked);
    }

    @Override
    public void openReportDialog(String uid, String subject, List<TypeModel> reportList) {
        // A screenshot of the root view is taken at this moment and passed to the report dialog
        // with the user id, subject and report reasons.
        ReportDialogFragment
                .newInstance(uid, subject, reportList, Utils.createScreenshot(this, mRootView))
                .show(getSupportFragmentManager());
    }

    @Override
    public void fillStats(List<StatsObject> statsList) {
        // An empty list hides the whole stats block. Removing the old rows first keeps repeated
        // calls, such as the refresh on every resume, from stacking duplicate rows.
        mStatsContainer.setVisibility(statsList.isEmpty() ? View.GONE : View.VISIBLE);
        mStatsLayout.removeAllViews();
        for (StatsObject statsObject : statsList) {
            View statsItem = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_profile_stats, mStatsLayout, false);
            ((TextView) statsItem.findViewById(R.id.stv_stats_title)).setText(statsObject.getTitle());
            ((TextView) statsItem.findViewById(R.id.stv_stats_value)).setText(statsObject.getValue());
            mStatsLayout.addView(statsItem);
        }
    }

    @Override
    public void fillBroType(TypeModel broType, String typeId) {
        // With a null type the image and text keep their previous values and only the container is
        // hidden; typeId picks the image together with the type.
        if (broType != null) {
            mBroTypeImage.setImageResource(BroTypeHelper.getTypeImageRes(getContext(), typeId, broType));
            mBroType.setText(BroTypeHelper.getBroTypeTitle(getContext(), broType));
        }
        mBroTypeContainer.setVisibility(broType == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void fillAboutBlock(String about) {
        // Null and empty text both hide the about block; the text is set either way.
        mAboutContainer.setVisibility(TextUtils.isEmpty(about) ? View.GONE : View.VISIBLE);
        mAbout.setText(about);
    }

    @Override
    public void fillAdditionalInfo(List<QuestionObject> questionAnswers) {
        // Blank question entries are skipped, so visibility is decided after the loop from the
        // rows actually added. A list whose entries are all empty hides the block just as an empty
        // list does.
        mQuestionsLayout.removeAllViews();
        for (QuestionObject questionAnswer : questionAnswers) {
            if (questionAnswer.isEmpty()) continue;

            View questionAnswerView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_profile_additional_info, mStatsLayout, false);
            ((TextView) questionAnswerView.findViewById(R.id.stv_profile_question)).setText(questionAnswer.getQuestion());
            ((TextView) questionAnswerView.findViewById(R.id.stv_profile_answer)).setText(questionAnswer.getAnswer());
            mQuestionsLayout.addView(questionAnswerView);
        }
        mQuestionsContainer.setVisibility(mQuestionsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFacebookInfo(List<MutualFriend> mutualFriends, List<String> mutualLikes) {
        boolean isFacebookInfoExist = false;
        // Each section is shown on its own when its list is not empty; the container appears if
        // either one has data. Nothing in this method hides a section or the container.
        if (!ArrayUtils.isEmpty(mutualFriends)) {
            mMutualFriendsContainer.setVisibility(View.VISIBLE);
            mMutualFriendsLabel.setVisibility(View.VISIBLE);
            mMutualFriendsView.setVisibility(View.VISIBLE);
            mMutualFriendsView.setAdapter(new MutualFriendsAdapter(ProfileActivity.this, mutualFriends));
            isFacebookInfoExist = true;
        }
        if (!ArrayUtils.isEmpty(mutualLikes)) {
            mMutualLikesLabel.setVisibility(View.VISIBLE);
            mMutualLikesView.setTypeface(FontHelper.getLatoMedium());
            mMutualLikesView.setVisibility(View.VISIBLE);
            mMutualLikesView.setData(mutualLikes);
            isFacebookInfoExist = true;
        }
        if (isFacebookInfoExist)
            mFacebookInfoContainer.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ib_profile_chat)
    void openChat() {
        mPresenter.openChat();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ib_profile_bump)
    void bump() {
        // The fist bump is sent only when the viewer confirms with the positive button; the
        // negative button just closes the dialog.
        ConfirmDialogFragment.newInstance(getString(R.string.do_you_want_fistbump, mPresenter.getUsername()))
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mPresenter.sendFistBump();
                    }
                })
                .setPositiveText(getString(R.string.yeah))
                .setNegativeText(getString(R.string.nah))
                .show(getSupportFragmentManager());

    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ib_profile_favorite)
    void favorite() {
        // The button stays disabled until the presenter's answer reaches setUserControlsParams,
        // which blocks repeated taps. The selected state and the photo facade icon flip right away
        // rather than waiting for that answer.
        mFavorite.setEnabled(false);
        mPresenter.changeFavoriteStatus();
        mFavorite.setSelected(!mFavorite.isSelected());
        mPhotosFacade.setFavoriteIcon(mFavorite.isSelected());
        // RESULT_OK tells whoever opened this profile that the favorite state may have changed.
        setResult(RESULT_OK);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ib_profile_block)
    void block() {
        mBottomSheet.showSheet();
    }

    private void reportUser() {
        mPresenter.reportUser();
    }

    private void blockUser() {
        // Same pattern as favorite: the button is disabled until setUserControlsParams re-enables
        // it, the selected state flips before the presenter confirms, and the caller gets
        // RESULT_OK.
        mBlock.setEnabled(false);
        mPresenter.changeBlockedStatus();
        mBlock.setSelected(!mBlock.isSelected());
        setResult(RESULT_OK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_REPORT:
                // A successful report is passed on to this activity's own caller. The rate-app
                // check runs whatever the report result was, gated only by the stored preference.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                if (App.getSPManager().canShowAppRateDialog()) {
                    showRateAppDialog();
                }
                break;
            case REQUEST_PHOTOS:
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK carries a position, and PhotosViewActivity sets it only after
                    // a page change, so returning without swiping leaves the facade unchanged.
                    mPhotosFacade.showPhoto(data.getIntExtra("position", -1));
                }
                break;
        }
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_profile;
    }

    @Override
    public void onOpenPhoto(int position, List<String> photosUrls) {
        // The photo viewer is started for a result under REQUEST_PHOTOS, so the page the user ends
        // on comes back through onActivityResult.
        safedk_ComponentActivity_startActivityForResult(this,
                PhotosViewActivity.newIntent(getContext(), photosUrls, position), REQUEST_PHOTOS);
    }

    /**
     * Logs the call, then starts the activity; a null intent is skipped without starting anything.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void safedk_ComponentActivity_startActivityForResult(ComponentActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
