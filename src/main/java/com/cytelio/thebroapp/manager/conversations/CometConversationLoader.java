/*
 * The loader first makes sure a BeldeTro user is logged in, retrying the login until it succeeds.
 * It then fetches the next page from a ConversationsRequest that is kept between calls. It
 * collects the partner id of each conversation in that page and asks ApiManager for those users.
 * Back on the main thread, it filters and maps each conversation before storing the batch. The
 * isLoading flag and conversationRequest are the state that calls share; reset throws the paging
 * position away.
 */
package com.cytelio.thebroapp.manager.conversations;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.dataModel.ConversationModel;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.manager.ApiManager;
import com.cytelio.thebroapp.manager.DataManager;
import com.cytelio.thebroapp.mapper.MapperCometMessageToConversationModel;
import com.cytelio.thebroapp.util.Threading;
import com.cytelio.thebroapp.util.beldetroUtil.BeldeTroHelper;
import com.beldetro.pro.core.BeldeTro;
import com.beldetro.pro.core.ConversationsRequest;
import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.models.Conversation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;

import timber.log.Timber;

/**
 * Loads the logged-in user's one-to-one BeldeTro conversations a page at a time. Each
 * conversation is joined with the app's record of the other participant, filtered, and handed to
 * DataManager.
 */
public class CometConversationLoader implements ConversationLoader {

    /**
     * Kept between calls so each fetchNext continues after the previous page; it is replaced only
     * when it is null or when reset is requested.
     */
    @Nullable
    private ConversationsRequest conversationRequest;

    /**
     * Set just before fetchNext and cleared in both page callbacks, so a second call is ignored
     * only while a page is in flight. It is not set during the BeldeTro login or during the user
     * lookup.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * Login retries are posted through this main-looper handler, so the re-entered
     * loadConversations passes its main-thread check whatever thread the login callback uses.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    protected final DataManager mDataManager = App.getDataManager();
    protected final ApiManager mApiManager = App.getApiManager();

    /**
     * Collects the user-lookup subscriptions that addSubscription registers.
     */
    private final SubscriptionList mSubscriptionList = new SubscriptionList();

    @MainThread
    @Override
    public void loadConversations(final boolean reset, @NonNull ConversationLoaderUICallback callback) {
        // An ignored call does not touch the callback, so it gets neither a progress change nor an
        // error.
        if (isLoading.get()) {
            return;
        }
        Threading.ensureMainThread();

        callback.setProgress(true);

        // First we initialize BeldeTro otherwise we can't load chat conversations
        if (!isLoggedInToBeldeTro()) {
            // After a login error the whole load is retried 2000 ms later. If the login reports
            // neither an error nor success, no retry is posted and progress stays on.
            BeldeTroHelper.login((s, e) -> {

                if (e != null) {
                    // Wait for 2 seconds and try again.
                    mainThread.postDelayed(() -> loadConversations(reset, callback), 2000);
                } else if (s) {
                    mainThread.post(() -> loadConversations(reset, callback));
                }
            });
            return;
        }

        loading(true);

        // A reset starts paging from the first page again, and the same reset flag is passed on to
        // storeConversations.
        if (conversationRequest == null || reset) {
            newRequest();
        }
        executeRequest(reset, callback);
    }

    private boolean isLoggedInToBeldeTro() {
        return BeldeTro.getLoggedInUser() != null;
    }

    private void loading(boolean loading) {
        isLoading.set(loading);
    }

    private void newRequest() {
        Threading.ensureMainThread();
        conversationRequest = new ConversationsRequest.ConversationsRequestBuilder()
                .setConversationType("user")
                .setLimit(50) // TODO: Move the number 50 to somewhere better (extract a constant in a better class?). It's not a good practice to put magic numbers around.
                .build();
    }

    /**
     * Precondition: newRequest must already have set conversationRequest.
     */
    private void executeRequest(boolean reset, @NonNull ConversationLoaderUICallback callback) {
        if (conversationRequest == null) {
            throw new IllegalStateException("Call `newRequest` before calling `executeRequest`");
        }

        conversationRequest.fetchNext(new BeldeTro.CallbackListener<List<Conversation>>() {

            @Override
            public void onSuccess(List<Conversation> conversations) {
                loading(false);

                // An empty or null page ends paging. Progress is turned off and nothing is stored,
                // so conversations stored earlier stay as they are.
                if (conversations == null || conversations.isEmpty()) {
                    callback.setProgress(false);
                    return;
                }

                // The set removes repeated partners. For example, a page of 50 conversations with
                // 48 distinct partners sends one request for 48 ids.
                final Set<String> userIds = new HashSet<>();

                for (int i = 0, size = conversations.size(); i < size; i++) {
                    final Conversation conversation = conversations.get(i);
                    userIds.add(BeldeTroHelper.getAnotherUser(conversation).getUid());
                }

                _handleUserIds(conversations, userIds, reset, callback);
            }

            @Override
            public void onError(BeldeTroException e) {
                Log.e("CometConversationLoader", "onError: ", e);

                loading(false);

                // With a null exception only isLoading is cleared; progress is left on and no
                // error is shown.
                if (e == null) {
                    return;
                }

                callback.setError(e.getLocalizedMessage());
                callback.setProgress(false);
            }
        });
    }

    private void _handleUserIds(final List<Conversation> conversations, Set<String> userIds, boolean reset, @NonNull ConversationLoaderUICallback callback) {
        Timber.d("_handleUserIds() called with " + ", userIds = [" + userIds.size() + "]");
        // After one minute without a result, the timeout goes to onError. observeOn moves the
        // results to the main thread, which _onUsersReady checks for.
        addSubscription(mApiManager.getUsersById(new ArrayList<>(userIds))
                .timeout(1, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<User>>() {

                    @Override
                    public void onCompleted() {
                        // Progress is turned off in onNext, onCompleted and onError.
                        callback.setProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "onError: _handleUserIds");
                        callback.setError(e.getLocalizedMessage());
                        callback.setProgress(false);
                    }

                    @Override
                    public void onNext(List<User> users) {
                        Log.d("CometConversationLoader", "_onUsersReady() called with: users = [" + users + "]");

                        // Progress is turned off before the filtering and storing run, not after.
                        callback.setProgress(false);
                        _onUsersReady(conversations, users, reset, callback);
                    }
                }));
    }

    /**
     * Each conversation is checked in order: partner id must be an integer, must not be deleted
     * locally, must have a matching fetched user, and that user must be usable. Only conversations
     * that pass every check are mapped.
     */
    private void _onUsersReady(List<Conversation> conversations, List<User> users, boolean reset, @NonNull ConversationLoaderUICallback callback) {
        Threading.ensureMainThread();
        Timber.d("_onUsersReady() called with: conversations = [" + conversations.size() + "], users = [" + users.size() + "]");

        final List<ConversationModel> conversationModels = new ArrayList<>(conversations.size());

        for (int i = 0, size = conversations.size(); i < size; i++) {
            final Conversation conversation = conversations.get(i);

            String anotherUserId = BeldeTroHelper.getAnotherUser(conversation).getUid();
            try {
                // Only parsing matters here. For example, "123" passes and "abc" is skipped, even
                // before the lookup result is consulted.
                Integer.valueOf(anotherUserId);
            } catch (NumberFormatException e) {
                // Skip conversations whose partner id is not an integer
                continue;
            }

            if (mDataManager.isConversationDeletedLocally(anotherUserId)) {
                continue;
            }

            User anotherUser = null;

            try {
                // first() throws when no fetched user has this id. The catch leaves anotherUser
                // null, so the conversation is skipped below.
                anotherUser = Observable
                        .from(users)
                        .filter(user1 -> user1.getId().equals(anotherUserId))
                        .toBlocking()
                        .first();
            } catch (Exception e) {
                Log.e("CometConversationLoader", "_onUsersReady: Can't find a user with ID: " + anotherUserId);
                e.printStackTrace();
            }

            // Any non-zero blocking status excludes the partner, along with the blocked, deleted
            // and disabled flags.
            if (anotherUser == null || anotherUser.isBlocked() || anotherUser.isDeleted() || anotherUser.isDisabled() || anotherUser.getBlockingStatus() != 0) {
                continue;
            }
            conversationModels.add(MapperCometMessageToConversationModel.map(conversation, anotherUser));
        }

        // Called even when every conversation was filtered out, so the stored batch can be empty
        // or smaller than the page that was fetched.
        mDataManager.storeConversations(conversationModels, reset);
    }

    /**
     * Protected so subclasses can register their own subscriptions in the same list.
     */
    protected void addSubscription(@NonNull Subscription subscription) {
        mSubscriptionList.add(subscription);
    }

}
