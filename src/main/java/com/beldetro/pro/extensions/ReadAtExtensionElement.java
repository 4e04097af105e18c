package com.beldetro.pro.extensions;

/**
 * When a message was read, in seconds; a new element holds the current time.
 */
public class ReadAtExtensionElement extends TimeExtensionElement {

    public long getReadAt() {
        return time;
    }

    public void setReadAt(long readAt) {
        time = readAt;
    }

    @Override
    public String getElementName() {
        return "readAt";
    }
}
