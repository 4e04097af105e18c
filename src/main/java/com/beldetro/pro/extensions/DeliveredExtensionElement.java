/*
 * The inherited toXML writes this as an empty delivered element, and setType fills the type
 * attribute.
 */
package com.beldetro.pro.extensions;

/**
 * Delivery receipt for a message.
 */
public class DeliveredExtensionElement extends ReceiptExtensionElement {

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getElementName() {
        return "delivered";
    }
}
