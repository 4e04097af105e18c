/*
 * Runs the one-to-one chat screen: it shows the contact's name, avatar and presence in the
 * toolbar, lists messages, and hands sends, edits, deletes, attachments, blocking and reporting to
 * the presenter, which answers through the view callbacks implemented here. After super.onCreate,
 * initViewComponent wires the listeners, the reverse-laid-out list and the picker launcher, then
 * gives the presenter the intent and context and asks for owner details and the first page of
 * history. onResume attaches presence and message listeners and refreshes the list, and onPause
 * removes them. One text field serves both sending and editing; the long-press action mode decides
 * which through isEditMessage and the stored baseMessage.
 */
package com.cytelio.thebroapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.StringContract;
import com.cytelio.thebroapp.contract.OneToOneActivityContract;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.presenter.OneToOneActivityPresenter;
import com.cytelio.thebroapp.ui.activity.profile.ProfileActivity;
import com.cytelio.thebroapp.ui.adapter.OneToOneAdapter;
import com.cytelio.thebroapp.ui.fragment.ReportDialogFragment;
import com.cytelio.thebroapp.ui.view.AttachmentTypeSelector;
import com.cytelio.thebroapp.ui.view.CircleImageView;
import com.cytelio.thebroapp.util.AttachmentHelper;
import com.cytelio.thebroapp.util.CCPermissionHelper;
import com.cytelio.thebroapp.util.ColorUtils;
import com.cytelio.thebroapp.util.FontUtils;
import com.cytelio.thebroapp.util.KeyboardVisibilityEvent;
import com.cytelio.thebroapp.util.MediaUtils;
import com.cytelio.thebroapp.util.Utils;
import com.cytelio.thebroapp.util.beldetroUtil.BeldeTroHelper;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.MessageReceipt;
import com.beldetro.pro.models.TextMessage;
import com.beldetro.pro.models.User;
import com.github.drjacky.imagepicker.ImagePicker;

import java.util.List;

public class OneToOneChatActivity extends BaseMvpActivity<OneToOneActivityContract.OneToOnePresenter>
    implements OneToOneActivityContract.OneToOneView, View.OnClickListener, TextWatcher, ActionMode.Callback {

  /**
   * Static, so one value is shared by every instance; the block, report and unblock actions pass
   * this rather than the per-instance contactUid.
   */
  public static String contactId;

  @BindView(R.id.beldetro_toolbar)
  Toolbar toolbar;

  @BindView(R.id.title)
  TextView toolbarTitle;

  @BindView(R.id.subTitle)
  TextView toolbarSubTitle;

  @BindView(R.id.tv_toolbar_online_indicator)
  TextView toolbarOnlineIndicarot;

  @BindView(R.id.rl_titlecontainer)
  RelativeLayout rlTitleContainer;

  @BindView(R.id.rvChatMessages)
  RecyclerView messageRecyclerView;

  @BindView(R.id.blockBanner)
  RelativeLayout rvBanner;

  @BindView(R.id.iv_attchment)
  ImageButton ivAttchament;

  @BindView(R.id.buttonSendMessage)
  ImageView sendButton;

  @BindView(R.id.contact_pic)
  CircleImageView contactPic;

  @BindView(R.id.editTextChatMessage)
  EditText messageField;

  @BindView(R.id.tvBlock)
  TextView tvBanner;

  /**
   * Built on first use by showPopUp and reused after that; onCreate resets it so each new activity
   * builds its own.
   */
  private AttachmentTypeSelector attachmentTypeSelector;
  private OneToOneAdapter oneToOneAdapter;
  private LinearLayoutManager linearLayoutManager;
  private String contactUid;
  private String contactName;
  private String ownerUid;
  /**
   * Message chosen by a long press; the action mode reads it to pick its visible items, and edit
   * and delete act on it.
   */
  private BaseMessage baseMessage;
  /**
   * Incoming messages that arrived while the list sat away from the newest end; addMessage and the
   * new-message button set it back to zero.
   */
  private long newMessageCount;
  public static final String[] RECORD_PERMISSION = new String[]{
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
  };

  /**
   * True between choosing Edit in the action mode and sending the edited text; while it is set,
   * the send button edits baseMessage instead of sending a new message.
   */
  private boolean isEditMessage;
  /**
   * Launcher for the image picker used by the gallery and camera attachment types; it is
   * registered during onCreate, as AndroidX requires before the activity starts.
   */
  private ActivityResultLauncher<Intent> launcher;

  /**
   * The uid travels in the "uid" extra of the intent that initViewComponent later passes to the
   * presenter's handleIntent.
   */
  public static Intent newIntent(@NonNull Context context, @NonNull String uid) {
    Intent intent = new Intent(context, OneToOneChatActivity.class);
    intent.putExtra("uid", uid);
    return intent;
  }

  /**
   * Builds a single dot whose colour is the given value, e.g. "#00FF00" becomes "<font
   * color='#00FF00'>●</font>"; a null or empty colour gives a plain dot in the view's own text
   * colour.
   */
  public static Spanned formatUserOnlineStatus(@Nullable String onlineIndicatorColor) {
    String dot = "●";
    if (TextUtils.isEmpty(onlineIndicatorColor)) {
      dot = "●";
    } else {
      dot = "<font color='" + onlineIndicatorColor + "'>●</font>";
    }
    // The two-argument fromHtml with a mode flag exists only from API 24; older devices fall back
    // to the single-argument overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return Html.fromHtml(dot, Html.FROM_HTML_MODE_COMPACT);
    } else {
      return Html.fromHtml(dot);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Cleared so showPopUp creates a selector bound to this activity.
    attachmentTypeSelector = null;
    // Must follow super.onCreate, because it uses the bound views and mPresenter.
    initViewComponent();
  }

  @NonNull
  @Override
  protected OneToOneActivityContract.OneToOnePresenter getPresenterInstance() {
    return new OneToOneActivityPresenter(contactUid);
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.activity_one_to_one_chat;
  }

  private void initViewComponent() {
    ivAttchament.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    rvBanner.setOnClickListener(this);
    messageField.addTextChangedListener(this);
    messageField.setTypeface(FontUtils.openSansRegular);
    // Returning false leaves the IME action unconsumed, so the keyboard's default handling still
    // runs after the send.
    messageField.setOnEditorActionListener((v, actionId, event) -> {
      if (EditorInfo.IME_ACTION_SEND == actionId) {
        performSendMessage();
      }
      return false;
    });

    linearLayoutManager = new LinearLayoutManager(this);
    // With reverse layout, adapter position 0 sits at the bottom edge, which is why
    // scrollListToTheBottom scrolls to position 0.
    linearLayoutManager.setReverseLayout(true);
    messageRecyclerView.setLayoutManager(linearLayoutManager);

    // The adapter gets the current user's id so it can tell the user's own messages from the
    // contact's.
    oneToOneAdapter = new OneToOneAdapter(OneToOneChatActivity.this, BeldeTroHelper.getUserId());
    messageRecyclerView.setAdapter(oneToOneAdapter);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("");

    rlTitleContainer.setOnClickListener(this);

    toolbarTitle.setTypeface(FontUtils.robotoMedium);

    toolbarSubTitle.setTypeface(FontUtils.robotoRegular);
    toolbarSubTitle.setSelected(true);
    AnimationUtils.loadAnimation(this, R.anim.animate);
    AnimationUtils.loadAnimation(this, R.anim.gone_animation);

    // The intent and context reach the presenter before any history fetch in this method.
    mPresenter.handleIntent(getIntent());
    mPresenter.setContext(this);
    mPresenter.getOwnerDetail();
    // Without an item animator, inserted and updated rows appear without change animations.
    messageRecyclerView.setItemAnimator(null);

    // View.setOnScrollChangeListener needs API 23; older devices use a RecyclerView listener that
    // only fires on scroll-state changes and also marks the toolbar selected whenever the list can
    // still scroll up.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      setScrollListener();
    } else {
      messageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
          if (linearLayoutManager.findFirstVisibleItemPosition() <= 15) {
            mPresenter.fetchPreviousMessages();
          }
          toolbar.setSelected(messageRecyclerView.canScrollVertically(-1));
        }
      });
    }

    // The first page is requested unconditionally; the scroll listeners request further pages when
    // the first visible position drops below about 15.
    mPresenter.fetchPreviousMessages();

    // Each time the keyboard opens or closes, the list scrolls to the bottom after 300 ms, so the
    // newest messages stay visible.
    KeyboardVisibilityEvent.setEventListener(this,
        isOpen -> {
          messageRecyclerView.postDelayed(this::scrollListToTheBottom, 300);
        });

    // Gallery and camera picks both return here, so a successful result with data goes to
    // handleGalleryMedia with the current contactUid; result code 64 only logs the picker's error
    // text.
    this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> {
          if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
              AttachmentHelper.handleGalleryMedia(OneToOneChatActivity.this,
                  (OneToOneActivityContract.OneToOnePresenter) mPresenter,
                  result.getData(), contactUid);
            }
          } else if (result.getResultCode() == 64) {
            Log.e("OneToOneChatActivity", "onCreate: "
                + ImagePicker.Companion.getError(result.getData()));
          }
        });
  }

  /**
   * No-op until the adapter exists; otherwise it does the same as scrollListToTheBottom.
   */
  private void scrollToBottom() {
    if (oneToOneAdapter == null) {
      return;
    }
    scrollListToTheBottom();
  }

  /**
   * Fires on every scroll change, so fetchPreviousMessages can be called many times in one fling
   * while the first visible position stays under 15.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  private void setScrollListener() {
    messageRecyclerView.setOnScrollChangeListener(
        (View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
          if (linearLayoutManager.findFirstVisibleItemPosition() < 15) {
            mPresenter.fetchPreviousMessages();
          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with setContext(this) in initViewComponent, so the presenter holds no context after
    // this activity is destroyed.
    mPresenter.setContext(null);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.one_to_one_chat_menu, menu);
    return true;
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every item still falls through to the superclass, whose result is returned.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        finish();
        break;

      case R.id.action_block:
        mPresenter.blockUser(contactId);
        break;

      case R.id.action_report:
        mPresenter.reportUser(contactName, contactId);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Type ids come from AttachmentTypeSelector: 1 picks from the gallery, 5 uses the camera, 9
   * sends a location, and any other id does nothing. Both image types crop to an oval within 1024
   * by 1024, and their results arrive in the launcher callback.
   */
  private void addAttachment(int typeId) {
    String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    switch (typeId) {
      case 1:
        launcher.launch(
            ImagePicker.Companion.with(this)
                .crop()
                .cropOval()
                .galleryOnly()
                .maxResultSize(1024, 1024, true)
                .createIntent());
        break;
      case 5:
        launcher.launch(
            ImagePicker.Companion.with(this)
                .crop()
                .cropOval()
                .cameraOnly()
                .maxResultSize(1024, 1024, true)
                .createIntent());
        break;

      case 9:
        if (CCPermissionHelper.hasPermissions(this, permission)) {
          AttachmentHelper.sendLocation(contactUid, "custom",
              mPresenter);
        } else {
          // The request code equals the type id, so onRequestPermissionsResult's case 9 resumes
          // the location send once permission is granted.
          CCPermissionHelper.requestPermissions(this, permission, 9);
        }
        break;
    }
  }


  /**
   * Request codes mirror the attachment type ids. On a grant, case 1 opens a file chooser and case
   * 5 a capture, and both send their results to onActivityResult under the same code; case 5 needs
   * the first two permissions granted; any refusal only shows a toast.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 1:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          AttachmentHelper.selectMedia(this, "*/*",
              StringContract.IntentStrings.EXTRA_MIME_TYPE,
              1);
        } else {
          showToastNoPermission();
        }
        break;
      case 5:
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
          AttachmentHelper.captureImage(this, 5);
        } else {
          showToastNoPermission();
        }
        break;
      case 9:
        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          AttachmentHelper.sendLocation(contactUid, "custom",
              mPresenter);
        } else {
          showToastNoPermission();
        }
        break;
    }
  }


  /**
   * Listeners are added again on every resume because onPause removes them, so they are active
   * only while the screen is in the foreground; the refresh runs after they are attached.
   */
  @Override
  protected void onResume() {
    super.onResume();
    mPresenter.unblockCurrentUserInBeldeTroIfHeIsNotBlocked();
    mPresenter.addPresenceListener(getString(R.string.presenceListener));
    mPresenter.addMessageReceiveListener(this.contactUid);
    mPresenter.refreshMessages();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops any media the adapter is playing before the screen leaves the foreground.
    if (oneToOneAdapter != null) {
      oneToOneAdapter.stopPlayer();
    }
    mPresenter.removeMessageLisenter(getString(R.string.message_listener_one_to_one));
    mPresenter.removePresenceListener(getString(R.string.presenceListener));
    mPresenter.removeCallListener("OneToOneChatActivity");
  }

  @Override
  protected void onStop() {
    super.onStop();
  }


  /**
   * Only results from the legacy request codes 1 and 5 are handled, and only when they succeed and
   * carry data; the profile screen's code 3453 and any other code are ignored.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK && data != null && mPresenter != null) {
      switch (requestCode) {
        case 1:
          AttachmentHelper.handlefile(
              this,
              "*/*",
              (OneToOneActivityContract.OneToOnePresenter) mPresenter, data,
              contactUid);
          break;
        case 5:
          AttachmentHelper.handleCameraImage(this,
              (OneToOneActivityContract.OneToOnePresenter) mPresenter, data,
              contactUid);
          break;

      }
    }
  }


  private void showToastNoPermission() {
    Toast.makeText(this, "PERMISSION NOT GRANTED", Toast.LENGTH_SHORT).show();
  }

  /**
   * An empty list leaves the adapter unchanged.
   */
  @Override
  public void appendMessages(@NonNull List<BaseMessage> messages) {
    if (!messages.isEmpty()) {
      oneToOneAdapter.appendItems(messages);
    }
    oneToOneAdapter.getItemCount();
  }

  /**
   * After the insert, the count is cleared when the new last item is within 5 rows of the last
   * visible one. With 40 items and the last visible row at 37, 39 - 37 = 2, so the count resets;
   * with the last visible row at 20, 19 ≥ 5, so it keeps growing. Nothing happens before the
   * adapter exists.
   */
  @Override
  public void addMessage(BaseMessage baseMessage) {
    if (oneToOneAdapter != null) {
      newMessageCount++;
      oneToOneAdapter.addMessage(baseMessage);
      int itemPosition = oneToOneAdapter.getItemCount() - 1;
      if (itemPosition - linearLayoutManager.findLastVisibleItemPosition() < 5) {
        newMessageCount = 0;
      }

    }
  }

  @Override
  public void setOwnerDetail(User user) {
    // Kept for the action mode, which compares each sender's uid with it.
    ownerUid = user.getUid();

  }

  @Override
  public void setTitle(String name) {
    toolbarTitle.setText(name);
    // Kept as the action-mode title and as the name passed to reportUser.
    contactName = name;
  }

  @Override
  public void addSendMessage(BaseMessage message) {
    // Messages the user sends are added without touching newMessageCount.
    oneToOneAdapter.addMessage(message);
  }

  @Override
  public void setContactUid(String contactUid) {
    this.contactUid = contactUid;
  }


  /**
   * With a URL, the presenter loads the picture into contactPic. With null, a placeholder bitmap
   * is drawn from the default avatar over a colour from ColorUtils; if that fails, the trace is
   * printed and the current image stays.
   */
  @Override
  public void setAvatar(String url) {
    if (url != null) {
      this.mPresenter.setContactPic(OneToOneChatActivity.this, url, contactPic);
    } else {
      Drawable drawable = getResources().getDrawable(R.drawable.default_avatar);
      try {
        Bitmap img = MediaUtils.getPlaceholderImage(
            OneToOneChatActivity.this, drawable);
        contactPic.setCircleBackgroundColor(ColorUtils.getMaterialColor(OneToOneChatActivity.this));
        contactPic.setImageBitmap(img);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void setPresence(String onlineStatus) {
    // The presence value is used as the dot's colour, so it passes straight through
    // formatUserOnlineStatus.
    toolbarOnlineIndicarot.setText(formatUserOnlineStatus(onlineStatus));
  }

  @Override
  public void setMessageDelivered(MessageReceipt messageReceipt) {
    if (oneToOneAdapter != null) {
      oneToOneAdapter.setMessageDelivered(messageReceipt);
    }
  }

  @Override
  public void onMessageRead(MessageReceipt messageReceipt) {
    if (oneToOneAdapter != null) {
      oneToOneAdapter.setMessageRead(messageReceipt);
    }
  }

  @Override
  public void hideBanner() {
    rvBanner.setVisibility(View.GONE);
  }

  @Override
  public void showBanner() {
    rvBanner.setVisibility(View.VISIBLE);
  }

  /**
   * The title area opens the contact's profile, the send button sends or edits, the block banner
   * asks to unblock, and the new-message button clears the counter and jumps to the bottom.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_attchment:
        showPopUp();
        break;

      case R.id.rl_titlecontainer:
        Intent intent = ProfileActivity.getIntent(this.getContext(), contactUid);
        startActivityForResult(intent, 3453);
        break;
      // Single click
      case R.id.buttonSendMessage:
        performSendMessage();
        break;

      case R.id.blockBanner:
        mPresenter.unBlockUser(contactId, this);
        break;

      case R.id.btn_new_message:
        newMessageCount = 0;
        scrollToBottom();
        break;
    }
  }

  /**
   * The text is trimmed first, so "  hi " is sent as "hi" and whitespace alone does nothing. In
   * normal mode the typing indicator ends before the text is sent. In edit mode the stored
   * baseMessage gets the new text and edit mode ends. The field is cleared in both cases.
   */
  private void performSendMessage() {
    if (messageField == null) {
      return;
    }
    String textMessage = messageField.getText().toString().trim();
    if (!TextUtils.isEmpty(textMessage) && !isEditMessage) {
      mPresenter.endTypingIndicator(contactUid);
      mPresenter.sendTextMessage(textMessage);
      messageField.setText("");
    } else if (isEditMessage && !TextUtils.isEmpty(textMessage)) {
      isEditMessage = false;
      mPresenter.editMessage(baseMessage, textMessage);
      messageField.setText("");
    }
  }

  @Override
  public void setTyping() {

  }

  @Override
  public void endTyping() {

  }


  @Override
  public void scrollListToTheBottom() {
    // Nothing to scroll until an adapter is attached.
    if (messageRecyclerView.getAdapter() == null) {
      return;
    }
    messageRecyclerView.smoothScrollToPosition(0);
  }


  /**
   * Every change that leaves text in the field sends a typing indicator again, so the presenter is
   * called on each keystroke; clearing the field only switches the send icon back.
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (messageField.getText().toString().length() > 0) {
      setEnabledSendMessage(true);
      mPresenter.sendTypingIndicator(contactUid);
    } else {
      setEnabledSendMessage(false);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  /**
   * Only the icon changes; the button stays clickable, and performSendMessage ignores empty text.
   */
  @Override
  public void setEnabledSendMessage(boolean isEnabled) {
    if (isEnabled) {
      sendButton.setImageResource(R.drawable.vector_ic_send_blue);
    } else {
      sendButton.setImageResource(R.drawable.vector_ic_send);
    }
  }


  /**
   * Forwards the selector's chosen type id to addAttachment.
   */
  private class AttachmentTypeListener implements AttachmentTypeSelector.AttachmentClickedListener {
    @Override
    public void onClick(int attachmentType) {
      addAttachment(attachmentType);
    }
  }

  @Override
  public Context getContext() {
    return this;
  }

  private void showPopUp() {
    if (attachmentTypeSelector == null) {
      attachmentTypeSelector = new AttachmentTypeSelector(this, new AttachmentTypeListener());
    }
    attachmentTypeSelector.show(this, ivAttchament);
  }

  /**
   * Opens the edit/delete action mode for a message the user long-pressed.
   */
  public void startMessageActions(BaseMessage message) {
    // Stored before the action mode starts, because onCreateActionMode reads it to decide which
    // items to show.
    baseMessage = message;
    startActionMode(this);
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    getMenuInflater().inflate(R.menu.action_mode, menu);
    mode.setTitle(this.contactName);
    // Info is always hidden. Delete shows only for the owner's own messages. Edit shows only for
    // the owner's own text messages. With no selected message, delete and edit both stay
    // visible.
    menu.findItem(R.id.info).setVisible(false);
    if (baseMessage != null) {
      // If ownerUid is still null because setOwnerDetail hasn't run yet, equals returns false, so
      // delete and edit are both hidden.
      if (!baseMessage.getSender().getUid().equals(ownerUid)) {
        menu.findItem(R.id.delete).setVisible(false);
      }
      if (!baseMessage.getSender().getUid().equals(ownerUid) || !baseMessage.getType()
          .equals("text")) {
        menu.findItem(R.id.edit).setVisible(false);
      }
    }

    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Returning false tells the framework the menu needs no update after it is created.
    return false;
  }

  @Override
  public void setDeletedMessage(BaseMessage baseMessage) {
    if (oneToOneAdapter != null) {
      oneToOneAdapter.deleteMessage(baseMessage);
    }
  }

  @Override
  public void setEditedMessage(BaseMessage baseMessage) {
    if (oneToOneAdapter != null) {
      oneToOneAdapter.setEditMessage(baseMessage);
    }
  }

  /**
   * A screenshot of the root view goes to the report dialog along with the user and the report
   * types; nothing is shown if the root view is null.
   */
  @Override
  public void openReportDialog(String userName, String userId,
      List<TypeModel> userReportTypeList) {
    if (mRootView != null) {
      Bitmap bitmap =
          Utils.createScreenshot(this, mRootView);
      ReportDialogFragment
          .newInstance(userName, userId, userReportTypeList, bitmap)
          .show(getSupportFragmentManager());
    }
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {

  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // The action mode closes before the chosen item is acted on. Edit sets edit mode and puts the
    // text of a TextMessage in the field; for any other message type the flag is still set but the
    // field is left as it was.
    mode.finish();
    int id = item.getItemId();
    switch (id) {
      case R.id.edit:
        isEditMessage = true;
        BaseMessage baseMessage = this.baseMessage;
        if (baseMessage instanceof TextMessage) {
          TextMessage textMessage = (TextMessage) baseMessage;
          messageField.setText(textMessage.getText());
        }
        break;
      case R.id.delete:
        mPresenter.deleteMessage(this.baseMessage);
        break;
    }
    return true;
  }

  @Override
  public void showError(@NonNull String error) {
    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showError(int errorRes) {
    // Resolves the string resource and shows it through the String overload.
    showError(getString(errorRes));
  }


}
