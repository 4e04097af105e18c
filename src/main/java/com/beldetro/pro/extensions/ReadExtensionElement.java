/*
 * The receiver-type accessors read and write the inherited type field, which is written as the
 * read element's type attribute.
 */
package com.beldetro.pro.extensions;

/**
 * Read receipt for a message.
 */
public class ReadExtensionElement extends ReceiptExtensionElement {

    public String getReceiverType() {
        return type;
    }

    public void setReceiverType(String receiverType) {
        this.type = receiverType;
    }

    @Override
    public String getElementName() {
        return "read";
    }
}
