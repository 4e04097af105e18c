/*
 * Shows a full-screen, non-cancelable celebration when two users match. The MatchedBro passed to
 * newInstance travels in the arguments and decides the avatars, the title text and size, and the
 * confetti style. onCreateDialog binds the views, measures the screen, places the avatars, texts
 * and buttons off screen or transparent, and animates them into place. When the button animation
 * ends the confetti starts, and onPause and onResume detach and reattach the confetti view. Both
 * buttons dismiss the dialog and report to an optional listener.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.deomainModel.MatchedBro;
import com.cytelio.thebroapp.interfaces.MatchBroDialogListener;
import com.cytelio.thebroapp.ui.view.CircleImageView;
import com.cytelio.thebroapp.ui.view.StyledTextView;
import com.cytelio.thebroapp.ui.view.confetti.ConfettiView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MatchBroDialogFragment extends DialogFragment {
    @BindView(R.id.root_view) ViewGroup mRootViewGroup;
    @BindView(R.id.tv_match_title) StyledTextView mTextViewTitle;
    @BindView(R.id.tv_match_description) StyledTextView mTextViewDescription;
    @BindView(R.id.iv_avatar_match_user) CircleImageView mMatchUserAvatar;
    @BindView(R.id.iv_avatar_current_user) CircleImageView mCurrentUserAvatar;
    @BindView(R.id.wrapper_match_buttons) LinearLayout mWrapperButtons;

    private Unbinder mUnbinder;
    /**
     * Screen and avatar sizes in pixels. The screen values are set in onCreateDialog and drive
     * both the off-screen start positions and the final avatar positions.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private int mAvatarSize;
    /**
     * Created in code rather than bound, and always inserted as the first child of the root so it
     * draws behind the other views.
     */
    ConfettiView mConfettiView;
    private MatchedBro mMatchedBro;
    private MatchBroDialogListener mListener;
    /**
     * The platform's medium animation time, used as the start delay of every entrance animation.
     */
    private int mDialogFadeAnimationDuration;
    /**
     * Set once the entrance animation has finished, so onResume restarts the confetti only if it
     * had already begun.
     */
    private boolean mConfettiStarted;

    public static MatchBroDialogFragment newInstance(@NonNull MatchedBro matchedBro) {
        MatchBroDialogFragment matchBroDialogFragment = new MatchBroDialogFragment();
        Bundle argumentsBundle = new Bundle();
        argumentsBundle.putParcelable("matchedBro", matchedBro);
        matchBroDialogFragment.setArguments(argumentsBundle);
        return matchBroDialogFragment;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, MatchBroDialogFragment.class.getSimpleName());
    }

    /**
     * Optional and not kept across recreation; both click handlers check it for null.
     */
    public void setListener(MatchBroDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back under the same key that newInstance used.
        mMatchedBro = getArguments().getParcelable("matchedBro");
        mAvatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_size_matched_user_dialog);
        mDialogFadeAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //noinspection ConstantConditions
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.AppTheme_DialogFullScreen);
        dialog.setContentView(R.layout.layout_matched_bro);
        // Binding must happen before the helper calls below, which all use bound views. The screen
        // must also be measured before setInitialViewsState and setupAnimations read its size.
        mUnbinder = ButterKnife.bind(this, dialog);
        // Back presses and outside taps do not close the dialog, so only the two buttons dismiss
        // it.
        setCancelable(false);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        //noinspection ConstantConditions
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        mScreenWidth = size.x;
        mScreenHeight = size.y;
        createAndAddConfettiView();
        setInitialViewsState();
        setupAvatars();
        setupAnimations(mDialogFadeAnimationDuration);

        return dialog;
    }

    @Override
    public void onPause() {
        if (mConfettiView != null) {
            // Stop the animation before removing the view. The view is added back in
            // onResume.
            mConfettiView.stopConfettiAnimation();
            mRootViewGroup.removeView(mConfettiView);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the view is still attached from onCreateDialog, so the null-parent
        // check keeps it from being added twice. After a pause it is re-added at index 0 and
        // restarted only if the entrance animation had finished.
        if (mConfettiView != null && mConfettiView.getParent() == null) {
            mRootViewGroup.addView(mConfettiView, 0);
            if (mConfettiStarted) {
                mConfettiView.startConfettiAnimation();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // mUnbinder is set only once onCreateDialog has run.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    private void createAndAddConfettiView() {
        mConfettiView = new ConfettiView(getContext());
        mConfettiView.setBromance(mMatchedBro.isBromance());
        // Match-parent params make the confetti cover the whole root.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mConfettiView.setLayoutParams(layoutParams);
        mRootViewGroup.addView(mConfettiView, 0);
    }

    private void setInitialViewsState() {
        // With a 200 px avatar, the current user's avatar starts at x = -200, fully left of the
        // screen, and the matched user's starts at x equal to the screen width. The buttons are
        // pushed down by a full screen height, and both texts start invisible.
        mCurrentUserAvatar.setX(0 - mAvatarSize); // Animating from left
        mMatchUserAvatar.setX(mScreenWidth); // Animating from right
        mTextViewTitle.setAlpha(0f);
        mTextViewDescription.setAlpha(0f);
        mWrapperButtons.setTranslationY(mScreenHeight); // Animate from bottom

        mTextViewTitle.setText(mMatchedBro.isBromance() ? R.string.bromance : R.string.nice);
        int titleTextSizeDimension = mMatchedBro.isBromance()
                ? R.dimen.text_size_bromance
                : R.dimen.text_size_match;
        // getDimension already returns pixels, so the size is set in pixel units to avoid scaling
        // it a second time.
        mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(titleTextSizeDimension));
    }

    private void setupAvatars() {
        loadAvatars(mMatchedBro.getCurrentUserAvatarUrl(), mCurrentUserAvatar);
        loadAvatars(mMatchedBro.getMatchedUserAvatarUrl(), mMatchUserAvatar);
    }

    private void loadAvatars(String avatarUrl, ImageView avatarImageView) {
        // Each image is requested at the avatar size and center-cropped.
        Glide.with(getContext())
                .load(avatarUrl)
                .apply(new RequestOptions().override(mAvatarSize, mAvatarSize).centerCrop())
                .into(avatarImageView);
    }

    /**
     * Every animation waits the dialog's fade duration before starting and runs for 1000 ms.
     * ViewPropertyAnimator starts them by itself, without an explicit start call.
     */
    private void setupAnimations(int fadeAnimationDuration) {
        // Integer arithmetic with a 1080 px screen and a 200 px avatar: the current avatar ends at
        // x = 540 - 200 + 20 = 360 and the matched one at 540 - 20 = 520. Their edges then overlap
        // by 40 px, a fifth of the avatar, around the center. The overshoot tension of 2.5 swings
        // each avatar past its target before it settles.
        mCurrentUserAvatar.animate()
                .setStartDelay(fadeAnimationDuration)
                .x((mScreenWidth / 2) - mAvatarSize + mAvatarSize / 10)
                .setDuration(1000)
                .setInterpolator(new OvershootInterpolator(2.5f));

        mMatchUserAvatar.animate()
                .setStartDelay(fadeAnimationDuration)
                .x((mScreenWidth / 2) - mAvatarSize / 10)
                .setDuration(1000)
                .setInterpolator(new OvershootInterpolator(2.5f));

        mTextViewTitle.animate()
                .setStartDelay(fadeAnimationDuration)
                .alpha(1.0f)
                .setDuration(1000);

        mTextViewDescription.animate()
                .setStartDelay(fadeAnimationDuration)
                .alpha(1.0f)
                .setDuration(1000);

        // Only this animation has an end action, so the confetti begins when the buttons settle.
        mWrapperButtons.animate()
                .setStartDelay(fadeAnimationDuration)
                .translationY(0f)
                .setDuration(1000)
                .setInterpolator(new OvershootInterpolator(1.2f))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Once animation finished start showing confetti
                        mConfettiStarted = true;
                        mConfettiView.startConfettiAnimation();
                    }
                });
    }

    @OnClick(R.id.btn_hit_him_up)
    void onClickHitHimUp() {
        // The listener gets the matched user's id before the dialog is dismissed.
        if (mListener != null) {
            mListener.onHitHimUpClicked(mMatchedBro.getMatchedUserId());
        }
        dismiss();
    }

    @OnClick(R.id.btn_keep_swiping)
    void onClickKeepSwiping() {
        // Here the dialog is dismissed first and the listener is told afterwards.
        dismiss();
        if (mListener != null) {
            mListener.onKeepSwipingClicked();
        }
    }
}
