/*
 * Runs a one-to-one chat screen by connecting the BeldeTro messaging SDK, the local data manager
 * and the view. Older history is fetched through one shared MessagesRequest kept in an
 * AtomicReference, and the isLoading flag lets only one page load at a time. refreshMessages drops
 * that request so the next fetch builds a new one. Text, media and location sends go through
 * BeldeTro or the manager, and their results are passed to the view. A registered message listener
 * forwards this contact's incoming messages and typing, plus all receipts, edits and deletes.
 * handleIntent sets the contact uid and header, getOwnerDetail must run before text sends so the
 * temporary row has a sender, and setContext must come before addMessageReceiveListener.
 */
package com.cytelio.thebroapp.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.contract.OneToOneActivityContract;
import com.cytelio.thebroapp.dataModel.ConversationModel;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.manager.BeldeTroManager;
import com.cytelio.thebroapp.manager.LocationManager;
import com.cytelio.thebroapp.ui.activity.OneToOneChatActivity;
import com.cytelio.thebroapp.util.EmptyErrorHandler;
import com.cytelio.thebroapp.util.MediaUtils;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.cytelio.thebroapp.util.Threading;
import com.cytelio.thebroapp.util.beldetroUtil.BeldeTroHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.beldetro.pro.core.BeldeTro;
import com.beldetro.pro.core.MessagesRequest;
import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.CustomMessage;
import com.beldetro.pro.models.MediaMessage;
import com.beldetro.pro.models.MessageReceipt;
import com.beldetro.pro.models.TextMessage;
import com.beldetro.pro.models.TypingIndicator;
import com.beldetro.pro.models.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Presenter for a one-to-one chat screen. It keeps the BeldeTro history paging state and relays
 * sends, receipts, edits and deletes between BeldeTro and the view.
 */
public class OneToOneActivityPresenter
    extends BaseMvpPresenterImpl<OneToOneActivityContract.OneToOneView> implements
    OneToOneActivityContract.OneToOnePresenter {

  /**
   * When true, fetchPreviousMessages returns at once, even after refreshMessages clears the
   * request.
   */
  private final AtomicBoolean stopLoadingMessages = new AtomicBoolean(false);
  /**
   * True while a history page is in flight. It is set just before fetchPrevious and cleared in
   * onMessagesReceived or onError, so repeated scroll triggers during a load are dropped instead
   * of starting a second page.
   */
  private final AtomicBoolean isLoading = new AtomicBoolean(false);
  /**
   * Reused across fetchPreviousMessages calls so each fetchPrevious runs on the same request
   * object. Null means the next fetch builds a new one.
   */
  private final AtomicReference<MessagesRequest> request = new AtomicReference<>();

  /**
   * Shared instance from App. sendLocationMessage starts it and clears it once the location send
   * ends.
   */
  private final LocationManager mLocationManager;

  /**
   * Uid of the other participant. It is set by the constructor, replaced by handleIntent, and used
   * for the history request, text and location sends, the block checks and the header lookup.
   */
  private String contactUid;

  /**
   * Used for sounds, toasts and the listener id string. Send callbacks return early when it is
   * null.
   */
  @Nullable
  private Context context;

  /**
   * Logged-in user. It stays null until getOwnerDetail runs with a view attached, and until then
   * fulfillTmpMessage sets a null sender.
   */
  @Nullable
  private User myUser;

  public OneToOneActivityPresenter(String Uid) {
    this.contactUid = Uid;
    this.mLocationManager = App.getLocationManager();
  }

  @Override
  public void refreshMessages() {
    Log.d("OneToOneActivityPresent", "refreshMessages() called");
    // Clearing first makes fetchPreviousMessages build a new request. If a load is already
    // running, the fetch below returns early, and the running load finishes on the old request.
    request.set(null);
    fetchPreviousMessages();
  }

  @Override
  public void fetchPreviousMessages() {
    // A call during a running load is dropped, not queued. The caller has to trigger it again
    // after isLoading clears.
    if (isLoading.get()) {
      return;
    }
    if (stopLoadingMessages.get()) {
      return;
    }
    Log.d("OneToOneActivityPresent", "fetchPreviousMessages() called");
    isLoading.set(true);
    if (request.get() == null) {
      // compareAndSet keeps a request that another thread set between the null check and this
      // line, and request.get() below reads whichever request is stored. The limit is the page
      // size, 50 messages.
      request.compareAndSet(null, new MessagesRequest.MessagesRequestBuilder()
          .setUID(contactUid)
          .setLimit(50)
          .build());
    }
    request.get()
        .fetchPrevious(new BeldeTro.CallbackListener<List<BaseMessage>>() {
          @Override
          public void onSuccess(List<BaseMessage> messages) {
            Log.d("OneToOneActivityPresent", "onSuccess() called with: messages = [" + messages.size() + "]");
            // The first message of the page is marked read here, and onMessagesReceived also marks
            // the last one. An empty page skips both marks and only clears isLoading.
            if(!messages.isEmpty()) {
              BeldeTroManager.markMessageAsRead(messages.get(0));
            }
            onMessagesReceived(messages);
          }

          @Override
          public void onError(BeldeTroException e) {
            Timber.e("fetchPreviousMessage onError: %s", e.getMessage());
            // Clearing the flag on failure lets a later scroll retry the same request.
            isLoading.set(false);
            if(view != null) {
              view.showError(e.getLocalizedMessage());
            }
          }
        });
  }

  @NonNull
  private BaseMessage fulfillTmpMessage(@NonNull BaseMessage message) {
    message.setSentAt(System.currentTimeMillis() / 1000);
    message.setSender(myUser);
    message.setCategory("message");
    return message;
  }

  @Override
  public void sendTextMessage(String message) {
    if(view == null) {
      return;
    }
    Log.d("OneToOneActivityPresent", "sendTextMessage() called with: message = [" + message + "]");
    // Disabled so the same text cannot be sent twice while this send is pending. Both callbacks
    // turn it back on when the view is still attached.
    view.setEnabledSendMessage(false);
    final TextMessage textMessage = new TextMessage(contactUid, message, "user");
    // The same TextMessage object is shown and sent, so the setId in onSuccess updates the row
    // that is already displayed.
    view.addSendMessage(fulfillTmpMessage(textMessage));
    BeldeTro.sendMessage(textMessage, new BeldeTro.CallbackListener<TextMessage>() {
      @Override
      public void onSuccess(TextMessage textMessage1) {
        Log.d("OneToOneActivityPresent", "onSuccess() called with: textMessage1 = [" + textMessage1 + "]");
        Threading.ensureMainThread();
        // The shown copy takes the server id, so a later history page holding the same message
        // merges with it instead of adding a second row.
        textMessage.setId(textMessage1.getId());
        if (context == null) {
          return;
        }
        // The sound needs a context, which is why the null check above returns first.
        MediaUtils.playSendSound(context, R.raw.send);
        if(view != null) {
          view.setEnabledSendMessage(true);
          view.scrollListToTheBottom();
        } else {
          Log.e("OneToOneActivityPresent", "onSuccess: Message delivered, however View is null");
        }

        Timber.d("sendMessage onSuccess: %s", textMessage1.toString());
      }

      @Override
      public void onError(BeldeTroException e) {
        Threading.ensureMainThread();
        if(view != null) {
          view.setEnabledSendMessage(true);
          view.showError(e.getLocalizedMessage());
        }
        Timber.d("sendMessage onError: %s", e.getMessage());
      }
    });
  }

  @Override
  public void setContext(@Nullable Context context) {
    this.context = context;

  }

  @Override
  public void handleIntent(Intent intent) {
    // With no attached view the intent is ignored and contactUid keeps its previous value.
    if (view == null) {
      return;
    }
    if (intent.hasExtra("uid")) {
      final String uid = intent.getStringExtra("uid");
      this.contactUid = uid;
      view.setContactUid(uid);
      // The uid is also copied into the activity's static contactId.
      OneToOneChatActivity.contactId = uid;
      // Lookup order for the header: stored conversation, then locally stored user, then a
      // BeldeTro fetch.
      ConversationModel conversationModel = mDataManager.getConversationModel(uid);
      if (conversationModel != null) {
        view.setTitle(conversationModel.getAnotherUserName());
        view.setAvatar(conversationModel.getAnotherUserAvatar());
        view.setPresence(conversationModel.getOnlineUserStatus());
      } else if (mDataManager.getUserById(uid) != null) {
        final com.cytelio.thebroapp.deomainModel.User user2 = mDataManager.getUserById(uid);
        if (user2 != null) {
          view.setTitle(user2.getUsername());
          view.setAvatar(user2.getSmallAvatarUrl());
          // Presence here is a colour that ProfileUtils derives from the stored last access time.
          view.setPresence(ProfileUtils.resolveColorByLastVisitTime(user2.getAccessed()));
        }
      } else {
        // Fetch the contact from BeldeTro, preferring the local avatar and status when known
        addSubscription(
            mBeldeTroManager.getBeldeTroUser(uid)
                .map(user -> {
                  // Runs on the io scheduler. The local avatar and presence colour replace
                  // BeldeTro's only when the user is in the database and has a non-empty avatar URL.
                  final com.cytelio.thebroapp.deomainModel.User user2 =
                      mDataManager.getUserById(user.getUid());
                  // A contact not in the local database keeps BeldeTro's avatar and status
                  // unchanged.
                  if (user2 == null) {
                    return user;
                  }
                  if (mDataManager.hasUsersInDataBase(new String[]{user.getUid()})
                      && !user2.getAvatarUrl().isEmpty()) {
                    user.setAvatar(user2.getAvatarUrl());
                    user.setStatus(ProfileUtils.resolveColorByLastVisitTime(user2.getAccessed()));
                  }
                  return user;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                  // observeOn puts this on the main thread. Any error in the chain shows its
                  // message on the view.
                  view.setTitle(user.getName());
                  view.setAvatar(user.getAvatar());
                  view.setPresence(user.getStatus());
                }, new GeneralErrorHandler(view, (e, er, ex) -> view.showError(e.getMessage()))));
      }
    }
  }

  @Override
  public void addMessageReceiveListener(String contactUid) {
    // The callbacks below compare against this contactUid parameter, not the field, so the
    // listener keeps filtering on the uid given at registration. The listener id comes from a
    // string resource, so context must be set first, and removeMessageLisenter needs the same id
    // to detach it.
    BeldeTro.addMessageListener(context.getString(R.string.message_listener_one_to_one),
        new BeldeTro.MessageListener() {

          @Override
          public void onTextMessageReceived(final TextMessage textMessage) {
            Timber.d("onTextMessageReceived: %s", textMessage.toString());
            // Messages from other senders are ignored here. A matching message is marked read as
            // it arrives and added through addSendMessage, the same path used for rows sent from
            // this screen.
            if (textMessage.getSender().getUid().equals(contactUid)) {
              MediaUtils.playSendSound(context, R.raw.receive);
              Timber.d("onTextMessageReceived: %s", textMessage.toString());
              BeldeTroManager.markMessageAsRead(textMessage);
              if(view != null) {
                view.addSendMessage(textMessage);
              }
            }
          }

          @Override
          public void onMediaMessageReceived(MediaMessage mediaMessage) {
            // Works like the text case: mark read, play the receive sound, then show the message.
            if (mediaMessage.getSender().getUid().equals(contactUid)) {
              BeldeTroManager.markMessageAsRead(mediaMessage);
              MediaUtils.playSendSound(context, R.raw.receive);
              if(view != null) {
                view.addSendMessage(mediaMessage);
              }
            }
          }

          @Override
          public void onCustomMessageReceived(CustomMessage customMessage) {
            // Locations and fist bumps from this contact are shown live like media messages.
            if (customMessage.getSender().getUid().equals(contactUid)) {
              BeldeTroManager.markMessageAsRead(customMessage);
              MediaUtils.playSendSound(context, R.raw.receive);
              if(view != null) {
                view.addSendMessage(customMessage);
              }
            }
          }

          @Override
          public void onTypingStarted(TypingIndicator typingIndicator) {
            // Only typing events from this contact are shown.
            if(view != null && typingIndicator.getSender() != null
                && contactUid.equals(typingIndicator.getSender().getUid())) {
              // Typing events without a sender, or from any other uid, change nothing on the view.
              view.setTyping();
            }
            Timber.d("onTypingStarted: ");
          }

          @Override
          public void onTypingEnded(TypingIndicator typingIndicator) {
            if(view != null && typingIndicator.getSender() != null
                && contactUid.equals(typingIndicator.getSender().getUid())) {
              view.endTyping();
            }
            Timber.d("onTypingEnded:");
          }

          @Override
          public void onMessagesDelivered(MessageReceipt messageReceipt) {
            if(view != null) {
              // Receipts are not filtered by sender. The view gets each one and must match it to
              // its own rows.
              view.setMessageDelivered(messageReceipt);
            }
            Timber.d("onMessagesDelivered: %s", messageReceipt);
          }

          @Override
          public void onMessagesRead(MessageReceipt messageReceipt) {
            if(view != null) {
              view.onMessageRead(messageReceipt);
            }
            Timber.d("onMessagesRead: %s", messageReceipt);
          }

          @Override
          public void onMessageEdited(BaseMessage message) {
            if (view != null) {
              // Edits and deletes are also passed on unfiltered, through the same view methods
              // that editMessage and deleteMessage use.
              view.setEditedMessage(message);
            }
            Timber.d("onMessageEdited: %s", message.toString());
          }

          @Override
          public void onMessageDeleted(BaseMessage message) {
            if (view != null) {
              view.setDeletedMessage(message);
            }
            Timber.d("onMessageDeleted: %s", message.toString());
          }
        });
  }

  private void onMessagesReceived(@Nullable List<BaseMessage> messages) {
    if (messages != null && !messages.isEmpty()) {
      // The last message of the page is marked read here, as well as the first one in
      // fetchPreviousMessages. The page is passed through BeldeTroHelper.filterMessages before it
      // is appended.
      BeldeTroManager.markMessageAsRead(messages.get(messages.size() - 1));
      if(view != null) {
        view.appendMessages(BeldeTroHelper.filterMessages(messages));
      }
      // isLoading is cleared in both branches, even with no view, so paging can go on. A null or
      // empty page appends nothing.
      isLoading.set(false);
    } else {
      isLoading.set( false);
    }
  }

  public void sendLocationMessage(final String messageId) {
    // Updates are started so that getSingleLocation can give one fix. That fix is passed to the
    // manager's send via flatMap.
    mLocationManager.startReceivingLocations();
    addSubscription(mLocationManager.getSingleLocation()
        .flatMap(latLng -> mBeldeTroManager.sendLocationMessage(contactUid, latLng))
        .doOnSuccess(baseMessage -> {
          if (context == null) {
            return;
          }
          MediaUtils.playSendSound(context, R.raw.send);
          if(view != null) {
            view.addMessage(baseMessage);
          }
          // clear() runs after a successful send and also in doOnError and doOnUnsubscribe.
          mLocationManager.clear();
        })
        .doOnUnsubscribe(mLocationManager::clear)
        .doOnError(new EmptyErrorHandler() {
          @Override
          public void call(Throwable e) {
            super.call(e);
            mLocationManager.clear();
          }
        })
        .observeOn(Schedulers.computation())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(baseMessage -> {}));
  }

  /**
   * Unblocks in BeldeTro only when the local record says the contact is not blocked but BeldeTro
   * reports them blocked by me. Without a local record, nothing happens.
   */
  @Override
  public void unblockCurrentUserInBeldeTroIfHeIsNotBlocked() {
    com.cytelio.thebroapp.deomainModel.User broChatUser = mDataManager.getUserById(contactUid);
    if (broChatUser == null) {
      return;
    }
    final boolean isBlocked = broChatUser.isBlocked();
    if (isBlocked) {
      return;
    }
    BeldeTro.getUser(contactUid, new BeldeTro.CallbackListener<User>() {
      @Override
      public void onSuccess(User user) {
        Log.d("OneToOneActivityPresent", "User details fetched for user: " + user.toString());
        if (!user.isBlockedByMe()) {
          return;
        }
        // unblockUsers takes a list, so the single uid is wrapped in a one-element list.
        List<String> uids = new ArrayList<>();
        uids.add(contactUid);

        BeldeTro.unblockUsers(uids, new BeldeTro.CallbackListener<HashMap<String, String>>() {
          @Override
          public void onSuccess(HashMap<String, String> stringStringHashMap) {
            Log.d("OneToOneActivityPresent", "User unblocked: " + contactUid);
          }

          @Override
          public void onError(BeldeTroException e) {
            Timber.e(e);
          }
        });
      }

      @Override
      public void onError(BeldeTroException e) {
        Log.d("OneToOneActivityPresent", "User details fetching failed with exception: " + e.getMessage());
        Timber.e(e);
      }
    });

  }

  public void sendMediaMessage(final File message, final String receiverUid,
      final String messageType) {
    // Sent with receiver type "user", so receiverUid must be a user uid.
    final MediaMessage mediaMessage = new MediaMessage(receiverUid, message, messageType,
        "user");
    JSONObject jsonObject = new JSONObject();
    try {
      // The metadata carries the file's local absolute path along with the message.
      jsonObject.put("path", message.getAbsolutePath());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    mediaMessage.setMetadata(jsonObject);
    BeldeTro.sendMediaMessage(mediaMessage, new BeldeTro.CallbackListener<MediaMessage>() {
      @Override
      public void onSuccess(MediaMessage mediaMessage) {
        Timber.d("sendMediaMessage onSuccess: %s", mediaMessage.toString());
        if (context == null) {
          return;
        }
        MediaUtils.playSendSound(context, R.raw.send);
        if(view != null) {
          view.addMessage(mediaMessage);
        }
      }

      @Override
      public void onError(BeldeTroException e) {
        // Failures are logged and shown on the view.
        Timber.d("sendMediaMessage onError: %s", e.getMessage());
        if(view != null) {
          view.showError(e.getLocalizedMessage());
        }
      }
    });
  }

  @Override
  public void getOwnerDetail() {
    final User loggedInUser = BeldeTro.getLoggedInUser();
    // myUser is set only when both the logged-in user and the view exist. Otherwise it keeps its
    // earlier value.
    if (loggedInUser != null) {
      if(view != null) {
        view.setOwnerDetail(loggedInUser);
        myUser = loggedInUser;
      }
    }
  }

  @Override
  public void sendTypingIndicator(String receiverId) {
  }

  @Override
  public void endTypingIndicator(String receiverId) {
  }

  @Override
  public void addPresenceListener(String uid) {
    // The uid is the listener id as well, and removePresenceListener removes the listener by that
    // same uid.
    BeldeTro.addUserListener(uid, new BeldeTro.UserListener() {
      @Override
      public void onUserOnline(User user) {
      }

      @Override
      public void onUserOffline(User user) {
      }
    });
  }

  @Override
  public void removePresenceListener(String uid) {
    BeldeTro.removeUserListener(uid);
  }

  @Override
  public void removeCallListener(String listenerId) {
    BeldeTro.removeCallListener(listenerId);
  }

  @Override
  public void blockUser(final String uid) {
    // The local flag is set before the server call and is reverted if that call fails.
    mDataManager.setBlocked(uid, true);
    final List<String> uids = new ArrayList<>();
    uids.add(uid);
    BeldeTro.blockUsers(uids, new BeldeTro.CallbackListener<HashMap<String, String>>() {
      @Override
      public void onSuccess(HashMap<String, String> stringStringHashMap) {
        Toast.makeText(context, "Blocked Successfully", Toast.LENGTH_SHORT).show();
        // The banner offers the unblock.
        if (view != null) {
          view.showBanner();
        }
        Timber.d(" blockUsers onSuccess: %s", stringStringHashMap.toString());
      }

      @Override
      public void onError(BeldeTroException e) {
        Timber.e("blockUsers onError: %s", e.getMessage());
        // Reverting here keeps the local flag in line with BeldeTro after a failed block.
        mDataManager.setBlocked(uid, false);
        if (view != null) {
          view.showError(e.getLocalizedMessage());
        }
      }
    });
  }

  @Override
  public void unBlockUser(final String uid, final Context context) {
    final List<String> uids = new ArrayList<>();
    uids.add(uid);
    // The local flag is cleared before the server call. The toast uses the context argument, not
    // the field.
    mDataManager.setBlocked(uid, false);
    BeldeTro.unblockUsers(uids, new BeldeTro.CallbackListener<HashMap<String, String>>() {
      @Override
      public void onSuccess(HashMap<String, String> stringStringHashMap) {
        Toast.makeText(context, "Unblocked Successfully", Toast.LENGTH_SHORT).show();
        if(view !=  null) {
          view.hideBanner();
        }
      }

      @Override
      public void onError(BeldeTroException e) {

      }
    });
  }

  @Override
  public void reportUser(String name, String userId) {
    // Report reasons come from the data manager's stored types list. ProfileUtils parses them into
    // TypeModel entries for the dialog.
    final List<TypeModel> parseTypes = ProfileUtils.parseTypes(mDataManager.getTypesList().getReportType());
    view.openReportDialog(userId, name, parseTypes);
  }

  @Override
  public void deleteMessage(BaseMessage message) {
    // On success the view gets the message object that BeldeTro returns, through
    // setDeletedMessage, the same call a live delete event makes. A failure is only logged.
    BeldeTro.deleteMessage(message.getId(), new BeldeTro.CallbackListener<BaseMessage>() {
      @Override
      public void onSuccess(BaseMessage message) {
        Timber.d("onSuccess: deleteMessage %s", message.toString());
        if (view != null ) {
          view.setDeletedMessage(message);
        }
      }

      @Override
      public void onError(BeldeTroException e) {
        Timber.e(e,"onError: deleteMessage" );
      }
    });
  }

  @Override
  public void editMessage(BaseMessage message, String etextMsg) {
    TextMessage textMessage = new TextMessage(message.getReceiverUid(),
        etextMsg, message.getReceiverType());
    // Reusing the original id makes BeldeTro edit that message instead of sending a new one. The
    // receiver and receiver type come from the original message.
    textMessage.setId(message.getId());
    BeldeTro.editMessage(textMessage, new BeldeTro.CallbackListener<BaseMessage>() {
      @Override
      public void onSuccess(BaseMessage message) {
        Timber.d("editMessage onSuccess: %s", message.toString());
        if (view != null ) {
          view.setEditedMessage(message);
        }
      }

      @Override
      public void onError(BeldeTroException e) {
        Timber.e(e, "editMessage onError: %s", e.getMessage());
      }
    });
  }

  @Override
  public void removeMessageLisenter(String listenerId) {
    // Pass the id used in addMessageReceiveListener, the one-to-one listener string, to stop its
    // callbacks.
    BeldeTro.removeMessageListener(listenerId);
  }

  @Override
  public void setContactPic(OneToOneChatActivity activity, String contactPic, ImageView imageView) {
    RequestOptions requestOptions = new RequestOptions();
    // The broken-image drawable is shown in the view while Glide loads contactPic.
    requestOptions.placeholder(activity.getResources().getDrawable(R.drawable.ic_broken_image));

    Glide.with(activity)
        .load(contactPic)
        .apply(requestOptions)
        .into(imageView);
  }
}
