/*
 * Turns one BeldeTro conversation and the matching app user into a ConversationModel row. It works
 * out who sent the last message, the unread count and the last-message fields.
 */
package com.cytelio.thebroapp.mapper;

import com.cytelio.thebroapp.dataModel.ConversationModel;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.cytelio.thebroapp.util.beldetroUtil.BeldeTroHelper;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.Conversation;

public class MapperCometMessageToConversationModel {

    /**
     * Builds a list row from a BeldeTro conversation and the app's user. The avatar and presence
     * colour come from the app user; the name comes from BeldeTro.
     */
    public static ConversationModel map(Conversation conversation, User anotherUser) {
        ConversationModel conversationModel = new ConversationModel();
        // The id comes from getAnotherUserId, while the name below comes from the getAnotherUser
        // object.
        conversationModel.setAnotherUserId(BeldeTroHelper.getAnotherUserId(conversation));
        conversationModel.setAnotherUserAvatar(anotherUser.getAvatarUrl());

        final String nameFromBeldeTro = BeldeTroHelper.getAnotherUser(conversation).getName();

        conversationModel.setAnotherUserName(nameFromBeldeTro);
        conversationModel.setConversationId(conversation.getConversationId());
        conversationModel.setOnlineUserStatus(ProfileUtils.resolveColorByLastVisitTime(anotherUser.getAccessed()));

        // The last message counts as mine when its sender uid differs from the app user's id. For
        // example, partner id "42" with sender "42" gives false. With no last message the result
        // is also false.
        boolean isSentByMe = conversation.getLastMessage() != null
                && !conversation.getLastMessage().getSender().getUid().equals(anotherUser.getId());
        conversationModel.setSentByMe(isSentByMe);
        // A conversation whose last message is mine shows 0 unread; otherwise BeldeTro's count is
        // used, even when there is no last message.
        if (isSentByMe) {
            conversationModel.setUnreadMessageCount(0);
        } else {
            conversationModel.setUnreadMessageCount(conversation.getUnreadMessageCount());
        }

        BaseMessage lastMessage = conversation.getLastMessage();

        // Without a last message the sent-at, date, id and preview fields are left unset on the
        // model.
        if (lastMessage != null) {
            conversationModel.setLastMessageSentAt(lastMessage.getSentAt());
            conversationModel.setLastMessageDate(BeldeTroHelper.formatDateToRelativeFormat(lastMessage.getSentAt()));
            conversationModel.setLastMessageId(lastMessage.getId());
            conversationModel.setLastMessageTextPreview(BeldeTroHelper.getFullTextualPreviewForMessage(lastMessage, isSentByMe));
        }
        return conversationModel;
    }
}
