/*
 * Keeps the app's local state in one Realm database: the signed-in profile, other users,
 * conversations, profile pictures, bros and the lookup lists for profile fields. init must run
 * first, because it sets the default configuration and opens the single Realm instance that every
 * other method uses. Realm instances are bound to the thread that opened them. Writes go through
 * executeTransaction, and reads return live managed objects or RealmResults. Deleting a
 * conversation takes two steps: a local flag hides it at once, and a delayed WorkManager job
 * follows that restoreConversationLocally can cancel.
 */
package com.cytelio.thebroapp.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.cytelio.thebroapp.api.body.response.TypesBody;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.dataModel.ConversationModel;
import com.cytelio.thebroapp.dataModel.DeletedConversationModel;
import com.cytelio.thebroapp.deomainModel.Migration;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.TypesList;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.deomainModel.UserPicture;
import com.cytelio.thebroapp.manager.workers.DeleteConversationsWorker;
import com.cytelio.thebroapp.util.Threading;
import com.cytelio.thebroapp.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.OrderedRealmCollectionSnapshot;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import timber.log.Timber;

public class DataManager {

    /**
     * Weak, so the manager does not keep the context alive; methods that need it skip their
     * WorkManager step once it has been cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * Opened in init; every query and transaction here goes through it, so calling any method
     * before init throws NullPointerException.
     */
    private Realm mRealm;

    private final Map<Long, Runnable> pendingActions = new HashMap<>();

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Always returns the same path in the cache directory, so each new crop overwrites the
     * previous file.
     */
    public static String generateCropImageFileName(Context context) {
        return context.getCacheDir() + "/bro_image.jpg";
    }

    public void init(@NonNull Context context) {
        contextRef = new WeakReference<>(context);
        // Schema version 5 together with Migration lets an existing MainStorage.realm file be
        // upgraded. UI-thread reads and writes are allowed because the fetch methods run on the
        // main thread.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("MainStorage.realm")
                .migration(new Migration())
                .allowWritesOnUiThread(true).allowQueriesOnUiThread(true)
                .schemaVersion(5)
                .build();

        Realm.setDefaultConfiguration(config);
        mRealm = Realm.getDefaultInstance();
        // Must run after mRealm is opened, since the seeding queries and writes through it.
        prepareTypeListIfNeeded();
    }

    private void prepareTypeListIfNeeded() {
        // Seeds only when no TypesList row exists, so a list already stored, for example by
        // storeTypes, is never overwritten here.
        if (mRealm.where(TypesList.class)
                .findAll().isEmpty()) {
            // Seed the type lists with built-in defaults
            TypesBody types = Utils.fromJson("{\"result\":{\"bro_type\":[{\"id\":\"1\",\"name\":\"Jock Bro\"},{\"id\":\"2\",\"name\":\"Brogrammer\"},{\"id\":\"3\",\"name\":\"GI Bro\"},{\"id\":\"4\",\"name\":\"Preppy Bro\"},{\"id\":\"5\",\"name\":\"Hipster Bro\"},{\"id\":\"6\",\"name\":\"Casual Bro\"},{\"id\":\"7\",\"name\":\"Lumber Bro\"},{\"id\":\"8\",\"name\":\"Fabulous Bro\"},{\"id\":\"9\",\"name\":\"Suited Bro\"}],\"body_type\":[{\"id\":\"1\",\"name\":\"Otter\"},{\"id\":\"2\",\"name\":\"Thin\"},{\"id\":\"3\",\"name\":\"Average\"},{\"id\":\"4\",\"name\":\"Chubby\"},{\"id\":\"5\",\"name\":\"Athletic\"},{\"id\":\"6\",\"name\":\"Huskular\"},{\"id\":\"7\",\"name\":\"Beefy\"},{\"id\":\"8\",\"name\":\"Jacked\"}],\"ethnicity_type\":[{\"id\":\"1\",\"name\":\"Asian\"},{\"id\":\"2\",\"name\":\"Hispanic/Latino\"},{\"id\":\"3\",\"name\":\"Indian\"},{\"id\":\"4\",\"name\":\"Black\"},{\"id\":\"5\",\"name\":\"Mixed\"},{\"id\":\"6\",\"name\":\"Middle Eastern\"},{\"id\":\"7\",\"name\":\"Pacific Islander\"},{\"id\":\"8\",\"name\":\"Native American\"},{\"id\":\"9\",\"name\":\"White\"}],\"hiv_status_type\":[{\"id\":\"1\",\"name\":\"Positive\"},{\"id\":\"2\",\"name\":\"Negative\"},{\"id\":\"3\",\"name\":\"I Don't Know\"}],\"looking_for_type\":[{\"id\":\"1\",\"name\":\"Chat\"},{\"id\":\"2\",\"name\":\"JUST Friends\"},{\"id\":\"3\",\"name\":\"Dates\"},{\"id\":\"4\",\"name\":\"Long-Term\"},{\"id\":\"5\",\"name\":\"Bros\"}],\"personality_questions\":[{\"id\":\"1\",\"name\":\"Describe the nicest thing you've ever done for someone?\"},{\"id\":\"2\",\"name\":\"List six things you can't live without?\"},{\"id\":\"3\",\"name\":\"How do you spend your down time?\"},{\"id\":\"4\",\"name\":\"Favorite quote - and why?\"},{\"id\":\"5\",\"name\":\"What's your favorite song - and why?\"},{\"id\":\"6\",\"name\":\"Top three bands you'd want to see in concert - from the past or present?\"},{\"id\":\"7\",\"name\":\"Describe what would you do if you won $10,000,000?\"},{\"id\":\"8\",\"name\":\"What are your three favorite phone apps and why?\"},{\"id\":\"9\",\"name\":\"If you could have three wishes, what would they be (aside from more wishes)?\"}],\"experience_questions\":[{\"id\":\"1\",\"name\":\"What are your biggest aspirations in life?\"},{\"id\":\"2\",\"name\":\"What's your happiest or most exciting memory?\"},{\"id\":\"3\",\"name\":\"What are the first things that people notice about you?\"},{\"id\":\"4\",\"name\":\"If you are out, what's your \\\"coming out\\\" story?\"},{\"id\":\"5\",\"name\":\"What makes you a \\\"bro\\\"?\"},{\"id\":\"6\",\"name\":\"What do you see yourself doing 10 years from now?\"}],\"dating_questions\":[{\"id\":\"1\",\"name\":\"What's the weirdest question a date has asked you and how did you respond?\"},{\"id\":\"2\",\"name\":\"What's the best/worst date you've been on?\"},{\"id\":\"3\",\"name\":\"What's your ideal date night like?\"},{\"id\":\"4\",\"name\":\"What attributes are most important to you in a partner?\"},{\"id\":\"5\",\"name\":\"What are some of your ideas for how to keep a relationship strong over time?\"},{\"id\":\"6\",\"name\":\"What are some red flags you look for on a first date?\"},{\"id\":\"7\",\"name\":\"What are some deal breakers in a relationship?\"}],\"report_type\":[{\"id\":\"1\",\"name\":\"Offensive profile image(s)\"},{\"id\":\"2\",\"name\":\"Offensive profile text\"},{\"id\":\"3\",\"name\":\"Harassment / Mean Bro\"},{\"id\":\"4\",\"name\":\"Spam/Solication/Bot \"},{\"id\":\"5\",\"name\":\"Impersonation/Catfishing\"},{\"id\":\"6\",\"name\":\"Under Age of 18\"}]}}", TypesBody.class);
            storeTypes(types.getResult());
        }
    }

    /**
     * Deletes the six session classes in one transaction, so either all of them go or none does.
     * TypesList rows are kept, so the seeded lookups survive.
     */
    public void clearCurrentUserSession() {
        mRealm.executeTransaction(realm -> {
            realm.delete(Profile.class);
            realm.delete(UserPicture.class);
            realm.delete(User.class);
            realm.delete(Bro.class);
            realm.delete(ConversationModel.class);
            realm.delete(DeletedConversationModel.class);
        });
    }

    public void markConversationAsReadLocally(ConversationModel conversationModel) {
        mRealm.executeTransaction(realm -> {
            // Looks up the stored row by anotherUserId, so the argument may be an unmanaged copy;
            // when no row matches, the transaction ends with no change.
            ConversationModel managedObject = realm.where(ConversationModel.class).equalTo("anotherUserId",
                    conversationModel.getAnotherUserId()).findFirst();

            if (managedObject == null)
                return;

            managedObject.setUnreadMessageCount(0);

            realm.insertOrUpdate(managedObject);
        });
    }

    public ConversationModel getConversationModel(String anotherUserId) {
        return mRealm.where(ConversationModel.class).equalTo("anotherUserId", anotherUserId).findFirst();
    }

    /**
     * The flag is set inside the transaction because a managed argument can only be changed there;
     * copyToRealmOrUpdate also stores an unmanaged argument.
     */
    public void deleteConversationLocally(@NonNull ConversationModel conversationModel) {
        mRealm.executeTransaction(realm -> {
            conversationModel.setDeletedLocally(true);
            realm.copyToRealmOrUpdate(conversationModel);
        });
        if (contextRef != null && contextRef.get() != null) {
            final WorkManager workManager = WorkManager.getInstance(contextRef.get());
            // The job waits 15 seconds before running, which leaves a window for
            // restoreConversationLocally to cancel it. It receives the other user's id as its
            // input.
            WorkRequest workRequest = new OneTimeWorkRequest
                    .Builder(DeleteConversationsWorker.class)
                    .setInputData(new Data.Builder()
                            .putString("DeleteConversationsWorker_Conversation_ID", conversationModel.getAnotherUserId()).build())
                    .setInitialDelay(15, TimeUnit.SECONDS).build();
            // Each other user gets their own unique work name. With APPEND_OR_REPLACE, a second
            // delete for the same user is chained after a pending one, or replaces it if the
            // earlier work failed or was cancelled.
            workManager.enqueueUniqueWork("deleteConversation " + conversationModel.getAnotherUserId(), ExistingWorkPolicy.APPEND_OR_REPLACE, (OneTimeWorkRequest) workRequest);
        }
    }

    public void restoreConversationLocally(@NonNull String anotherUserId) {
        mRealm.executeTransaction(realm -> {
            // Matches only rows still flagged as deleted, so restoring a visible or missing
            // conversation changes nothing locally, though the cancel below still runs.
            ConversationModel model = realm.where(ConversationModel.class).equalTo("anotherUserId", anotherUserId)
                    .equalTo("isDeletedLocally", true).findFirst();

            if (model == null)
                return;
            model.setDeletedLocally(false);
            realm.copyToRealmOrUpdate(model);
        });
        // Undo also stops the server delete that deleteConversationLocally scheduled.
        if (contextRef != null && contextRef.get() != null) {
            // This name must equal the one built in deleteConversationLocally exactly, or the
            // cancel finds no work.
            WorkManager.getInstance(contextRef.get()).cancelUniqueWork("deleteConversation " + anotherUserId);
        }
    }

    /**
     * Returns false when no row exists for the id.
     */
    public boolean isConversationDeletedLocally(String anotherUserId) {
        ConversationModel conversationModel = mRealm.where(ConversationModel.class).equalTo("anotherUserId", anotherUserId).findFirst();
        return conversationModel != null && conversationModel.isDeletedLocally();
    }

    public void storeProfile(Profile profile) {
        Timber.d("storing profile " + profile.toString());
        FirebaseCrashlytics.getInstance().log("storing profile " + profile);
        // Replaces the stored row with the same primary key, or inserts it if none exists.
        mRealm.executeTransaction(realm -> realm.copyToRealmOrUpdate(profile));
    }

    public Observable<Profile> getProfileObservable() {
        // getProfile runs when this method is called, not on subscribe; with no stored profile it
        // emits null.
        return Observable.just(getProfile());
    }

    @Nullable
    public Profile getProfile() {
        return mRealm.where(Profile.class).findFirst();
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> data) {
        return mRealm.copyFromRealm(data);
    }

    /**
     * Builds one OR query over the ids, so {"a","b","c"} becomes id == a OR id == b OR id == c. An
     * empty array returns null rather than an empty result.
     */
    @Nullable
    public RealmResults<User> getUsers(@Size(min = 1) String[] ids) {
        if (ids.length == 0) {
            return null;
        }
        RealmQuery<User> query = mRealm.where(User.class).equalTo("id", ids[0]);
        for (int i = 1; i < ids.length; i++) {
            query.or().equalTo("id", ids[i]);
        }
        return query.findAll();
    }

    public boolean hasUsersInDataBase(String[] ids) {
        RealmResults<User> users = getUsers(ids);
        // True only when every id matched a row. With a duplicate, such as {"a","a"}, one stored
        // row gives size 1 against length 2, so the result is false; an empty array gives null and
        // so false.
        return users != null && users.size() == ids.length;
    }

    @Deprecated
    public void storeUser(User user) {
        storeUsers(Collections.singletonList(user));
    }

    public void storeUsers(List<User> user) {
        mRealm.executeTransaction(realm -> realm.copyToRealmOrUpdate(user));
    }

    public void storeUsersAsJson(String usersJson) {
        Timber.d("storeUsersAsJson " + usersJson);
        mRealm.executeTransaction(realm -> {
            // Parses the string as one User JSON object and creates or updates the row with that
            // primary key; a parse exception aborts the transaction.
            realm.createOrUpdateObjectFromJson(User.class, usersJson);
        });

    }

    public RealmResults<ConversationModel> fetchConversations() {
        Threading.ensureMainThread();
        // Live results that update as rows change; locally deleted conversations are excluded, and
        // the newest lastMessageSentAt comes first.
        return mRealm.where(ConversationModel.class)
                .equalTo("isDeletedLocally", false)
                .sort("lastMessageSentAt", Sort.DESCENDING)
                .findAll();
    }

    public RealmResults<ConversationModel> fetchUnreadConversations() {
        Threading.ensureMainThread();
        // Same filter and order as fetchConversations, further limited to conversations with at
        // least one unread message.
        return mRealm.where(ConversationModel.class).greaterThan("unreadMessageCount", 0).equalTo("isDeletedLocally", false).sort("lastMessageSentAt", Sort.DESCENDING).findAll();
    }

    public void storeConversations(List<ConversationModel> conversations, boolean cleanPrevious) {
        mRealm.executeTransaction(realm -> {
            // Clearing also drops rows flagged as deleted locally. The delete and the insert share
            // one transaction, so live results never show an empty list in between.
            if (cleanPrevious) {
                realm.where(ConversationModel.class).findAll().deleteAllFromRealm();
            }
            realm.copyToRealmOrUpdate(conversations);
        });
    }

    @Nullable
    public User getUserById(@NonNull String id) {
        return mRealm.where(User.class).equalTo("id", id).findFirst();
    }

    public boolean isCurrentUserPremium() {
        Profile profile = getProfile();
        // False when no profile is stored.
        return profile != null && profile.isPremium();
    }

    public Profile getCurrentUser() {
        return getProfile();
    }

    public void setFavorite(String userId, boolean isFavorite) {
        mRealm.executeTransaction(r -> {
            // getUserById queries mRealm, the instance r belongs to, so the managed user can be
            // changed inside this transaction; a missing user makes this a no-op.
            User user = getUserById(userId);

            if (user == null) {
                return;
            }
            user.setIsFavorite(isFavorite);
        });
    }

    public void setMatch(String userId, boolean isMatch) {
        mRealm.executeTransaction(r -> {
            // Same lookup and no-op rule as setFavorite.
            User user = getUserById(userId);

            if (user == null) {
                return;
            }
            user.setIsMatch(isMatch);
        });
    }

    public void setBlocked(String userId, boolean isBlocked) {
        mRealm.executeTransaction(r -> {
            User user = getUserById(userId);

            if (user == null) {
                return;
            }
            user.setIsBlocked(isBlocked);
        });

        // The BeldeTro call happens even when the user is not stored locally. A BeldeTro failure
        // does not roll back the local flag.
        try {
            // Only exceptions thrown while starting the request are caught here; asynchronous SDK
            // failures are only logged inside BeldeTroManager.
            if (isBlocked) {
                BeldeTroManager.blockUser(userId);
            } else {
                BeldeTroManager.unblockUser(userId);
            }

        } catch (Exception exc) {
            Timber.e(exc);
        }
    }

    public void storeTypes(TypesList result) {
        // Also used by prepareTypeListIfNeeded to store the seeded defaults.
        mRealm.executeTransaction(realm -> realm.copyToRealmOrUpdate(result));
    }

    public Observable<TypesList> getTypesListObservable() {
        // Reads the list at call time, like getProfileObservable, and emits null if no list is
        // stored.
        return Observable.just(mRealm.where(TypesList.class).findFirst());
    }

    public void unblockAll() {
        // Only the local flag changes. Unlike setBlocked, BeldeTro is not told.
        mRealm.executeTransaction(realm -> {
            // Snapshot so the list doesn't shrink while the query condition changes
            OrderedRealmCollectionSnapshot<User> users = realm.where(User.class).equalTo("isBlocked", true).findAll().createSnapshot();
            // count is taken once from the snapshot, which keeps every originally matched user
            // even after its flag is cleared.
            for (int i = 0, count = users.size(); i < count; i++) {
                User user = users.get(i);
                user.setIsBlocked(false);
            }
        });
    }

    public void removePhoto(long pictureId) {
        mRealm.executeTransaction(realm -> {
            // Only the first matching picture is deleted; when none matches, nothing happens.
            RealmResults<UserPicture> mPictures = realm.where(UserPicture.class).equalTo("id", pictureId).findAll();
            if (!mPictures.isEmpty()) {
                mPictures.deleteFromRealm(0);
            }
        });
    }

    public TypesList getTypesList() {
        // Null only if no list is stored; init seeds one whenever none exists.
        return mRealm.where(TypesList.class).findFirst();
    }

    /**
     * Each id is removed in its own transaction, so an exception partway leaves the earlier
     * removals committed; a null array does nothing.
     */
    public void removePhotos(long[] ids) {
        if (ids != null) {
            for (long id : ids) {
                removePhoto(id);
            }
        }
    }

    public void setBros(List<Bro> bros) {
        mRealm.executeTransaction(realm -> {
            // insertOrUpdate upserts by primary key without returning managed copies.
            realm.insertOrUpdate(bros);
        });
    }

    @Nullable
    public Bro getBroById(long id) {
        // Null when no bro with that id is stored.
        return mRealm.where(Bro.class).equalTo("id", id).findFirst();
    }
}
