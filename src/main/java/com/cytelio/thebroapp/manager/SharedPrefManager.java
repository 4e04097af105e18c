/*
 * Stores app settings and session values in SharedPreferences through typed CachedValue wrappers.
 * init builds the preferences, hands them to CachedValue through a static call, and creates one
 * wrapper per key, each with its default where one is given. Every wrapper is also added to
 * mCachedValues, so clear can delete them all in one loop. The getters and setters all delegate to
 * these wrappers except setLoggedInToBeldetro, which writes to the preferences directly. init must
 * run before any other method, since every field is null until then.
 */
package com.cytelio.thebroapp.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytelio.thebroapp.framework.android.SharedPreferencesFactory;
import com.cytelio.thebroapp.util.CachedValue;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefManager {

    private CachedValue<String> mToken;
    private CachedValue<Boolean> mIsPushNotificationsEnabled;
    private CachedValue<Boolean> mIsPushNotifVibrationEnabled;
    private CachedValue<HashSet<String>> mSearchSuggestions;
    private CachedValue<Integer> mAppLaunchesCount;
    private CachedValue<Boolean> mCanShowAppRateDialog;
    private CachedValue<Boolean> mSentGcmTokenToServer;
    private CachedValue<Boolean> mIsMetric;
    private CachedValue<Boolean> mIsInWaitList;
    private CachedValue<Long> mInvitationSenderId;
    private CachedValue<String> mReferralLink;
    private CachedValue<Boolean> mBromanceTipNeeded;
    private SharedPreferences sp;


    /**
     * Registry of every wrapper created in init; clear iterates it, so a key left out of this set
     * survives clear.
     */
    private Set<CachedValue> mCachedValues;

    public void init(Context context) {
        sp = new SharedPreferencesFactory(context).create();
        // Must precede the CachedValue constructors below, which work against the preferences
        // passed here.
        CachedValue.initialize(sp);

        mCachedValues = new HashSet<>();
        mCachedValues.add(mToken = new CachedValue<>("token", String.class));
        mCachedValues.add(mSearchSuggestions = new CachedValue<>("inbox_search_suggestions", HashSet.class));
        mCachedValues.add(mIsPushNotificationsEnabled = new CachedValue<>("push_notifications", true, Boolean.class));
        mCachedValues.add(mIsPushNotifVibrationEnabled = new CachedValue<>("push_notifications_vibration", true, Boolean.class));
        mCachedValues.add(mAppLaunchesCount = new CachedValue<>("app_launches_count", 0, Integer.class));
        mCachedValues.add(mCanShowAppRateDialog = new CachedValue<>("can_show_app_rate_dialog", true, Boolean.class));
        mCachedValues.add(mSentGcmTokenToServer = new CachedValue<>("SentGcmTokenToServer", false, Boolean.class));
        mCachedValues.add(mIsMetric = new CachedValue<>("is_metric", false, Boolean.class));
        // Registered without a field, so no method here reads or writes this key; it exists only
        // so clear deletes it.
        mCachedValues.add(new CachedValue<>("account_kit_token", String.class));
        mCachedValues.add(mIsInWaitList = new CachedValue<>("is_in_wait_list", false, Boolean.class));
        mCachedValues.add(mInvitationSenderId = new CachedValue<>("invitation_sender_id", 0L, Long.class));
        mCachedValues.add(mReferralLink = new CachedValue<>("referral_link", String.class));
        mCachedValues.add(mBromanceTipNeeded = new CachedValue<>("bromance_tip_needed", true, Boolean.class));
    }

    public void setToken(String token) {
        mToken.setValue(token);
    }

    public String getToken() {
        return mToken.getValue();
    }

    /**
     * Deletes every registered key. For keys with defaults, later reads should return those
     * defaults; for example, the launch count reads 0 again.
     */
    public void clear() {
        for (CachedValue value : mCachedValues) {
            value.delete();
        }
    }

    /**
     * Read then write with no locking, so two concurrent calls can both store the same number.
     */
    public void incrementAppLaunchesCount() {
        mAppLaunchesCount.setValue(mAppLaunchesCount.getValue() + 1);
    }

    public boolean isPushNotificationsEnabled() {
        return mIsPushNotificationsEnabled.getValue();
    }

    public boolean isPushNotifVibrationEnabled() {
        return mIsPushNotifVibrationEnabled.getValue();
    }


    public void enablePushNotifications(boolean enable) {
        mIsPushNotificationsEnabled.setValue(enable);
    }

    /**
     * Stores the inverse of the argument: passing true saves false under
     * push_notifications_vibration.
     */
    public void disablePushNotificationsVibration(boolean disable) {
        mIsPushNotifVibrationEnabled.setValue(!disable);
    }

    /**
     * True only on exactly the third launch while the flag is still set; for example, a count of 2
     * or 4 gives false.
     */
    public boolean canShowAppRateDialog() {
        return mCanShowAppRateDialog.getValue() && mAppLaunchesCount.getValue() == 3;
    }

    public void setCanShowAppRateDialog(boolean canShow) {
        mCanShowAppRateDialog.setValue(canShow);
    }

    public boolean isMetric() {
        return mIsMetric.getValue();
    }

    public void setIsMetric(boolean value) {
        mIsMetric.setValue(value);
    }

    public void setIsInWaitList(boolean value) {
        mIsInWaitList.setValue(value);
    }

    public boolean isInWaitList() {
        return mIsInWaitList.getValue();
    }

    public void setInvitationSenderId(long invitationSenderId) {
        mInvitationSenderId.setValue(invitationSenderId);
    }

    public long getInvitationSenderId() {
        return mInvitationSenderId.getValue();
    }

    public String getReferralLink() {
        return mReferralLink.getValue();
    }

    public void setReferralLink(String value) {
        mReferralLink.setValue(value);
    }

    public boolean isBromanceTipNeeded() {
        return mBromanceTipNeeded.getValue();
    }

    public void setBromanceTipNeeded(boolean bromanceTipNeeded) {
        mBromanceTipNeeded.setValue(bromanceTipNeeded);
    }

    /**
     * Written straight to the preferences, outside mCachedValues, so the clear loop does not reach
     * this key; apply saves it asynchronously.
     */
    public void setLoggedInToBeldetro(boolean loggedIn){
        sp.edit().putBoolean("comet_logged_in", loggedIn).apply();
    }
}
