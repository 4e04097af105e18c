package com.beldetro.pro.core;

import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.helpers.Logger;
import com.beldetro.pro.repo.CurrentUserRepo;

/**
 * Tracks the state of the XMPP link ("connecting", "connected", "disconnected") and the id of the
 * last message received. While a logged-in user has no link, messages are polled over REST from
 * that id on; polling stops when the link is back.
 */
public class ConnectionController {

    private static final String TAG = "ConnectionController";
    private static ConnectionController connectionController;
    private volatile String connectionStatus = "disconnected";
    private volatile int lastReceivedMessageId = -1;

    private ConnectionController() {
    }

    public static synchronized ConnectionController getInstance() {
        if (connectionController == null)
            connectionController = new ConnectionController();
        return connectionController;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setLastReceivedMesssageId(int messageId) {
        lastReceivedMessageId = messageId;
    }

    public void onWSConnecting() {
        connectionStatus = "connecting";
    }

    public void onWSConnected() {
        connectionStatus = "connected";
        PollManager.getInstance().stopMessagePolling();
    }

    public void onWSReconnected() {
        onWSConnected();
    }

    public void onWSDisconnected() {
        connectionStatus = "disconnected";
        startPolling();
    }

    public void onWSReconnectingIn(int seconds) {
        Logger.error(TAG, "Reconnecting in " + seconds + " s");
    }

    public void onErrorConnectingWS(BeldeTroException e) {
        Logger.exception(TAG, e.getCode() + " : " + e.getMessage());
        onWSDisconnected();
    }

    /**
     * Without a known last message id, polling starts from now rather than from the beginning.
     */
    private synchronized void startPolling() {
        if (CurrentUserRepo.getCurrentUser() == null || PollManager.getInstance().isMessagePolling())
            return;
        if (lastReceivedMessageId < 0)
            lastReceivedMessageId = PreferenceHelper.getLastDeliveredMessageId();
        long timestamp = lastReceivedMessageId == 0 ? System.currentTimeMillis() / 1000 : 0;
        PollManager.getInstance().startMessagePolling(timestamp, lastReceivedMessageId, false, BeldeTro.messageReceivedListener);
    }
}
