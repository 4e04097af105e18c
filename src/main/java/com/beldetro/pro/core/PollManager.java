/*
 * Keeps a singleton, created on first use, that runs a MessageTimerTask on a Timer at a fixed
 * rate. The first run is immediate and the period comes from pollingInterval. Each
 * startMessagePolling call sets the polling flag and creates a new timer and task.
 * stopMessagePolling clears the flag and cancels the current timer.
 */
package com.beldetro.pro.core;

import com.beldetro.pro.repo.SettingsRepo;

import java.util.Timer;

public class PollManager {

    private static final String TAG = "PollManager";
    private static final int DEFAULT_MESSAGE_POLLING_INTERVAL = 5000;

    private boolean isMessagePolling = false;
    private Timer messageFetchTimer;
    private MessageTimerTask messageTimerTask;
    private static PollManager pollManager;


    private PollManager() {

    }

    public static PollManager getInstance() {
        if (pollManager == null) {
            pollManager = new PollManager();
        }
        return pollManager;
    }


    public boolean isMessagePolling() {
        return isMessagePolling;
    }

    public void startMessagePolling(long timestamp, int messageId,boolean joinedGroupsOnly, final BeldeTro.MessageReceivedListener listener) {
        isMessagePolling = true;
        messageFetchTimer = new Timer();
        messageTimerTask = new MessageTimerTask(timestamp,messageId, listener);
        messageFetchTimer.scheduleAtFixedRate(messageTimerTask, 0, pollingInterval(SettingsRepo.getSettings()));
    }

    /** The settings' polling interval in ms, or 5000 without settings or for an interval of 0. */
    static int pollingInterval(Settings settings) {
        return settings != null && settings.getPollingInterval() != 0 ? settings.getPollingInterval() : DEFAULT_MESSAGE_POLLING_INTERVAL;
    }

    public void stopMessagePolling() {
        isMessagePolling = false;
        if (messageFetchTimer != null) {
            messageFetchTimer.cancel();
            messageFetchTimer.purge();
            // The singleton is dropped only when a timer existed. The next getInstance then builds
            // a new manager whose polling flag is false.
            pollManager = null;
        }
    }
}
