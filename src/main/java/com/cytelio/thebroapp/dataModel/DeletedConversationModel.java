/*
 * Deprecated Realm and Gson record of a deleted conversation: ids, the other user, a delivery time
 * and the last message id. It declares no primary key and no accessors.
 */
package com.cytelio.thebroapp.dataModel;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

@Deprecated
public class DeletedConversationModel extends RealmObject {

    @SerializedName("id")
    private long id;
    @SerializedName("conversation_id")
    private String conversationId;
    @SerializedName("interlocutorUserId")
    private String interlocutorUserId;
    @SerializedName("deliveredAt")
    private long deliveredAt;
    @SerializedName("lastMessageId")
    private long lastMessageId;

    /**
     * Public no-argument constructor that Realm requires on model classes.
     */
    public DeletedConversationModel() {
    }


}
