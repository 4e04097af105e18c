/*
 * A lazily created singleton that starts a single daemon timer when the first listener is added.
 * After a 30 s delay the timer checks every 30 s whether the XMPP service reports a connection.
 * The reachable flag carries the last result from one tick to the next, so listeners hear about a
 * reconnection only on a change from false to true. A tick does nothing while no user is logged
 * in.
 */
package com.beldetro.pro.core;

import com.beldetro.pro.repo.CurrentUserRepo;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Pings the XMPP server every 30 s while a user is logged in. Each unanswered ping reports
 * onDisconnected (so the transport retries); the first answered ping after that reports
 * onReconnected.
 */
public class PingController {

    private static final long PING_INTERVAL_MS = 30000;
    private static PingController pingController;
    /**
     * Copy-on-write lets a listener be added while the timer thread iterates; adding the same
     * listener twice keeps one entry.
     */
    private final Set<PingConnectionStateListener> listeners = new CopyOnWriteArraySet<>();
    private Timer timer;
    /**
     * Starts true, so a connected first tick does not report onReconnected.
     */
    private boolean reachable = true;

    private PingController() {
    }

    public static synchronized PingController getInstance() {
        if (pingController == null)
            pingController = new PingController();
        return pingController;
    }

    public synchronized void addPingListener(PingConnectionStateListener listener) {
        listeners.add(listener);
        // Checked under the instance lock, so only one timer is ever created however many
        // listeners are added.
        if (timer == null) {
            // A daemon thread, so the timer does not keep the process alive.
            timer = new Timer("BeldeTroPing", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ping();
                }
            }, PING_INTERVAL_MS, PING_INTERVAL_MS);
        }
    }

    private void ping() {
        // While no user is logged in, reachable keeps its last value.
        if (CurrentUserRepo.getCurrentUser() == null)
            return;
        boolean answered = XMPPConnectionService.getInstance().isConnected();
        boolean wasReachable = reachable;
        // Updated before notifying. For example, ticks reading false, false, true send
        // onDisconnected twice and then onReconnected once.
        reachable = answered;
        for (PingConnectionStateListener listener : listeners) {
            if (!answered)
                listener.onDisconnected();
            else if (!wasReachable)
                listener.onReconnected();
        }
    }

    public interface PingConnectionStateListener {
        void onDisconnected();

        void onReconnected();
    }
}
