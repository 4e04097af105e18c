package com.cytelio.thebroapp.contract;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.ui.activity.OneToOneChatActivity;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.MessageReceipt;
import com.beldetro.pro.models.User;

import java.io.File;
import java.util.List;

public interface OneToOneActivityContract {

    /**
     * View
     */
    interface OneToOneView extends BaseMvpView {

        void setTitle(String title);

        void setContactUid(String uid);

        void setAvatar(String url);

        void setPresence(String presence);

        void addMessage(BaseMessage message);

        void setTyping();

        void addSendMessage(BaseMessage textMessage);

        void setEnabledSendMessage(boolean enabled);

        void scrollListToTheBottom();

        void setEditedMessage(BaseMessage message);

        void setDeletedMessage(BaseMessage message);

        void hideBanner();

        void showBanner();

        void endTyping();

        void setOwnerDetail(User user);

        void appendMessages(List<BaseMessage> messages);

        /**
         * Issues are handed over ready-made, so the dialog only shows the given list.
         */
        void openReportDialog(String uid, String name, List<TypeModel> issues);

        /**
         * Delivered and read receipts come through separate callbacks, so the view updates each
         * state on its own.
         */
        void setMessageDelivered(MessageReceipt messageReceipt);

        void onMessageRead(MessageReceipt messageReceipt);
    }

    /**
     * Presenter
     */
    interface OneToOnePresenter extends BaseMvpPresenter<OneToOneView>{

        /**
         * Each listener added here has a matching remove call below; callers pair them when the
         * chat screen closes.
         */
        void addMessageReceiveListener(String receiverUid);

        void setContext(Context context);

        void getOwnerDetail();

        /**
         * Takes the activity and the target ImageView directly, so the picture load is bound to
         * that screen and view.
         */
        void setContactPic(OneToOneChatActivity activity, String url, ImageView contactPic);

        void addPresenceListener(String listenerId);

        void sendTextMessage(String body);

        void editMessage(BaseMessage baseMessage, String editBody);

        void deleteMessage(BaseMessage baseMessage);

        void fetchPreviousMessages();

        void blockUser(String blockUser);

        /**
         * Unlike blockUser, this also needs a Context passed in at call time.
         */
        void unBlockUser(String userId,Context context);

        void sendTypingIndicator(String contact);

        void endTypingIndicator(String contact);

        void reportUser(String userToReport, String issue);

        void removePresenceListener(String listenerId);

        void removeMessageLisenter(String listenerId);

        void removeCallListener(String tag);

        void refreshMessages();

        /*
         *
         * Check if this users isn't the user you are trying to unblock and also not relevant to the conversation then the
         * state of the current user is changed to unblocked on beldetro when you open a oneonechat screen.
         * */
        void unblockCurrentUserInBeldeTroIfHeIsNotBlocked();

        //Take the user to chat screen if coming from noti
        void handleIntent(Intent intent);

        /**
         * The attachment sends AttachmentHelper calls; messageType is "image", "video", "audio" or
         * "file".
         */
        void sendMediaMessage(File file, String receiverUid, String messageType);

        void sendLocationMessage(String messageId);
    }


}
