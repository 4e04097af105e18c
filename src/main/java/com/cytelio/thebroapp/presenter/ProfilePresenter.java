/*
 * Shows one user's profile, keeps the viewer's favorite and block choices in step with the local
 * store, the server and the chat SDK, and sends fist bumps. initialize must run first: it loads
 * the stored user, starts the server request and subscribes to the premium-status stream. While
 * mUser is null, every user action does nothing. Favorite and block toggles change the local store
 * before the server call, then restore the earlier flag if the call fails. A fist bump needs both
 * the viewed user and the viewer's own username, and it goes first to the API and then to the chat
 * SDK as a custom message.
 */
package com.cytelio.thebroapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.ErrorUtils;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.bus.PremiumStatusBus;
import com.cytelio.thebroapp.contract.ProfileContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.manager.BeldeTroManager;
import com.cytelio.thebroapp.ui.view.atlas.AtlasUtils;
import com.cytelio.thebroapp.util.BroHttpException;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.beldetro.pro.core.BeldeTro;
import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.models.CustomMessage;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class ProfilePresenter extends BaseMvpPresenterImpl<ProfileContract.View> implements ProfileContract.Presenter {

    /**
     * The user being shown, first the stored copy and then the server copy. It can be null when
     * nothing is stored and no response has arrived yet.
     */
    private User mUser;
    /**
     * The viewer's own username, taken from the profile stream. sendFistBump stays a no-op while
     * it is null or empty.
     */
    private String mCurrentUsername;

    @Override
    public void initialize(String userId) {
        // The stored copy is kept so that actions work at once, but it is not drawn here. The view
        // is filled only when the request below succeeds or refreshUserInfo runs.
        mUser = mDataManager.getUserById(userId);

        requestUser(userId);
        observeUserPremiumStatus();
    }

    private void setUser(User user) {
        if (user == null) {
            return;
        }

        // Each block is drawn from the same user object, and the favorite and blocked flags last
        // decide the control states.
        view.configurePhotosFacade(user);
        view.fillStats(ProfileUtils.getStatsList(view.getContext(), user));
        view.fillBroType(ProfileUtils.getBroType(user), user.getColorSkin());
        view.fillAboutBlock(user.getInfo());
        view.fillAdditionalInfo(ProfileUtils.getAdditionalInfo(user));
        view.setFacebookInfo(ProfileUtils.getMutualFriends(user), ProfileUtils.getMutualLikes(user));
        view.configureSocialsFacade(user);

        view.setUserControlsParams(user.isFavorite(), user.isBlocked());
    }

    private void requestUser(String userId) {
        addSubscription(mApiManager.viewUserById(userId)
                .subscribe(new Action1<User>() {
                               @Override
                               public void call(User user) {
                                   Timber.d("viewUserById success");
                                   // The progress indicator is hidden on both success and failure,
                                   // so a failed load leaves whatever the view already showed.
                                   view.setProgressVisibility(false);

                                   // The user is stored before it becomes mUser, so a later
                                   // refreshUserInfo reads back this same server copy.
                                   mDataManager.storeUser(user);
                                   mUser = user;
                                   setUser(mUser);
                               }
                           },
                        new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                            @Override
                            public void onFailure(Throwable e, @Nullable ErrorBody error, boolean isInternetConnectionFailed) {
                                Timber.e("viewUserById failed");
                                view.setProgressVisibility(false);
                            }
                        })));

        // The profile stream supplies the viewer's own username, which gates sendFistBump. A null
        // profile leaves the previous value in place.
        addSubscription(mDataManager.getProfileObservable().subscribe(new Action1<Profile>() {
            @Override
            public void call(Profile profile) {
                if (profile != null) {
                    setCurrentUsername(profile.getUsername());
                }
            }
        }));
    }

    private void observeUserPremiumStatus() {
        // distinctUntilChanged drops repeated equal values, so ads toggle only on a real change.
        // Delivery is moved to the main thread because the callback touches the view.
        addSubscription(PremiumStatusBus.INSTANCE.getPremiumStatusBus()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(Boolean isPremiumUser) {
                                   view.updateAdsVisibility(isPremiumUser);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Timber.e(throwable, "getPremiumStatusBus failed");
                            }
                        }));
    }

    @Override
    public boolean isUserBlocked() {
        // Returns false when no user is loaded yet.
        return mUser != null && mUser.isBlocked();
    }

    private void setCurrentUsername(String currentUsername) {
        this.mCurrentUsername = currentUsername;
    }

    @Override
    public void changeFavoriteStatus() {
        if (mUser != null) {
            // The prior flag is captured before the local flip so that the rollback restores
            // exactly this value. For example, false is flipped to true in the store, and a failed
            // call sets it back to false.
            final boolean wasFavorite = mUser.isFavorite();
            mDataManager.setFavorite(mUser.getId(), !wasFavorite);

            addSubscription(mApiManager.toggleFavoriteState(mUser.getId())
                    .subscribe(new Action1<User>() {
                                   @Override
                                   public void call(User user) {
                                       // The controls follow the server's answer, not the local
                                       // flip, and that answer then overwrites the stored user.
                                       view.setUserControlsParams(user.isFavorite(), user.isBlocked());
                                       mDataManager.storeUser(user);
                                   }
                               },
                            new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                                @Override
                                public void onFailure(Throwable e, @Nullable ErrorBody error, boolean isInternetConnectionFailed) {
                                    Timber.e("changeFavoriteStatus failed");
                                    // Puts the stored flag back to its value from before the
                                    // toggle.
                                    mDataManager.setFavorite(mUser.getId(), wasFavorite);
                                }
                            })));
        }
    }

    @Override
    public void changeBlockedStatus() {
        if (mUser != null) {
            // mUser may be the stored copy, which the toggle changes, so the chat branch and the
            // rollback go by the state from before the toggle: a user who was blocked gets
            // unblocked in chat, and the reverse.
            final boolean wasBlocked = mUser.isBlocked();
            mDataManager.setBlocked(mUser.getId(), !wasBlocked);
            if (wasBlocked) {
                BeldeTroManager.unblockUser(mUser.getId());
            } else {
                BeldeTroManager.blockUser(mUser.getId());
            }
            // The server toggles on its side, and its returned user becomes the stored copy.
            addSubscription(mApiManager.toggleBlockState(mUser.getId())
                    .subscribe(user -> {
                                   view.setUserControlsParams(user.isFavorite(), user.isBlocked());
                                   mDataManager.storeUser(user);
                               },
                            new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                                @Override
                                public void onFailure(Throwable e, @Nullable ErrorBody error, boolean isInternetConnectionFailed) {
                                    Timber.e("changeBlockedStatus failed");
                                    // Puts the stored blocked flag back to its value from before
                                    // the toggle.
                                    mDataManager.setBlocked(mUser.getId(), wasBlocked);
                                }
                            })));
        }
    }

    @Override
    public void openChat() {
        if (mUser != null) {
            view.startChatScreen(mUser.getId());
        }
    }

    @Override
    public void reportUser() {
        if (mUser != null) {
            // Report reasons come from the cached types list and are parsed into models for the
            // dialog.
            List<TypeModel> reportTypes = ProfileUtils.parseTypes(mDataManager.getTypesList().getReportType());
            view.openReportDialog(mUser.getId(), mUser.getUsername(), reportTypes);
        }
    }

    @Override
    public void refreshUserInfo() {
        if (mUser != null) {
            // Reloads from the local store to pick up changes made elsewhere. If the store has no
            // entry, mUser becomes null, nothing is redrawn and later actions do nothing.
            mUser = mDataManager.getUserById(mUser.getId());
            setUser(mUser);
        }
    }

    @Override
    public void sendFistBump() {
        if (mUser != null && !TextUtils.isEmpty(mCurrentUsername)) {
            // The progress message is the fist-bump text framed by emoji.
            view.setProgressVisibility(true, surroundWithEmojies(view.getContext().getString(R.string.fist_bump)));

            addSubscription(mApiManager.sendFistBump(mUser.getId())
                    .subscribe(model -> {
                                // Progress stays visible here and is closed by the chat SDK
                                // callback in sendToBeldeTroSdkFistBump.
                                sendToBeldeTroSdkFistBump();
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A SocketException or UnknownHostException shows the
                                    // no-connection error, then falls through to hide progress at
                                    // the end.
                                    if (throwable instanceof SocketException || throwable instanceof UnknownHostException) {
                                        view.showError(R.string.internet_connection_unavailable);
                                    } else if (throwable instanceof BroHttpException) {
                                        ErrorBody error = ErrorUtils.parseError(((BroHttpException) throwable).response());
                                        // 500101: the server reports this fist bump was already sent
                                        if (error != null && error.getCode() == 500101) {
                                            view.setProgressVisibility(false, view.getContext().getString(R.string.you_already_fist_bumped));
                                            return;
                                        }
                                    }
                                    // Every failure except an already-sent bump ends here, with
                                    // progress hidden and no message.
                                    view.setProgressVisibility(false);
                                }
                            }));
        }
    }

    private void sendToBeldeTroSdkFistBump(){
        // The custom message goes to the viewed user, addressed as receiver type "user".
        String id = mUser.getId();
        String receiverType = "user";

        String customType = "fistbump";
        JSONObject customData = new JSONObject();
        try {
            // A failed put is only logged, and the message is still sent with whatever the JSON
            // holds.
            customData.put("fistbump", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CustomMessage customMessage = new CustomMessage(id, receiverType, customType, customData);
        // Both callbacks show the same "bumped" text, so the screen reports success even when the
        // chat message fails. The view is null-checked before use.
        BeldeTro.sendCustomMessage(customMessage, new BeldeTro.CallbackListener<CustomMessage>() {
            @Override
            public void onSuccess(CustomMessage customMessage) {
                Log.d("ProfilePresenter", customMessage.toString());
                if(view != null){
                    view.setProgressVisibility(false, surroundWithEmojies(view.getContext().getString(R.string.bumped)));
                }
            }

            @Override
            public void onError(BeldeTroException e) {
                Log.d("ProfilePresenter", e.getMessage());
                if(view != null){
                    view.setProgressVisibility(false, surroundWithEmojies(view.getContext().getString(R.string.bumped)));
                }
            }
        });
    }

    @Override
    public String getUsername() {
        // Falls back to an empty string while no user is loaded.
        return mUser != null ? mUser.getUsername() : "";
    }

    private String surroundWithEmojies(String message) {
        String emoji = AtlasUtils.getFistBumpEmoji();
        // With emoji E and message M, this yields "E M E".
        return String.format("%s %s %s", emoji, message, emoji);
    }
}
