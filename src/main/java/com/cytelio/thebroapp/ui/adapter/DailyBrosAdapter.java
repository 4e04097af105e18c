/*
 * Backs a list of Bro profiles with one inflated card per entry. The constructor fills the list
 * once, and getView reuses a holder kept in each row's tag. Every bind fully resets the row's
 * texts, colors, visibility and like/dislike overlays. The holder also offers two effects:
 * setCardLikeProgress fades in one of two overlays, and fadeInBromanceView animates the card into
 * the same look bindData gives a bromance entry. Taps on the report view reach the
 * OnReportListener after a 300 ms debounce.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.ui.view.BroImageView;
import com.cytelio.thebroapp.util.ArrayUtils;
import com.cytelio.thebroapp.util.EmptyErrorHandler;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DailyBrosAdapter extends BaseAdapter {

    /**
     * Only the constructor fills this list, so the count is fixed for the adapter's lifetime.
     */
    private final List<Bro> mBrosList = new ArrayList<>();
    private final Context mContext;
    private final OnReportListener mOnReportListener;

    public DailyBrosAdapter(@NonNull final Context context, @Nullable final List<Bro> brosList, @NonNull final OnReportListener onReportListener) {
        mContext = context;
        mOnReportListener = onReportListener;
        // A null or empty list leaves the adapter empty. Otherwise the elements are copied, so
        // later changes to the caller's list have no effect here.
        if (!ArrayUtils.isEmpty(brosList)) {
            mBrosList.addAll(brosList);
        }
    }

    @Override
    public int getCount() {
        return mBrosList.size();
    }

    @Override
    public Bro getItem(int position) {
        return mBrosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come straight from the Bro's id.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyBroViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list adds the returned view to the parent itself.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_bro, parent, false);
            holder = new DailyBroViewHolder(rootView, mOnReportListener);
            rootView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag set above, so no new lookup or
            // inflation is needed.
            holder = (DailyBroViewHolder) convertView.getTag();
        }
        // Rows are reused, so bindData must reset every state another entry might have left
        // behind.
        holder.bindData(mContext, getItem(position));
        return holder.itemView;
    }

    @SuppressWarnings("WeakerAccess")
    public interface OnReportListener {
        void onReportBro(Bro bro);
    }

    /**
     * The class is used here only as a holder of itemView and its bound children.
     */
    public static class DailyBroViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_user_name)
        TextView mUserName;
        @BindView(R.id.tv_user_info)
        TextView mUserInfo;
        @BindView(R.id.biv_avatar)
        BroImageView mUserImage;
        @BindView(R.id.wrapper_bromance_background)
        View mWrapperBromanceBackground;
        @BindView(R.id.wrapper_bromance_background_circle)
        View mWrapperBromanceBackgroundCircle;
        @BindView(R.id.image_view_bromance_icon)
        ImageView mImageViewBromanceIcon;
        @BindView(R.id.iv_like_image)
        ImageView mImageViewLike;
        @BindView(R.id.iv_dislike_image)
        ImageView mImageViewDislike;
        @BindView(R.id.report)
        View mReportView;

        @BindColor(R.color.colorAccent)
        int mColorAccent;
        @BindColor(R.color.text_grey)
        int mColorTextGrey;

        private final OnReportListener mOnReportListener;
        private final boolean isMetric;

        public DailyBroViewHolder(@NonNull final View itemView, @NonNull final OnReportListener onReportListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mOnReportListener = onReportListener;
            // The unit setting is read once per holder, so a change to it reaches only holders
            // created afterwards.
            isMetric = App.getSPManager().isMetric();
        }

        void bindData(@NonNull final Context context, @NonNull final Bro bro) {

            // The age is computed on every bind from the stored birthday and combined with
            // distance and last access into one info line.
            int age = ProfileUtils.getAgeFromBirthday(bro.getBirthday());

            mUserName.setText(bro.getUsername());
            mUserInfo.setText(ProfileUtils.formatUserInfo(
                    age,
                    ProfileUtils.parseDistance(context, isMetric, bro.getDistance()),
                    bro.getAccessed())
            );

            // With no avatar URL, the Glide request on the view is cleared, so a reused row does
            // not keep the previous Bro's picture.
            if (!TextUtils.isEmpty(bro.getAvatarUrl())) {
                mUserImage.setImageUrl(bro.getAvatarUrl(), false);
            } else {
                Glide.with(context).clear(mUserImage);
            }

            // Any positive value counts as a bromance. Zero or a negative value does not.
            boolean bromance = bro.isBromance() > 0;

            // INVISIBLE rather than GONE keeps the layout the same in both states, which lets
            // fadeInBromanceView reveal the views without a reflow.
            mWrapperBromanceBackgroundCircle.setVisibility(bromance ? View.VISIBLE : View.INVISIBLE);
            mImageViewBromanceIcon.setVisibility(bromance ? View.VISIBLE : View.INVISIBLE);

            int textColor = bromance ? Color.WHITE : mColorTextGrey;
            mUserName.setTextColor(textColor);
            mUserInfo.setTextColor(textColor);

            // Bromance cards get the accent background with white text, and the rest get white
            // with grey text. The cast needs the layout's root to be a CardView.
            int backgroundColor = bromance ? mColorAccent : Color.WHITE;
            mWrapperBromanceBackground.setBackgroundColor(backgroundColor);
            ((CardView) itemView).setCardBackgroundColor(backgroundColor);

            // Both overlays start hidden on every bind until setCardLikeProgress raises one.
            mImageViewLike.setAlpha(0f);
            mImageViewDislike.setAlpha(0f);

            // debounce lets a click through only after 300 ms with no further click, so a quick
            // double tap reports once, 300 ms after the last tap. It also moves delivery off the
            // main thread, which is why observeOn brings it back.
            RxView.clicks(mReportView)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The captured bro is the one bound on this call.
                            mOnReportListener.onReportBro(bro);
                        }
                    }, new EmptyErrorHandler());
        }

        /**
         * Only one overlay shows at a time. For example, isLikeAnim true with value 0.4 gives like
         * alpha 0.4 and dislike 0, and false with 0.4 gives the reverse.
         */
        public void setCardLikeProgress(final boolean isLikeAnim, final float value) {
            mImageViewLike.setAlpha(isLikeAnim ? value : 0f);
            mImageViewDislike.setAlpha(isLikeAnim ? 0f : value);
        }

        /**
         * Start values are fixed to the non-bromance look, so calling this on a card already shown
         * as bromance first jumps it back to white and grey.
         */
        public void fadeInBromanceView() {

            ObjectAnimator objectAnimatorBackgroundCircle = ObjectAnimator.ofFloat(mWrapperBromanceBackgroundCircle, "alpha", 0, 1);
            ObjectAnimator objectAnimatorBromanceIcon = ObjectAnimator.ofFloat(mImageViewBromanceIcon, "alpha", 0, 1);
            // ArgbEvaluator blends each color channel separately. Plain int interpolation of the
            // packed color would pass through unrelated hues between grey and white.
            ObjectAnimator objectAnimatorUserName = ObjectAnimator.ofInt(mUserName, "textColor", mColorTextGrey, Color.WHITE);
            objectAnimatorUserName.setEvaluator(new ArgbEvaluator());
            ObjectAnimator objectAnimatorUserInfo = ObjectAnimator.ofInt(mUserInfo, "textColor", mColorTextGrey, Color.WHITE);
            objectAnimatorUserInfo.setEvaluator(new ArgbEvaluator());
            // The property name needs itemView to expose setCardBackgroundColor(int), as CardView
            // does.
            ObjectAnimator objectAnimatorCardBackground = ObjectAnimator.ofInt(itemView, "cardBackgroundColor", Color.WHITE, mColorAccent);
            objectAnimatorCardBackground.setEvaluator(new ArgbEvaluator());
            ObjectAnimator objectAnimatorWrapperBackground = ObjectAnimator.ofInt(mWrapperBromanceBackground, "backgroundColor", Color.WHITE, mColorAccent);
            objectAnimatorWrapperBackground.setEvaluator(new ArgbEvaluator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    objectAnimatorBackgroundCircle,
                    objectAnimatorBromanceIcon,
                    objectAnimatorUserName,
                    objectAnimatorUserInfo,
                    objectAnimatorCardBackground,
                    objectAnimatorWrapperBackground);
            // All six animators run together over 300 ms.
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // bindData may have left these views INVISIBLE, and animating alpha alone
                    // would not show them. Their alpha starts at 0, so they do not flash.
                    mWrapperBromanceBackgroundCircle.setVisibility(View.VISIBLE);
                    mImageViewBromanceIcon.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.start();
        }
    }
}
