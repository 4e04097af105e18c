/*
 * Builds an attachment from the backend's attachment JSON, as MediaMessage's readData passes it.
 * fromJson is the only place the private fields are filled, and there are no setters afterwards.
 */
package com.beldetro.pro.models;

import org.json.JSONObject;

/**
 * A media message's uploaded file, as the backend describes it (url, name, extension, mimeType).
 */
public class Attachment {

    private String fileUrl;
    private String fileName;
    private String fileExtension;
    private String fileMimeType;

    public String getFileMimeType() {
        return fileMimeType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public static Attachment fromJson(JSONObject json) {
        if (json == null)
            return null;
        Attachment attachment = new Attachment();
        attachment.fileUrl = json.optString("url", null);
        attachment.fileName = json.optString("name", null);
        attachment.fileExtension = json.optString("extension", null);
        // Url, name and extension stay null when absent, but a missing mimeType becomes an empty
        // string, so string tests on it need no null check.
        attachment.fileMimeType = json.optString("mimeType", "");
        return attachment;
    }
}
