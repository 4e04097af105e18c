package com.beldetro.pro.exceptions;

/**
 * Error reported by the SDK: a code (for example "ERR_UID_NOT_FOUND", as sent by the chat backend,
 * or the SDK's own "ERR_NETWORK", "ERROR_XMPP") and a readable message.
 */
public class BeldeTroException extends Exception {

    private final String code;

    public BeldeTroException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
