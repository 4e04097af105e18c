/*
 * Loading view that swings two glass images past each other until told to stop, then slides them
 * together, grows three lines and fades out. A state field ties the public start and stop calls to
 * layout. The animators need the laid-out position of the right glass, so a start that comes
 * before layout is parked as SET_TO_RUN and onLayout launches it. Each stage starts the next from
 * its end listener: swing, then another swing while RUNNING or the stop slide otherwise, then the
 * lines, then the fade. clear() finally hides the view and returns it to INITIALIZED.
 */
package com.cytelio.thebroapp.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelio.thebroapp.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Fancy loading indicator.
 */
public class BroLoader extends RelativeLayout {

    /**
     * False while each glass swings out from its layout side. It flips after every completed
     * swing, so it selects which swing pair runs next and which stop pair brings the glasses
     * together.
     */
    private boolean mReverseGlasses = false;

    @BindView(R.id.iv_left_glass)
            ImageView mLeftGlass;

    @BindView(R.id.iv_right_glass)
            ImageView mRightGlass;

    @BindView(R.id.tv_label)
            StyledTextView mLabel;

    @BindView(R.id.line_left)
            View mLineLeft;

    @BindView(R.id.line_mid)
            View mLineMid;

    @BindView(R.id.line_right)
            View mLineRight;

    /**
     * Moves from NOT_INITIALIZED to SET_TO_RUN (start before layout) or to INITIALIZED (layout
     * first), then to RUNNING, then SET_TO_COMPLETE, and back to INITIALIZED through clear();
     * stopAnimation can also drop SET_TO_RUN back to NOT_INITIALIZED.
     */
    private AnimationState mAnimationState = AnimationState.NOT_INITIALIZED;

    /**
     * Swing pairs, built once in onLayout from the laid-out positions. The first two swap the
     * glasses and the reverse two return both to translation 0; every new swing set reuses these
     * same child animators.
     */
    private AnimatorSet mLeftToRightAnimator, mRightToLeftAnimator, mReverseLeftToRightAnimator,
            mReverseRightToLeftAnimator;

    /**
     * Stop pairs, one per value of mReverseGlasses, that end the glasses about a glass-width apart
     * near the middle instead of fully swapped.
     */
    private AnimatorSet mLeftToMidAnimator, mRightToMidAnimator, mReverseLeftToMidAnimator,
            mReverseRightToMidAnimator;

    /**
     * The most recently started set of each stage, kept so clear() can cancel whichever one is
     * still running.
     */
    private AnimatorSet mAnimatorSetIntermediate, mAnimatorSetStop, mAnimatorSetLines;

    /**
     * Pixel offset that moves the meeting glasses closer together when positive; init sets it to
     * 0, and it is read only when the stop animators are built.
     */
    private int mClinkGlassesAdjustment;

    public BroLoader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both constructors end in init(), so the bound child views exist before any public method can
     * run.
     */
    public BroLoader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Before the first usable layout this only marks SET_TO_RUN and shows the view; going from
     * GONE to VISIBLE requests a layout, and onLayout then builds the animators and starts. Once
     * INITIALIZED it starts at once. While RUNNING or SET_TO_COMPLETE the call is logged and
     * ignored, and the label stays unchanged.
     */
    public void startAnimation(@Nullable String labelText) {
        if(mAnimationState == AnimationState.NOT_INITIALIZED) {
            mAnimationState = AnimationState.SET_TO_RUN;
            setVisibility(VISIBLE);
            mLabel.setText(labelText);
        } else if(mAnimationState == AnimationState.INITIALIZED) {
            setVisibility(VISIBLE);
            mLabel.setText(labelText);
            startLoader();
        } else {
            Timber.i("Cannot start Animation when state is: %s", mAnimationState.name());
        }
    }

    /**
     * While running, this only flags completion. The current swing finishes first, and its end
     * listener then runs the stop sequence. A start still waiting for layout is dropped.
     */
    public void stopAnimation(@Nullable String labelText) {
        // The new label shows during the remaining swing and the closing steps.
        if(mAnimationState == AnimationState.RUNNING) {
            mLabel.setText(labelText);
            mAnimationState = AnimationState.SET_TO_COMPLETE;
        } else if(mAnimationState == AnimationState.SET_TO_RUN) {
            // No animators were built yet, so the state returns to waiting for layout rather than
            // to INITIALIZED.
            mAnimationState = AnimationState.NOT_INITIALIZED;
            setVisibility(GONE);
        } else {
            Timber.i("Cannot stop Animation when state is: %s", mAnimationState.name());
        }
    }

    public void clear() {
        resetLoaderState();
        // Listeners are removed before cancel because cancel() also dispatches onAnimationEnd,
        // which would otherwise chain the next stage, such as restarting a swing or starting the
        // stop slide.
        if(mAnimatorSetIntermediate != null && mAnimatorSetIntermediate.isRunning()) {
            mAnimatorSetIntermediate.removeAllListeners();
            mAnimatorSetIntermediate.cancel();
        }
        if(mAnimatorSetStop != null && mAnimatorSetStop.isRunning()) {
            mAnimatorSetStop.removeAllListeners();
            mAnimatorSetStop.cancel();
        }
        if(mAnimatorSetLines != null && mAnimatorSetLines.isRunning()) {
            mAnimatorSetLines.removeAllListeners();
            mAnimatorSetLines.cancel();
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.bro_loader, this, true);
        ButterKnife.bind(this);
        setVisibility(GONE);
        // Being clickable, the visible loader consumes touches instead of letting them reach views
        // beneath it.
        setClickable(true);
        setBackgroundResource(R.color.loader_background);
        mClinkGlassesAdjustment = 0;
        // These starting tilts match the first swing's rotation start values: −18° for the left
        // glass sliding right and 18° for the right glass.
        mLeftGlass.setRotation(-18);
        mRightGlass.setRotation(18);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Before the first real layout the right glass's getX() is still 0, and animators built
        // then would have no travel. This runs only while the state is NOT_INITIALIZED or
        // SET_TO_RUN, so later layouts keep the first measured positions.
        if((mAnimationState == AnimationState.NOT_INITIALIZED
                || mAnimationState == AnimationState.SET_TO_RUN)
                && mRightGlass.getX() > 0) {
            initiateClinkGlassesLines();
            initiateGlassAnimators();
            if(mAnimationState == AnimationState.NOT_INITIALIZED) {
                mAnimationState = AnimationState.INITIALIZED;
            } else if(mAnimationState == AnimationState.SET_TO_RUN){
                startLoader();
            }
        }
    }


    @Override
    public boolean hasOverlappingRendering() {
        // No offscreen layer is used for the alpha fades, so the children draw directly with the
        // view's alpha applied.
        return false;
    }

    /**
     * States before layout are kept because their animators do not exist yet. Any later state
     * becomes INITIALIZED, so the next start runs at once. The lines collapse again, ready for the
     * next clink.
     */
    private void resetLoaderState() {
        setVisibility(GONE);
        if(mAnimationState != AnimationState.NOT_INITIALIZED
                && mAnimationState != AnimationState.SET_TO_RUN) {
            mAnimationState = AnimationState.INITIALIZED;
        }
        mLineLeft.setScaleY(0f);
        mLineMid.setScaleY(0f);
        mLineRight.setScaleY(0f);
    }

    private void initiateClinkGlassesLines() {
        // With the pivot on the bottom edge, scaleY growth extends each line up from its base; the
        // outer two lines lean at ±42°.
        mLineLeft.setPivotY(mLineLeft.getHeight());
        mLineLeft.setScaleY(0);
        mLineLeft.setRotation(-42);

        mLineMid.setPivotY(mLineMid.getHeight());
        mLineMid.setScaleY(0);

        mLineRight.setPivotY(mLineRight.getHeight());
        mLineRight.setScaleY(0);
        mLineRight.setRotation(42);
    }

    private void initiateGlassAnimators() {
        // Translations are end values only, so each animator runs from wherever the glass
        // currently is. The left glass moves by the right glass's x, and the right glass by −x,
        // which puts it at x 0.
        mLeftToRightAnimator = createGlassAnimator(mLeftGlass, mRightGlass.getX(), true, true);
        mRightToLeftAnimator = createGlassAnimator(mRightGlass, -mRightGlass.getX(), false, true);

        // The reverse swing returns both glasses to translation 0, their layout places.
        mReverseLeftToRightAnimator = createGlassAnimator(mRightGlass, 0, true, true);
        mReverseRightToLeftAnimator = createGlassAnimator(mLeftGlass, 0, false, true);

        // Example with the right glass at x 400, 100 wide and no adjustment: the left glass goes
        // to translation 150 and the right glass to −150, landing at 250, one width past 150.
        mLeftToMidAnimator = createGlassAnimator(mLeftGlass,
                mRightGlass.getX() / 2.0f - mRightGlass.getWidth() / 2.0f + mClinkGlassesAdjustment,
                true,
                false);
        mRightToMidAnimator = createGlassAnimator(mRightGlass,
                -mRightGlass.getX() / 2.0f + mRightGlass.getWidth() / 2.0f - mClinkGlassesAdjustment,
                false,
                false);

        // Same meeting from the swapped sides: the right glass goes to −250 (x 150) and the left
        // glass to translation 250.
        mReverseLeftToMidAnimator = createGlassAnimator(mRightGlass,
                -mRightGlass.getX() / 2.0f - mRightGlass.getWidth() / 2.0f + mClinkGlassesAdjustment,
                true,
                false);
        mReverseRightToMidAnimator = createGlassAnimator(mLeftGlass,
                mRightGlass.getX() / 2.0f + mRightGlass.getWidth() / 2.0f - mClinkGlassesAdjustment,
                false,
                false);
    }

    /**
     * The glass sliding right rotates −18°→18° and, when scaled, pulses up to 1.4×. The glass
     * sliding left rotates the other way and shrinks to 0.7×. Stop animators skip the scale.
     * Duration and interpolator come from the parent set that plays this one.
     */
    private AnimatorSet createGlassAnimator(View view,
                                            float x,
                                            boolean rightSlide,
                                            boolean scale) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        ObjectAnimator translation = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, x);
        animators.add(translation);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(view,
                View.ROTATION,
                rightSlide ? -18f : 18f,
                rightSlide ? 18f : -18f);
        animators.add(rotation);

        if(scale) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,
                    View.SCALE_X,
                    1f, rightSlide ? 1.4f : 0.7f , 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,
                    View.SCALE_Y,
                    1f, !rightSlide ? 0.7f : 1.4f, 1f);
            AnimatorSet setScale = new AnimatorSet();
            setScale.playTogether(scaleX, scaleY);
            animators.add(setScale);
        }

        animatorSet.playTogether(animators);
        return animatorSet;
    }

    private void startLoader() {
        // The fade-in runs alongside the first swing. RUNNING must be set before that swing
        // starts, because its end listener checks the state to decide whether to swing again.
        ObjectAnimator show = ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f);
        show.setDuration(240);
        show.start();
        mAnimationState = AnimationState.RUNNING;
        // If building or starting the swing throws, the error is logged and the view is hidden
        // instead of left half shown.
        try {
            animateGlassesIntermediate();
        } catch (Exception e) {
            Timber.e(e, "Current state: %s", mAnimationState);
            resetLoaderState();
        }
    }

    private void animateGlassesIntermediate() {
        mAnimatorSetIntermediate = new AnimatorSet();
        mAnimatorSetIntermediate.setDuration(700);
        mAnimatorSetIntermediate.setInterpolator(new AccelerateDecelerateInterpolator());
        // The glass that will slide right and grow is drawn on top of the other one.
        if(!mReverseGlasses) {
            bringToFrontView(mLeftGlass);
            mAnimatorSetIntermediate.playTogether(mLeftToRightAnimator, mRightToLeftAnimator);
        } else {
            bringToFrontView(mRightGlass);
            mAnimatorSetIntermediate.playTogether(mReverseLeftToRightAnimator, mReverseRightToLeftAnimator);
        }
        mAnimatorSetIntermediate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Flipped on each completed swing, so the next swing or the stop pair starts from
                // the glasses' current sides.
                mReverseGlasses = !mReverseGlasses;
                // SET_TO_COMPLETE, set by stopAnimation, ends the loop here.
                if(mAnimationState == AnimationState.RUNNING) {
                    animateGlassesIntermediate();
                } else {
                    animateGlassesStop();
                }
            }
        });
        mAnimatorSetIntermediate.start();
    }

    /**
     * Reads mReverseGlasses after the last swing's end has already flipped it, so the chosen pair
     * matches where the glasses now are.
     */
    private void animateGlassesStop() {
        mAnimatorSetStop = new AnimatorSet();
        mAnimatorSetStop.setDuration(500);
        mAnimatorSetStop.setInterpolator(new DecelerateInterpolator());
        if(!mReverseGlasses) {
            mAnimatorSetStop.playTogether(mLeftToMidAnimator, mRightToMidAnimator);
        } else {
            mAnimatorSetStop.playTogether(mReverseLeftToMidAnimator, mReverseRightToMidAnimator);
        }
        mAnimatorSetStop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateGlassesClinkLines();
            }
        });
        mAnimatorSetStop.start();
    }

    /**
     * The lines appear only after the glasses meet, growing from scaleY 0 to full over 300 ms.
     */
    private void animateGlassesClinkLines() {
        ObjectAnimator leftLine = ObjectAnimator.ofFloat(mLineLeft, View.SCALE_Y, 0f, 1f);
        ObjectAnimator midLine = ObjectAnimator.ofFloat(mLineMid, View.SCALE_Y, 0f, 1f);
        ObjectAnimator rightLine = ObjectAnimator.ofFloat(mLineRight, View.SCALE_Y, 0f, 1f);

        mAnimatorSetLines = new AnimatorSet();
        mAnimatorSetLines.playTogether(leftLine, midLine, rightLine);
        mAnimatorSetLines.setDuration(300);
        mAnimatorSetLines.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finishLoader();
            }
        });
        mAnimatorSetLines.start();
    }


    /**
     * After the fade-out, clear() hides the view and sets INITIALIZED; alpha stays 0 until the
     * next startLoader fades it in again.
     */
    private void finishLoader() {
        ObjectAnimator hide = ObjectAnimator.ofFloat(this, ALPHA, 1.0f, 0.0f);
        hide.setDuration(240);
        hide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clear();
            }
        });
        hide.start();
    }

    /**
     * Moves the child to the end of this layout's draw order, so it is drawn over its sibling.
     */
    private void bringToFrontView(View view) {
        view.bringToFront();
    }

    /**
     * State of the animation
     */
    enum AnimationState {
        /**
         * Animation is not ready to run
         */
        NOT_INITIALIZED,
        /**
         * Animation is ready to run
         */
        INITIALIZED,
        /**
         * Animation will run after layout is ready
         */
        SET_TO_RUN,
        /**
         * Animation running
         */
        RUNNING,
        /**
         * Animation complete on next stop
         */
        SET_TO_COMPLETE
    }

}
