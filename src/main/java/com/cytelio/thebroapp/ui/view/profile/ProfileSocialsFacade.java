/*
 * Shows a row of four social-link slots for a profile, either read-only or editable. configure
 * stores the caller's SparseArray of links, keyed by SocialsEnum key, along with the mode and the
 * listener, then configureUI redraws every slot; updateSocialsArray writes one entry into that
 * same array and redraws. In view mode only slots with a non-empty link get a click handler, and
 * it hands the stored link to startSocial. In edit mode every slot gets a handler that parses the
 * link and calls startDialog when the result is empty or startChooser otherwise. configure must
 * run first, since both redraw paths return early while the array is null.
 */
package com.cytelio.thebroapp.ui.view.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.listeners.SocialFacadeListener;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.cytelio.thebroapp.util.SocialsEnum;

public class ProfileSocialsFacade extends LinearLayout {

    @BindView(R.id.iv_profile_ig) ImageView mProfileIg;
    @BindView(R.id.iv_profile_fb) ImageView mProfileFb;
    @BindView(R.id.iv_profile_tw) ImageView mProfileTw;
    @BindView(R.id.iv_profile_snapchat) ImageView mProfileSnapchat;

    @BindView(R.id.ll_container_ig) LinearLayout mLayoutIg;
    @BindView(R.id.ll_container_fb) LinearLayout mLayoutFb;
    @BindView(R.id.ll_container_tw) LinearLayout mLayoutTw;
    @BindView(R.id.ll_container_snapchat) LinearLayout mLayoutSnapchat;

    /**
     * A value of 0 selects view mode and any other value selects edit mode, as decided in
     * configureUI.
     */
    private int mMode;
    private SocialFacadeListener mListener;
    /**
     * Held by reference, so updateSocialsArray also changes the array the caller passed in; it
     * stays null until configure runs.
     */
    private SparseArray<String> mSocialsArray;

    /**
     * The only constructor takes an AttributeSet, so the view is built by layout inflation, and
     * its children are set up at once.
     */
    public ProfileSocialsFacade(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // Inflating with attachToRoot true adds the child views to this layout; ButterKnife.bind
        // has to come after, because it looks up the @BindView ids among those children.
        LayoutInflater.from(getContext()).inflate(R.layout.facade_profile_socials, this, true);
        ButterKnife.bind(this);
        setOrientation(HORIZONTAL);
    }

    /**
     * All state is replaced and the UI is redrawn at once; mode is only set here, so a switch
     * between view and edit needs another configure call.
     */
    public void configure(SparseArray<String> socialsArray, int mode, SocialFacadeListener listener) {
        mMode = mode;
        mSocialsArray = socialsArray;
        mListener = listener;
        configureUI();
    }

    public void updateSocialsArray(int key, String value) {
        // Ignored before configure. In that case the key is not
        // stored and the UI is not refreshed.
        if(mSocialsArray != null) {
            // The key should be a SocialsEnum key, because getSocialLink reads by social.getKey();
            // a null or empty value makes the slot look unset after the redraw.
            mSocialsArray.put(key, value);
            configureUI();
        }
    }

    private void configureUI() {
        // Mode 0 is the read-only view mode; anything else is edit mode
        if(mMode == 0) {
            configureViewMode();
        } else {
            configureEditMode();
        }
    }

    /**
     * Returns null when the array has no entry for the key; callers test with TextUtils.isEmpty,
     * which treats null and empty alike.
     */
    private String getSocialLink(SocialsEnum social) {
        return mSocialsArray.get(social.getKey());
    }

    private void configureViewMode() {
        if(mSocialsArray == null) {
            return;
        }
        // A set slot gets the red icon and the link-opening handler, and an unset slot gets the
        // grey icon and no handler; the next three blocks repeat this with their own views.
        boolean isInstagramSet = !TextUtils.isEmpty(getSocialLink(SocialsEnum.INSTAGRAM));
        mProfileIg.setImageResource(isInstagramSet ? R.drawable.vector_ic_instagram_brofile_red : R.drawable.vector_ic_instagram_brofile_grey);
        mLayoutIg.setClickable(isInstagramSet);
        mLayoutIg.setOnClickListener(isInstagramSet ? mViewModeButtonsListener : null);

        boolean isFacebookSet = !TextUtils.isEmpty(getSocialLink(SocialsEnum.FACEBOOK));
        mProfileFb.setImageResource(isFacebookSet ? R.drawable.vector_ic_facebook_brofile_red : R.drawable.vector_ic_facebook_brofile_grey);
        mLayoutFb.setClickable(isFacebookSet);
        mLayoutFb.setOnClickListener(isFacebookSet ? mViewModeButtonsListener : null);

        boolean isTwitterSet = !TextUtils.isEmpty(getSocialLink(SocialsEnum.TWITTER));
        mProfileTw.setImageResource(isTwitterSet ? R.drawable.vector_ic_twitter_brofile_red : R.drawable.vector_ic_twitter_brofile_grey);
        mLayoutTw.setClickable(isTwitterSet);
        mLayoutTw.setOnClickListener(isTwitterSet ? mViewModeButtonsListener : null);

        boolean isSnapchatSet = !TextUtils.isEmpty(getSocialLink(SocialsEnum.SNAPCHAT));
        mProfileSnapchat.setImageResource(isSnapchatSet ? R.drawable.ic_snapchat_active : R.drawable.ic_snapchat_inactive);
        mLayoutSnapchat.setClickable(isSnapchatSet);
        mLayoutSnapchat.setOnClickListener(isSnapchatSet ? mViewModeButtonsListener : null);
    }

    private void configureEditMode() {
        if(mSocialsArray == null) {
            return;
        }
        // Unlike view mode, the edit handler is attached whether or not the link is set, so an
        // unset slot, shown with icon_add, can still be tapped to add a link.
        boolean isInstagramSet = !TextUtils.isEmpty(getSocialLink(SocialsEnum.INSTAGRAM));
        mProfileIg.setImageResource(isInstagramSet ? R.drawable.vector_ic_instagram_brofile_red : R.drawable.icon_add);
        mLayoutIg.setClickable(isInstagramSet);
        mLayoutIg.setOnClickListener(mEditModeButtonsListener);

        boolean isFacebookSet = !TextUtils.isEmpty(getSocialLink(SocialsEnum.FACEBOOK));
        mProfileFb.setImageResource(isFacebookSet ? R.drawable.vector_ic_facebook_brofile_red : R.drawable.icon_add);
        mLayoutFb.setClickable(isFacebookSet);
        mLayoutFb.setOnClickListener(mEditModeButtonsListener);

        boolean isTwitterSet = !TextUtils.isEmpty(getSocialLink(SocialsEnum.TWITTER));
        mProfileTw.setImageResource(isTwitterSet ? R.drawable.vector_ic_twitter_brofile_red : R.drawable.icon_add);
        mLayoutTw.setClickable(isTwitterSet);
        mLayoutTw.setOnClickListener(mEditModeButtonsListener);

        // Same rule as the three slots above, except that the whole array and the snapchat entry
        // are also written to the debug log.
        String snapchatLink = getSocialLink(SocialsEnum.SNAPCHAT);
        Log.d("PROFILE_SOCIALS_FACADE", "mSocialsArray: " + mSocialsArray.toString());
        Log.d("PROFILE_SOCIALS_FACADE", "snapchatLink: " + snapchatLink);
        boolean isSnapchatSet = !TextUtils.isEmpty(snapchatLink);
        mProfileSnapchat.setImageResource(isSnapchatSet ? R.drawable.ic_snapchat_active : R.drawable.icon_add);
        mLayoutSnapchat.setClickable(isSnapchatSet);
        mLayoutSnapchat.setOnClickListener(mEditModeButtonsListener);
    }

    /**
     * Maps the tapped container's id to its social and passes the stored link, unparsed, to
     * startSocial; configureViewMode attaches it only to slots whose link is non-empty.
     */
    private final OnClickListener mViewModeButtonsListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_container_ig:
                    mListener.startSocial(getSocialLink(SocialsEnum.INSTAGRAM));
                    break;
                case R.id.ll_container_fb:
                    mListener.startSocial(getSocialLink(SocialsEnum.FACEBOOK));
                    break;
                case R.id.ll_container_tw:
                    mListener.startSocial(getSocialLink(SocialsEnum.TWITTER));
                    break;
                case R.id.ll_container_snapchat:
                    mListener.startSocial(getSocialLink(SocialsEnum.SNAPCHAT));
                    break;
            }
        }
    };

    private final OnClickListener mEditModeButtonsListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps do nothing when configure was given no listener.
            if(mListener != null) {
                SocialsEnum social = null;
                switch (view.getId()) {
                    case R.id.ll_container_ig:
                        social = SocialsEnum.INSTAGRAM;
                        break;
                    case R.id.ll_container_fb:
                        social = SocialsEnum.FACEBOOK;
                        break;
                    case R.id.ll_container_tw:
                        social = SocialsEnum.TWITTER;
                        break;
                    case R.id.ll_container_snapchat:
                        social = SocialsEnum.SNAPCHAT;
                        break;
                }
                // The link goes through ProfileUtils.parseSocialLink before the test, so the
                // choice below depends on the parsed value rather than the stored one.
                String link = getSocialLink(social);
                link = ProfileUtils.parseSocialLink(link);
                // A null or empty parsed link opens the entry dialog, and any other value goes to
                // the chooser; for example, an unset slot reads a null link and reaches
                // startDialog if parsing keeps it empty.
                if (TextUtils.isEmpty(link)) {
                    mListener.startDialog(social, link);
                } else {
                    mListener.startChooser(social, link);
                }
            }
        }
    };

}
