package com.beldetro.pro.extensions;

/**
 * When a message was delivered, in seconds; a new element holds the current time.
 */
public class DeliveredAtExtensionElement extends TimeExtensionElement {

    public long getDeliveredAt() {
        return time;
    }

    public void setDeliveredAt(long deliveredAt) {
        time = deliveredAt;
    }

    @Override
    public String getElementName() {
        return "deliveredAt";
    }
}
