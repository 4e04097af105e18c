package com.beldetro.pro.models;

import org.json.JSONObject;

import java.io.File;

/**
 * An image, video, audio or file message. When sending, the file is uploaded with the message and
 * the backend answers with the attachment's URL.
 */
public class MediaMessage extends BaseMessage {

    private File file;
    private Attachment attachment;

    public MediaMessage() {
    }

    public MediaMessage(String receiverUid, File file, String messageType, String receiverType) {
        super(receiverUid, receiverType, "message", messageType);
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    @Override
    protected void readData(JSONObject data) {
        attachment = Attachment.fromJson(data.optJSONObject("attachment"));
    }
}
