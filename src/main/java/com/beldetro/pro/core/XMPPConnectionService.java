/*
 * Owns one Smack XMPP-over-TCP connection and everything the SDK does over it.
 * createXMPPConnection builds the connection and registers custom stanza providers. XMPPInit
 * connects and logs in on a worker thread. After authentication, postAuthenticationSetup sends
 * presence, enables carbons and reconnection, attaches filter/listener pairs and joins groups.
 * Incoming stanzas are parsed into model objects and handed to the single message, presence,
 * receipt and typing listeners the app registers. Outgoing typing, receipt and group presence
 * stanzas are skipped while throttled, polling or in HIGH_VOL mode. The static wsState and
 * connectedListenerMap are shared by ping, network and Smack callbacks, and init must run before
 * getInstance.
 */
package com.beldetro.pro.core;

import android.content.Context;

import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.extensions.ComposingElement;
import com.beldetro.pro.extensions.DeliveredAtExtensionElement;
import com.beldetro.pro.extensions.DeliveredAtExtensionProvider;
import com.beldetro.pro.extensions.DeliveredExtensionElement;
import com.beldetro.pro.extensions.DeliveredExtensionProvider;
import com.beldetro.pro.extensions.PausedElement;
import com.beldetro.pro.extensions.ReadAtExtensionElement;
import com.beldetro.pro.extensions.ReadAtExtensionProvider;
import com.beldetro.pro.extensions.ReadExtensionElement;
import com.beldetro.pro.extensions.ReadExtensionProvider;
import com.beldetro.pro.extensions.UserExtensionElement;
import com.beldetro.pro.extensions.UserExtensionProvider;
import com.beldetro.pro.filters.CarbonGroupJoinFilter;
import com.beldetro.pro.filters.ChatStatesFilter;
import com.beldetro.pro.filters.ConflictIQFilter;
import com.beldetro.pro.filters.MessageDataFilter;
import com.beldetro.pro.filters.PresenceDataFilter;
import com.beldetro.pro.filters.PubSubDataFilter;
import com.beldetro.pro.filters.ReceiptsFilter;
import com.beldetro.pro.filters.SettingsFilter;
import com.beldetro.pro.helpers.Logger;
import com.beldetro.pro.listeners.CarbonGroupJoinListener;
import com.beldetro.pro.listeners.ChatStatesMessageListener;
import com.beldetro.pro.listeners.ConflicIQListener;
import com.beldetro.pro.listeners.MessageDataListener;
import com.beldetro.pro.listeners.PresenceUpdatedListener;
import com.beldetro.pro.listeners.PubSubDataListener;
import com.beldetro.pro.listeners.ReceiptsListener;
import com.beldetro.pro.listeners.SettingsListener;
import com.beldetro.pro.models.Action;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.CurrentUser;
import com.beldetro.pro.models.Group;
import com.beldetro.pro.models.MessageReceipt;
import com.beldetro.pro.models.TypingIndicator;
import com.beldetro.pro.models.User;
import com.beldetro.pro.models.UserPresence;
import com.beldetro.pro.repo.CurrentUserRepo;
import com.beldetro.pro.repo.SettingsRepo;
import com.beldetro.pro.utils.BeldeTroUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.carbons.provider.CarbonManagerProvider;
import org.jivesoftware.smackx.forward.provider.ForwardedProvider;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONObject;

/**
 * Process-wide singleton created by init and returned by getInstance. Most of its state is static,
 * so a new instance would still share wsState, context, appSettings and the reconnect interval.
 */
public class XMPPConnectionService {

    public static final String TAG = "XMPPConnectionService";
    /**
     * Values of wsState. NOT_CONNECTED is set after a failed connect, login or setup. CONNECTING
     * is set while XMPPInit's thread runs. CONNECTED is set after authentication or a Smack
     * reconnection. DISCONNECTED is set after an error close or a lost ping. checkStateAndConnect
     * starts a new attempt only from NOT_CONNECTED or DISCONNECTED.
     */
    private static final int WS_STATE_NOT_CONNECTED = 0;
    private static final int WS_STATE_CONNECTING = 1;
    private static final int WS_STATE_CONNECTED = 2;
    private static final int WS_STATE_DISCONNECTED = 3;
    /**
     * Passed to setPacketReplyTimeout, which Smack reads in milliseconds. Every blocking round
     * trip here (vCard loads, pings, room listing, pubsub subscribe) can wait up to ten seconds.
     */
    private static final int XMPP_CONNECTION_TIMEOUT = 10000;
    /**
     * Application context stored by init. joinGroup and leaveGroup use it to build the full JID,
     * and onNetworkChanged uses it to check the network.
     */
    private static Context context;
    /**
     * Becomes true once postAuthenticationSetup has turned on automatic reconnection. It returns
     * to false when the ping controller reports a disconnect. While it is true, onNetworkChanged
     * leaves reconnection to Smack.
     */
    private static boolean isConnectedOnce = false;
    private static XMPPConnectionService xmppConnectionService;
    /**
     * Replaced on every createXMPPConnection call. Listeners, managers and providers set up on an
     * older connection do not follow it to the new one.
     */
    private AbstractXMPPConnection connection;
    private PresenceChangedListener presenceChangedListener;
    private BeldeTro.MessageReceivedListener messageReceivedListener;
    private MessageReceiptsListener messageReceiptsListener;
    private TypingListener typingListener;
    /**
     * Deferred actions to replay on the next authentication, keyed by operation name. A second
     * deferral under the same key replaces the first, so only the latest pending call per key
     * survives. Each entry removes itself after running. Because ConcurrentHashMap iterators are
     * weakly consistent, that removal during iteration in authenticated() does not throw.
     */
    private ConcurrentHashMap<String, SmackConnectedListener> connectedListenerMap = new ConcurrentHashMap<>();
    /**
     * Written from the XMPPInit worker thread, Smack connection callbacks and ping callbacks. It
     * is read through getWsState by other classes.
     */
    private static int wsState;
    private XMPPLoginListener xmppLoginListener;
    /**
     * Static, so the assignment this.appSettings inside XMPPInit overwrites the same field that
     * init sets.
     */
    private static AppSettings appSettings;
    /**
     * Serves as both the starting fixed reconnect delay in seconds and the number of failures that
     * trigger the next step. It is also the step size added to the delay.
     */
    private static final int XMPP_RECONNECT_INITIAL_INTERVAL = 3;
    private static final int XMPP_RECONNECT_MAX_INTERVAL = 15;
    /**
     * Current reconnect delay in seconds. It grows by steps of three up to the fifteen-second cap
     * in reconnectionFailed and returns to three in reconnectionSuccessful.
     */
    private static int XMPP_RECONNECT_CURRENT_INTERVAL = 3;
    /**
     * Counts reconnection failures since the last step up. It starts at 1 and is reset to 1 after
     * each step up and after each successful reconnection.
     */
    private int XMPP_RECONNECT_NUMER_OF_ATTEMPTS = 1;


    /**
     * Used only in the FRIENDS subscription mode. The raw presence XML is parsed, and the sender's
     * profile is fetched with a blocking vCard request for the bare JID. The presence status and
     * last-active time are copied onto the profile before notifying. presenceChangedListener must
     * already be registered because it is called without a null check. Only the three listed Smack
     * exceptions are caught and logged.
     */
    private PresenceUpdatedListener presenceUpdatedListener = new PresenceUpdatedListener() {
        @Override
        public void onPresenceUpdated(String xml) {
            try {
                UserPresence userPresence = UserPresence.fromXml(xml);
                VCard vCard = VCardManager.getInstanceFor(connection).loadVCard(BeldeTroUtils.getJIDWithoutResource(userPresence.getJid()));
                User user = BeldeTroUtils.getuserFromVCard(vCard);
                user.setStatus(userPresence.getStatus());
                user.setLastActiveAt(userPresence.getLastActiveAt());
                presenceChangedListener.onUserPresenceChanged(user, null);
            } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
                Logger.error("onPresenceUpdated Exception : " + e.getMessage());
            }
        }
    };

    /**
     * Handles each incoming chat message. The JSON is parsed into a BaseMessage, and its id is
     * recorded in preferences and the connection controller before anything else, so later
     * failures do not lose the id. The message may trigger a group join and a delivered receipt
     * before it reaches messageReceivedListener. Any exception, including one thrown by the app's
     * listener, is only logged.
     */
    private MessageDataListener messageDataListener = new MessageDataListener() {
        @Override
        public void onMessageReceived(String message) {
            Logger.error("Message Received : " + message);
            try {
                JSONObject pubsubItem = new JSONObject(message);
                BaseMessage baseMessage = MessageHelper.processMessage(pubsubItem);
                PreferenceHelper.saveLastDeliveredMessageId(baseMessage.getId());
                ConnectionController.getInstance().setLastReceivedMesssageId(baseMessage.getId());

                // When the logged-in user is added to a group, the group's MUC room is joined at
                // once so its messages start arriving without a reconnect. For "added" actions,
                // the casts assume actionOn is a User and actionFor is a Group; any
                // ClassCastException falls to the catch below.
                if(baseMessage instanceof Action && ((Action) baseMessage).getAction().equalsIgnoreCase("added") && ((User)((Action) baseMessage).getActionOn()).getUid().equalsIgnoreCase(BeldeTro.getLoggedInUser().getUid())){
                    joinGroup(BeldeTroUtils.getFullMUCJid(((Group)((Action) baseMessage).getActionFor()).getGuid()));
                }

                // Delivered receipts are sent only for messages the logged-in user did not send.
                // The receipt target depends on the receiver type. For a group message it is the
                // group uid (receiverUid). For a one-to-one message it is the sender's uid,
                // because the receiver is the logged-in user.
                if(!baseMessage.getSender().getUid().equalsIgnoreCase(BeldeTro.getLoggedInUser().getUid()))
                    markAsDelivered(baseMessage.getId(), baseMessage.getReceiverType().equalsIgnoreCase("group") ? baseMessage.getReceiverUid(): baseMessage.getSender().getUid(), baseMessage.getReceiverType());

                messageReceivedListener.onMessageReceived(baseMessage);
            } catch (Exception e) {
                Logger.error("Message parsing Exception : " + e.getMessage());
            }
        }
    };

    /**
     * Handles presence items published to subscribed pubsub nodes (ALL_USERS and ROLES modes). The
     * JSON item is parsed into a User, and the status "available" is renamed to "online". Any
     * other status is passed through unchanged, and both branches notify presenceChangedListener.
     */
    private PubSubDataListener pubSubDataListener = new PubSubDataListener() {
        @Override
        public void onPubSubDataReceived(String pubsubItem) {
            Logger.error(TAG, pubsubItem);
            User user = User.fromJson(pubsubItem);
            if (user.getStatus().equalsIgnoreCase("available")) {
                user.setStatus("online");
                presenceChangedListener.onUserPresenceChanged(user, null);
            } else {
                presenceChangedListener.onUserPresenceChanged(user, null);
            }
        }
    };

    /**
     * Turns composing and paused chat-state messages into TypingIndicator events carrying the
     * receiver id, type and metadata. Any failure, including one thrown by the app's typing
     * listener, is only logged.
     */
    private ChatStatesMessageListener chatStatesMessageListener = new ChatStatesMessageListener() {

        @Override
        public void onTypingStarted(String from, User user, String id, String type, JSONObject metadata) {
            Logger.error(TAG, "Typing started...!!!");
            try {
                TypingIndicator typingIndicator = new TypingIndicator(id, type, metadata);
                // The sender arrives as null when the stanza has no user extension. In that case
                // the profile is rebuilt from a blocking vCard load for the bare sender JID.
                if (user == null) {
                    VCard vCard = VCardManager.getInstanceFor(connection).loadVCard(BeldeTroUtils.getJIDWithoutResource(from));
                    user = BeldeTroUtils.getuserFromVCard(vCard);
                }
                typingIndicator.setSender(user);

                typingListener.onUserTypingStart(typingIndicator);
            } catch (Exception e) {
                Logger.error("Chat States Listener Exception onTypingStarted : " + e.getMessage());
            }
        }

        @Override
        public void onTypingStopped(String from, User user, String id, String type, JSONObject metadata) {
            Logger.error(TAG, "Typing stopped...!!!");
            try {
                TypingIndicator typingIndicator = new TypingIndicator(id, type, metadata);
                if (user == null) {
                    VCard vCard = VCardManager.getInstanceFor(connection).loadVCard(BeldeTroUtils.getJIDWithoutResource(from));
                    user = BeldeTroUtils.getuserFromVCard(vCard);
                }
                typingIndicator.setSender(user);
                typingListener.onUserTypingEnd(typingIndicator);
            } catch (Exception e) {
                Logger.error("Chat States Exception onTypingStopped : " + e.getMessage());
            }
        }
    };

    /**
     * Builds a MessageReceipt from a delivered or read stanza. The XMPP-form message id is
     * converted back to the numeric id that markAsDelivered and markAsRead encoded. If the user
     * extension is missing, the sender comes from a vCard load.
     */
    private ReceiptsListener receiptsListener = new ReceiptsListener() {
        @Override
        public void onMessageReceiptReceived(String messageId, String fromJid, User user, String id, String receiptsType, long timeStamp, String status) {
            MessageReceipt messageReceipt = new MessageReceipt();
            try {
                messageReceipt.setMessageId(BeldeTroUtils.getMessageIdFromXmppId(messageId));
                messageReceipt.setReceivertype(receiptsType);
                messageReceipt.setReceiverId(id);

                // The status chooses which timestamp is set. With "delivered", both timestamp and
                // deliveredAt get timeStamp. With "read", both timestamp and readAt get it. Any
                // other status leaves all three unset, but the receipt is still dispatched with
                // that status as its type.
                if (status.equalsIgnoreCase("delivered")) {
                    messageReceipt.setTimestamp(timeStamp);
                    messageReceipt.setDeliveredAt(timeStamp);
                } else if (status.equalsIgnoreCase("read")) {
                    messageReceipt.setTimestamp(timeStamp);
                    messageReceipt.setReadAt(timeStamp);
                }

                messageReceipt.setReceiptType(status);

                if (user == null) {
                    VCard vCard = VCardManager.getInstanceFor(connection).loadVCard(BeldeTroUtils.getJIDWithoutResource(fromJid));
                    user = BeldeTroUtils.getuserFromVCard(vCard);
                }

                messageReceipt.setSender(user);
                messageReceiptsListener.onMessageReceiptReceived(messageReceipt);
            } catch (Exception e) {
                Logger.error("Receipts Exception : " + e.getMessage());
            }
        }
    };

    /**
     * Fires when a custom IQ from the server tells this client to join a room. One example is a
     * group joined from another session of the same user. The room JID is passed straight to
     * joinGroup.
     */
    private CarbonGroupJoinListener carbonGroupJoinListener = new CarbonGroupJoinListener() {
        @Override
        public void onCarbonGroupJoined(String receiverJid) {
            try {
                joinGroup(receiverJid);
            }catch (Exception e){
                Logger.exception(TAG,"onCarbonGroupJoined : "+e.getMessage());
            }
        }
    };

    /**
     * A settings IQ from the server makes the whole SDK restart, so new settings are read on the
     * next start.
     */
    private SettingsListener settingsListener = new SettingsListener() {
        @Override
        public void onSettingsChanged() {
            Logger.error(TAG, "onSettingsChanged");
            BeldeTro.restart();
        }
    };

    /**
     * Handles a resource conflict with another session by building a fresh connection.
     * getResource(true) must run before createXMPPConnection, because the new configuration reads
     * the resource with getResource(false) and would otherwise reuse the conflicting one. The old
     * connection is closed before the field is replaced, and login reuses the stored identity and
     * secret.
     */
    private ConflicIQListener conflicIQListener = new ConflicIQListener() {
        @Override
        public void onReourceConflict() {
            Logger.error("onResourceConflict encountered");
            BeldeTroUtils.getResource(true);
            if (connection != null)
                connection.disconnect();
            Settings settings = SettingsRepo.getSettings();
            CurrentUser currentUser = CurrentUserRepo.getCurrentUser();
            createXMPPConnection(settings);
            XMPPInit(appSettings, currentUser.getIdentity(), currentUser.getSecret());
        }
    };

    /**
     * Bridges the ping controller's reachability events into reconnect attempts. Both callbacks
     * end in checkStateAndConnect, which ignores the call while a connection is in progress or
     * established.
     */
    private PingController.PingConnectionStateListener pingListener = new PingController.PingConnectionStateListener() {
        @Override
        public void onDisconnected() {
            Logger.error(TAG, "onDisconnected ");
            ConnectionController.getInstance().onWSDisconnected();
            isConnectedOnce = false;
            // Only CONNECTED is moved to DISCONNECTED. A CONNECTING state is kept, so
            // checkStateAndConnect does not start a second attempt on top of the running one.
            if (wsState == WS_STATE_CONNECTED)
                wsState = WS_STATE_DISCONNECTED;
            checkStateAndConnect();
        }

        @Override
        public void onReconnected() {
            Logger.error(TAG, "onReconnected ");
            checkStateAndConnect();
        }
    };

    /**
     * Private so the only instance is the one created in init.
     */
    private XMPPConnectionService() {
    }

    /**
     * Runs on XMPPInit's worker thread. A successful login is not handled here. Smack then calls
     * XMPPConnectionListener.authenticated, which sets CONNECTED and runs the post-login setup. On
     * failure, wsState returns to NOT_CONNECTED so a later checkStateAndConnect can retry. The
     * error is labelled by its exception family, for example an IOException becomes "IOException",
     * and passed to reportLoginError.
     */
    private void XMPPLogin(String identity, String secret) {
        try {
            connection.login(identity, secret);
        } catch (SmackException | XMPPException | IOException e) {
            wsState = WS_STATE_NOT_CONNECTED;
            Logger.error("Login Error : " + e.getMessage());
            String exceptionHead = "";
            if (e instanceof SmackException)
                exceptionHead = "SmackException";
            else if (e instanceof XMPPException) {
                Logger.error(TAG, " Inside XMPPException : " + e.getMessage());
                exceptionHead = "XMPPException";
            } else
                exceptionHead = "IOException";
            reportLoginError(new BeldeTroException(exceptionHead, e.getMessage()));
        } catch (Exception e) {
            wsState = WS_STATE_NOT_CONNECTED;
            Logger.error("Exception " + e.getMessage());
            reportLoginError(new BeldeTroException("ERROR_XMPP", e.getMessage()));
        }
    }

    /**
     * Always notifies the connection controller. The optional login listener is notified only
     * while one is registered through setXMPPLoginListener.
     */
    private void reportLoginError(BeldeTroException loginException) {
        ConnectionController.getInstance().onErrorConnectingWS(loginException);
        if (xmppLoginListener != null)
            xmppLoginListener.onLoginError(loginException);
    }

    private void addConnectedListener(final String key, SmackConnectedListener smackConnectedListener) {
        connectedListenerMap.put(key, smackConnectedListener);
    }

    /**
     * Synchronized so ping, network and conflict paths cannot start two attempts at once. XMPPInit
     * sets CONNECTING before it returns, so a second caller that enters after the first sees that
     * state and does nothing. The existing connection object is disconnected and reused, not
     * rebuilt. Nothing happens when no current user is stored.
     */
    private synchronized void checkStateAndConnect(){
        if(wsState != WS_STATE_CONNECTING && wsState != WS_STATE_CONNECTED){
            CurrentUser currentUser = CurrentUserRepo.getCurrentUser();
            if(currentUser != null){
                if(connection != null)
                    connection.disconnect();
                XMPPInit(appSettings, currentUser.getIdentity(), currentUser.getSecret());
            }
        }
    }

    /**
     * Throws until init has created the instance.
     */
    public static synchronized XMPPConnectionService getInstance() {
        if (xmppConnectionService == null)
            throw new RuntimeException(" Please call the BeldeTro.init() method preferably in the onCreate() method of the application class before calling any other methods related to BeldeTro");
        return xmppConnectionService;
    }

    /**
     * Returns the raw state code: 0 not connected, 1 connecting, 2 connected, 3 disconnected.
     */
    public static int getWsState() {
        return wsState;
    }

    /**
     * isConnected makes a blocking ping, so this call waits for a server round trip. The
     * subscription type chooses the presence source. ALL_USERS subscribes to one pubsub node,
     * ROLES subscribes to one node per role, and FRIENDS listens for presence stanzas. An unknown
     * type subscribes to nothing, and a null type throws NullPointerException from the string
     * switch. If the ping fails, the whole call is deferred until the next authentication.
     */
    private void handlePresenceSubscriptions(final AppSettings appSettings) {
        if (isConnected()) {
            switch (appSettings.getSubscriptionType()) {
                case "ALL_USERS":
                    subscribeToNode(BeldeTroUtils.getNodeForAllUsers());
                    connection.addAsyncStanzaListener(pubSubDataListener, new PubSubDataFilter());
                    break;
                case "ROLES":
                    subscribeToRoles(appSettings.getRoles());
                    connection.addAsyncStanzaListener(pubSubDataListener, new PubSubDataFilter());
                    break;
                case "FRIENDS":
                    connection.addAsyncStanzaListener(presenceUpdatedListener, new PresenceDataFilter());
                    break;
            }
        } else {
            addConnectedListener("handlePresenceSubscriptions", new SmackConnectedListener() {
                @Override
                public void onConnected() {
                    handlePresenceSubscriptions(appSettings);
                    removeConnectedListener("handlePresenceSubscriptions");
                }
            });
        }
    }

    /**
     * Safe to call more than once in the sense that the settings and context are overwritten each
     * time, while the singleton is created only on the first call.
     */
    public static void init(Context applicationContext, AppSettings settings) {
        appSettings = settings;
        context = applicationContext;
        if (xmppConnectionService == null)
            xmppConnectionService = new XMPPConnectionService();
    }

    public static boolean isConnectedOnce() {
        return isConnectedOnce;
    }

    /**
     * Lists every room on the MUC host that the server returns for this user and joins each one by
     * sending presence through joinGroup. A Smack failure defers a full retry to the next
     * authentication. Other exceptions are only logged. When the connection is null, the
     * throttled-mode message is logged as well.
     */
    private void joinGroups() {
        if(connection != null && !ConnectionController.getInstance().getConnectionStatus().equalsIgnoreCase("featureThrottled")) {
            MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(connection);
            try {
                List<HostedRoom> hostedRooms = multiUserChatManager.getHostedRooms(BeldeTroUtils.getMUCHost());
                for (HostedRoom hostedRoom : hostedRooms) {
                    Logger.error(TAG, "Joining room : " + hostedRoom.getJid());
                    joinGroup(hostedRoom.getJid());
                }
            } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
                Logger.error("Join Groups Exception : " + e.getMessage());
                addConnectedListener("joinGroups", new SmackConnectedListener() {
                    @Override
                    public void onConnected() {
                        joinGroups();
                        removeConnectedListener("joinGroups");
                    }
                });
            }catch (Exception e){
                Logger.exception(TAG,"joinGroups : "+e.getMessage());
            }
        }else{
            Logger.error(TAG,"joinGroups disabled in feature throttled mode");
        }
    }

    /**
     * Runs after each successful authentication. wsState is set to CONNECTED first. Each step
     * checks again that the connection is live and authenticated, because earlier steps make
     * network round trips and the connection can drop between them. Any Smack, XMPP or other
     * exception resets wsState to NOT_CONNECTED and is reported to the connection controller.
     */
    private void postAuthenticationSetup() {

        wsState = WS_STATE_CONNECTED;
        Logger.error(TAG, "Inside postAuthenticationSetup ");
        try {
            if(connection != null && connection.isConnected() && connection.isAuthenticated()) {
                // Initial presence must be sent by hand because the configuration turns off
                // automatic presence at login. Priority 1 is set on it.
                Presence presence = new Presence(Presence.Type.available);
                presence.setPriority(1);
                connection.sendStanza(presence);
            }

            if(connection != null && connection.isConnected() && connection.isAuthenticated()) {
                DeliveryReceiptManager deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(connection);
                // Smack's automatic receipts are turned off. Delivered and read receipts here are
                // sent explicitly by markAsDelivered and markAsRead with custom extensions.
                deliveryReceiptManager.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);
            }

            if(connection != null && connection.isConnected() && connection.isAuthenticated()) {
                CarbonManager carbonManager = CarbonManager.getInstanceFor(connection);
                // Carbons, which copy messages to this user's other sessions, are requested only
                // when the server advertises support.
                if (carbonManager.isSupportedByServer()) {
                    carbonManager.setCarbonsEnabled(true);
                }
            }

            if(connection != null && connection.isConnected() && connection.isAuthenticated()) {
                ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
                // Starts the reconnect delay at three seconds. reconnectionFailed later lengthens
                // it in steps.
                reconnectionManager.setFixedDelay(XMPP_RECONNECT_INITIAL_INTERVAL);
                reconnectionManager.enableAutomaticReconnection();
                isConnectedOnce = true;
            }

            if(connection != null && connection.isConnected() && connection.isAuthenticated()) {
                // Registers the six incoming-stanza handlers. Each filter decides which stanzas
                // its listener sees, and Smack calls them on its asynchronous listener threads.
                connection.addAsyncStanzaListener(messageDataListener, new MessageDataFilter());
                connection.addAsyncStanzaListener(chatStatesMessageListener, new ChatStatesFilter());
                connection.addAsyncStanzaListener(receiptsListener, new ReceiptsFilter());
                connection.addAsyncStanzaListener(carbonGroupJoinListener, new CarbonGroupJoinFilter());
                connection.addAsyncStanzaListener(settingsListener, new SettingsFilter());
                connection.addAsyncStanzaListener(conflicIQListener, new ConflictIQFilter());
            }

            if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
                handlePresenceSubscriptions(appSettings);
            }

            // When no app settings are stored, auto-join defaults to on.
            boolean isAutoJoinEnabled = appSettings != null ? appSettings.isAutoJoinEnabled() : true;
            if(connection != null && connection.isConnected() && connection.isAuthenticated() && isAutoJoinEnabled)
                joinGroups();

        } catch (SmackException e) {
            wsState = WS_STATE_NOT_CONNECTED;
            Logger.error("SmackException " + e.getMessage());
            ConnectionController.getInstance().onErrorConnectingWS(new BeldeTroException("SmackException", e.getMessage()));
        } catch (XMPPException e) {
            wsState = WS_STATE_NOT_CONNECTED;
            Logger.error("XMPPException " + e.getMessage());
            ConnectionController.getInstance().onErrorConnectingWS(new BeldeTroException("XMPPException", e.getMessage()));
        } catch (Exception e) {
            wsState = WS_STATE_NOT_CONNECTED;
            Logger.error("Exception " + e.getMessage());
            ConnectionController.getInstance().onErrorConnectingWS(new BeldeTroException("ERROR_XMPP", e.getMessage()));

        }

    }

    private void removeConnectedListener(final String key) {
        connectedListenerMap.remove(key);
    }

    /**
     * Applies the new fixed delay in seconds to the current connection's reconnection manager and
     * keeps automatic reconnection on. It does nothing when no connection exists.
     */
    private void resetReconnectInterval(int reconnectInterval) {
        Logger.error(TAG, "Updating Reconnect Interval to : " + reconnectInterval);
        if (connection != null) {
            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
            reconnectionManager.setFixedDelay(reconnectInterval);
            reconnectionManager.enableAutomaticReconnection();
        }
    }

    /**
     * Subscribes the logged-in user's JID to one node on the pubsub service. That service's
     * address is "pubsub." followed by the JID host from settings. The subscribe is a blocking
     * request. Its failures are only printed, so a failed subscription leaves presence updates for
     * that node silently missing.
     */
    private void subscribeToNode(String node) {
        Settings settings = SettingsRepo.getSettings();
        String pubsubAddress;
        if (connection != null) {
            pubsubAddress =  Logger.isDev() ? String.format("pubsub.%s", BeldeTroUtils.getFinalJidHost(settings)) : String.format("pubsub.%s", BeldeTroUtils.getFinalJidHost(settings));
            PubSubManager pubSubManager = new PubSubManager(connection, pubsubAddress);
            try {
                pubSubManager.getNode(node).subscribe(BeldeTroUtils.getLoggedInUserJid());
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subscribes to one node per role, in list order. An empty list subscribes to nothing, and a
     * null list throws NullPointerException in the loop.
     */
    private void subscribeToRoles(List<String> rolesList) {
        for (String role : rolesList) {
            subscribeToNode(BeldeTroUtils.getNodeForRole(role));
        }
    }

    /**
     * Returns at once, and connect plus login run on a new thread. Success is not reported here
     * but through XMPPConnectionListener.authenticated. Failures reset wsState and are reported to
     * the connection controller. createXMPPConnection must have run first.
     */
    public void XMPPInit(AppSettings appSettings, final String identity, final String secret) {

        // Set before the worker thread starts, so a concurrent checkStateAndConnect sees
        // CONNECTING and does not open a second attempt. If connection is null, the thread reports
        // an error and resets wsState.
        wsState = WS_STATE_CONNECTING;
        ConnectionController.getInstance().onWSConnecting();
        this.appSettings = appSettings;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    if (connection == null) {
                        wsState = WS_STATE_NOT_CONNECTED;
                        ConnectionController.getInstance().onErrorConnectingWS(new BeldeTroException("ERROR_XMPP", "XMPP connection not created"));
                        return;
                    }

                    // Connect is skipped when the socket is already open, so the same call can
                    // finish a login on an already connected stream.
                    if (connection != null && !connection.isConnected()) {
                        connection.connect();
                    }

                    if (connection != null && connection.isConnected() && !connection.isAuthenticated()) {
                        XMPPLogin(identity, secret);
                    }

                } catch (SmackException e) {
                    wsState = WS_STATE_NOT_CONNECTED;
                    Logger.error("SmackException " + e.getMessage());
                    ConnectionController.getInstance().onErrorConnectingWS(new BeldeTroException("SmackException", e.getMessage()));
                } catch (IOException e) {
                    wsState = WS_STATE_NOT_CONNECTED;
                    Logger.error("IOException " + e.getMessage());
                    ConnectionController.getInstance().onErrorConnectingWS(new BeldeTroException("IOException", e.getMessage()));
                } catch (XMPPException e) {
                    wsState = WS_STATE_NOT_CONNECTED;
                    Logger.error("XMPPException " + e.getMessage());
                    ConnectionController.getInstance().onErrorConnectingWS(new BeldeTroException("XMPPException", e.getMessage()));
                } catch (Exception e) {
                    wsState = WS_STATE_NOT_CONNECTED;
                    Logger.error("Exception " + e.getMessage());
                    ConnectionController.getInstance().onErrorConnectingWS(new BeldeTroException("ERROR_XMPP", e.getMessage()));
                }

            }
        }).start();

    }

    public void addMessageReceivedListener(BeldeTro.MessageReceivedListener messageReceivedListener) {
        this.messageReceivedListener = messageReceivedListener;
    }

    public void addPresenceChangedListener(PresenceChangedListener presenceChangedListener) {
        this.presenceChangedListener = presenceChangedListener;
    }

    public void addReceiptsListener(MessageReceiptsListener messageReceiptsListener) {
        this.messageReceiptsListener = messageReceiptsListener;
    }

    public void addTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    /**
     * Builds a new TCP connection from the given settings and replaces the connection field. Any
     * exception is only logged and leaves the field at its previous value, or null on the first
     * call. One example is a chat port string that is not a number. XMPPInit then fails or reuses
     * the old connection.
     */
    public void createXMPPConnection(Settings settings) {
        XMPPTCPConnectionConfiguration.Builder config = null;
        try {
            config = XMPPTCPConnectionConfiguration.builder();
            // TLS is required. The connection fails rather than falling back to plain text when
            // the server does not offer it.
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            config.setServiceName(BeldeTroUtils.getFinalJidHost(settings));
            config.setHost(BeldeTroUtils.getFinalChatHost(settings));
            config.setResource(BeldeTroUtils.getResource(false));
            config.setPort(Integer.parseInt(settings.getChatWSPort()));
            config.setDebuggerEnabled(Logger.isLogsEnabled());
            // Initial presence is sent by postAuthenticationSetup once the account is
            // authenticated, not by Smack at login.
            config.setSendPresence(false);
            config.setKeystoreType("BKS");
            // A test server's self-signed certificate is trusted only when a setting names it.
            SSLContext trustedContext = BeldeTroUtils.getTrustedSSLContext();
            if (trustedContext != null)
                config.setCustomSSLContext(trustedContext);

            // The XMPPConnectionListener added just below drives the rest of the lifecycle. It is
            // bound only to this new connection object.
            connection = new XMPPTCPConnection(config.build());
            connection.setPacketReplyTimeout(XMPP_CONNECTION_TIMEOUT);
            // With this mode, Smack fills outgoing stanzas' from attribute with the logged-in
            // user's address.
            connection.setFromMode(XMPPConnection.FromMode.USER);
            XMPPConnectionListener xmppConnectionListener = new XMPPConnectionListener();
            connection.addConnectionListener(xmppConnectionListener);

            // The roster is not fetched at login. Presence comes from pubsub nodes, presence
            // stanzas or the custom presence IQ instead.
            Roster.getInstanceFor(connection).setRosterLoadedAtLogin(false);

            // ProviderManager registrations are global to the process, keyed by element name and
            // namespace. Repeating them on each new connection replaces the same entries. They let
            // incoming custom elements parse into the extension and IQ classes the filters and
            // listeners expect.
            ProviderManager.addIQProvider("presences", "jabber:client", new PresenceIQProvider());
            ProviderManager.addExtensionProvider("deliveredAt", "jabber:client", new DeliveredAtExtensionProvider());
            ProviderManager.addExtensionProvider("readAt", "jabber:client", new ReadAtExtensionProvider());
            ProviderManager.addExtensionProvider("read", "urn:xmpp:receipts", new ReadExtensionProvider());
            ProviderManager.addExtensionProvider("delivered", "urn:xmpp:receipts", new DeliveredExtensionProvider());
            ProviderManager.addExtensionProvider("forwarded", "urn:xmpp:forward:0", new ForwardedProvider());
            ProviderManager.addExtensionProvider("sent", "urn:xmpp:carbons:2", new CarbonManagerProvider());
            ProviderManager.addExtensionProvider("received", "urn:xmpp:carbons:2", new CarbonManagerProvider());
            ProviderManager.addIQProvider("muc_join", "beldetro.io.muc.join", new CarbonGroupJoinIQProvider());
            ProviderManager.addIQProvider("settings", "com.beldetro:settings", new SettingsIQProvider());
            ProviderManager.addExtensionProvider("user", "com.beldetro.models:User", new UserExtensionProvider());

            // Ties ping-based disconnect detection to checkStateAndConnect through pingListener.
            PingController.getInstance().addPingListener(pingListener);

        }catch (Exception e){
            Logger.exception(TAG," createXMPPConnection : "+e.getMessage());
        }
    }

    public void disconnect(){
        if(connection != null)
            connection.disconnect();
    }

    /**
     * Sends a paused chat state. It is skipped while throttled, while messages are polled, or when
     * settings are missing or the mode is HIGH_VOL. A receiver type of "user" goes as a chat
     * message to the user's bare JID, and any other type goes as groupchat to the MUC room. The
     * metadata JSON travels as the body. A send that fails because the connection is down is
     * logged and not retried. Other failures go to BeldeTro.handleException with the arguments.
     */
    public void endTyping(String receiverId, String receiverType, JSONObject metadata) {
        // Frame zero of a fresh Throwable is the current method, so this yields "endTyping" for
        // the log lines and the exception report.
        String methodName = new Throwable().getStackTrace()[0].getMethodName();
        Settings settings = SettingsRepo.getSettings();
        if(connection != null && !ConnectionController.getInstance().getConnectionStatus().equalsIgnoreCase("featureThrottled")) {
            if(!PollManager.getInstance().isMessagePolling()){
                if(settings != null && !settings.getMode().equalsIgnoreCase("HIGH_VOL")) {
                    try {
                        Message.Type type = receiverType.equalsIgnoreCase("user") ? Message.Type.chat : Message.Type.groupchat;
                        String toJid = receiverType.equalsIgnoreCase("user") ? BeldeTroUtils.getBareJidFromIdentity(BeldeTroUtils.getJidFromId(receiverId)) : BeldeTroUtils.getFullMUCJid(receiverId);
                        Message message = new Message();
                        message.setType(type);
                        message.setFrom(BeldeTroUtils.getLoggedInUserJid());
                        message.setTo(toJid);
                        if(metadata != null)
                            message.setBody(metadata.toString());
                        message.addExtension(new PausedElement());
                        UserExtensionElement userExtensionElement = new UserExtensionElement();
                        userExtensionElement.setUser(BeldeTro.getLoggedInUser());
                        message.addExtension(userExtensionElement);
                        try {
                            connection.sendStanza(message);
                        } catch (SmackException.NotConnectedException e) {
                            Logger.error("End Typing Exception " + e.getMessage());
                        }
                    }catch (Exception e){
                        HashMap<String,String> hashMap = new HashMap<>();
                        hashMap.put("receiverId",receiverId);
                        hashMap.put("receiverType",receiverType);
                        hashMap.put("metadata",metadata != null ? metadata.toString() : null);
                        BeldeTro.handleException(methodName,e,hashMap);
                    }
                } else {
                    Logger.error(TAG,methodName+" disabled in HIGH_VOL mode");
                }
            }else{
                Logger.error(TAG,methodName+" disabled while polling");
            }
        }else{
            Logger.error(TAG,methodName+" disabled in feature throttled mode");
        }
    }

    public AbstractXMPPConnection getConnection() {
        return connection;
    }

    /**
     * Lists room JIDs on the MUC host with a blocking request on the caller's thread. Each room
     * JID is converted to a group guid, and onSuccess is posted to the main thread. A
     * NotConnectedException defers the whole call to the next authentication with no callback now.
     * Other Smack errors post onError. With no connection, no logged-in user or throttled status,
     * neither callback runs.
     */
    public void getJoinedGroups(final BeldeTro.CallbackListener<List<String>> callbackListener) {
        final List<String> guids = new ArrayList<>();
        Logger.error(TAG, "Connection : "+connection);
        Logger.error(TAG,"Connection Status : "+ConnectionController.getInstance().getConnectionStatus());
        if(connection != null && connection.getUser() != null && !ConnectionController.getInstance().getConnectionStatus().equalsIgnoreCase("featureThrottled")) {
            MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(connection);
            try {
                List<HostedRoom> hostedRooms = multiUserChatManager.getHostedRooms(BeldeTroUtils.getMUCHost());
                String roomJid;
                for (HostedRoom hostedRoom : hostedRooms) {
                    roomJid = hostedRoom.getJid();
                    guids.add(BeldeTroUtils.getGUIDFromMUC(roomJid));
                }
                BeldeTro.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.onSuccess(guids);
                    }
                });
            } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
                Logger.error("Fetch Joined Groups Exception : " + e.getMessage());
                if (e instanceof SmackException.NotConnectedException) {
                    addConnectedListener("getJoinedGroups", new SmackConnectedListener() {
                        @Override
                        public void onConnected() {
                            getJoinedGroups(callbackListener);
                            removeConnectedListener("getJoinedGroups");
                        }
                    });
                } else {
                    final BeldeTroException exception = new BeldeTroException("ERROR_FETECH_JOINED_GROUPS", e.getMessage());
                    BeldeTro.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackListener.onError(exception);
                        }
                    });
                }
            }
        }else{
            Logger.error(TAG,"getJoinedGroups disabled in feature throttled mode");
        }
    }

    /**
     * Sends a custom presence IQ for the given user JIDs and waits asynchronously. The reply
     * filter accepts only IQs whose stanza id is the fixed "CC^PRESENCE" string. The listener
     * reacts only when the reply parsed as PresenceIQ, which uses the provider registered for
     * "presences". A timeout or error reply reaches the listener as an "ERROR_XMPP" exception. If
     * the up-front ping fails, the request is deferred until the next authentication.
     */
    public void getPresence(final String userJids, final PresenceReceivedListener presenceListener) {
        if (isConnected()) {
            PresenceIQ presenceIQ = new PresenceIQ(BeldeTroUtils.getLoggedInUserJid(), userJids);
            try {
                connection.sendStanzaWithResponseCallback(presenceIQ, new StanzaFilter() {
                    @Override
                    public boolean accept(Stanza stanza) {

                        return "CC^PRESENCE".equalsIgnoreCase(stanza.getStanzaId()) && stanza instanceof IQ;
                    }
                }, new StanzaListener() {
                    @Override
                    public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
                        if (stanza instanceof PresenceIQ) {
                            presenceListener.onPresenceReceived(((PresenceIQ) stanza).getUserPresences(), null);
                        }
                    }
                }, new ExceptionCallback() {
                    @Override
                    public void processException(Exception e) {
                        Logger.error(TAG, "Presene Response Exception : " + e.getMessage());
                        presenceListener.onPresenceReceived(null, new BeldeTroException("ERROR_XMPP", e.getMessage()));
                    }
                });
            } catch (SmackException.NotConnectedException e) {
                presenceListener.onPresenceReceived(null, new BeldeTroException("ERROR_XMPP", e.getMessage()));
            }
        } else {
            addConnectedListener("getPresence", new SmackConnectedListener() {
                @Override
                public void onConnected() {
                    getPresence(userJids, presenceListener);
                    removeConnectedListener("getPresence");
                }
            });
        }
    }

    /**
     * Measures reachability with a blocking ping to the server, not the socket flag, so it can
     * take up to the reply timeout. It returns false when no connection exists, when the stream is
     * not connected, or when no pong arrives.
     */
    public boolean isConnected() {
        boolean isPinged = false;
        if (connection != null) {
            try {
                isPinged = PingManager.getInstanceFor(connection).pingMyServer();
            } catch (SmackException.NotConnectedException e) {
                isPinged = false;
            }
        }
        return isPinged;
    }

    /**
     * Joins a MUC room by sending available presence to room/nickname. The nickname is the
     * logged-in user's JID, and the from address is the full JID built from the context and the
     * stored identity. A send that fails because the connection is down is only printed and not
     * deferred.
     */
    public void joinGroup(final String roomJid) {
        if (connection != null && !ConnectionController.getInstance().getConnectionStatus().equalsIgnoreCase("featureThrottled")) {
            if(!PollManager.getInstance().isMessagePolling()) {
                try {
                    Stanza presence = new Presence(Presence.Type.available);
                    presence.setTo(roomJid + "/" + BeldeTroUtils.getLoggedInUserJid());
                    final String currentUserJID = BeldeTroUtils.getFullJid(context, CurrentUserRepo.getCurrentUser().getIdentity());
                    presence.setFrom(currentUserJID);

                    Logger.error(TAG, roomJid);
                    connection.sendStanza(presence);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }else{
                Logger.error(TAG,"joinGroup disabled while polling");
            }
        }else{
            Logger.error(TAG,"joinGroup disabled in feature throttled mode");
        }
    }

    /**
     * Leaves a room by sending unavailable presence to the same room/nickname address joinGroup
     * uses. Unlike joinGroup, it is not blocked in throttled mode. A disconnected send is deferred
     * and replayed on the next authentication.
     */
    public void leaveGroup(final String roomJid) {
        if(!PollManager.getInstance().isMessagePolling()) {
            try {
                Stanza presence = new Presence(Presence.Type.unavailable);
                presence.setTo(roomJid + "/" + BeldeTroUtils.getLoggedInUserJid());
                String currentUserJID = BeldeTroUtils.getFullJid(context, CurrentUserRepo.getCurrentUser().getIdentity());
                presence.setFrom(currentUserJID);
                connection.sendStanza(presence);
            } catch (SmackException.NotConnectedException e) {
                addConnectedListener("leaveGroup", new SmackConnectedListener() {
                    @Override
                    public void onConnected() {
                        leaveGroup(roomJid);
                        removeConnectedListener("leaveGroup");
                    }
                });
            }
        }else{
            Logger.error(TAG,"leaveGroup disabled while polling");
        }
    }

    /**
     * Sends a delivered receipt. The numeric id is converted to its XMPP form, so the receiver's
     * receiptsListener converts it back. The receiver type is checked against "group", the reverse
     * of the typing methods' "user" check. So an unrecognised type becomes groupchat when typing
     * and chat here. A disconnected send is deferred under one shared key. Only the most recent
     * failed receipt is therefore replayed after reconnecting.
     */
    public void markAsDelivered(final int messageId, final String receiverId, final String receiverType) {
        String methodName = new Throwable().getStackTrace()[0].getMethodName();
        Settings settings = SettingsRepo.getSettings();
        if(connection != null && !ConnectionController.getInstance().getConnectionStatus().equalsIgnoreCase("featureThrottled")) {
            if(!PollManager.getInstance().isMessagePolling()) {
                if(settings != null && !settings.getMode().equalsIgnoreCase("HIGH_VOL")) {
                    try {
                        Message.Type type = receiverType.equalsIgnoreCase("group") ? Message.Type.groupchat : Message.Type.chat;
                        String toJid = receiverType.equalsIgnoreCase("group") ? BeldeTroUtils.getFullMUCJid(receiverId) : BeldeTroUtils.getBareJidFromIdentity(BeldeTroUtils.getJidFromId(receiverId));

                        Message message = new Message();
                        message.setFrom(BeldeTroUtils.getLoggedInUserJid());
                        message.setTo(toJid);
                        message.setType(type);

                        DeliveredExtensionElement deliveredExtension = new DeliveredExtensionElement();
                        deliveredExtension.setMessageId(BeldeTroUtils.getXmppIdFromMessageId(messageId));
                        deliveredExtension.setReceiverId(receiverId);
                        deliveredExtension.setType(receiverType);
                        message.addExtension(deliveredExtension);
                        message.addExtension(new DeliveredAtExtensionElement());
                        UserExtensionElement userExtensionElement = new UserExtensionElement();
                        userExtensionElement.setUser(BeldeTro.getLoggedInUser());
                        message.addExtension(userExtensionElement);
                        try {
                            connection.sendStanza(message);
                        } catch (SmackException.NotConnectedException e) {
                            Logger.error("Mark As Delivered Exception : " + e.getMessage());
                            addConnectedListener("markAsDelivered", new SmackConnectedListener() {
                                @Override
                                public void onConnected() {
                                    markAsDelivered(messageId, receiverId, receiverType);
                                    removeConnectedListener("markAsDelivered");
                                }
                            });
                        }
                    }catch (Exception e){
                        HashMap<String,String> hashMap = new HashMap<>();
                        hashMap.put("messageId",String.valueOf(messageId));
                        hashMap.put("receiverType",receiverType);
                        hashMap.put("receiverId",receiverId);
                        BeldeTro.handleException(methodName,e,hashMap);
                    }
                } else {
                    Logger.error(TAG,methodName+" disabled in HIGH_VOL mode");
                }
            }else{
                Logger.error(TAG,methodName+" disabled while polling");
            }
        }else{
            Logger.error(TAG,methodName+" disabled in feature throttled mode");
        }
    }

    /**
     * Same flow as markAsDelivered, but it attaches read and readAt extensions and defers under
     * the "markAsRead" key. As with delivered receipts, only the most recent failed read receipt
     * is replayed after reconnecting.
     */
    public void markAsRead(final int messageId, final String receiverId, final String receiverType) {
        String methodName = new Throwable().getStackTrace()[0].getMethodName();
        Settings settings = SettingsRepo.getSettings();
        if(connection != null && !ConnectionController.getInstance().getConnectionStatus().equalsIgnoreCase("featureThrottled")) {
            if(!PollManager.getInstance().isMessagePolling()){
                if(settings != null && !settings.getMode().equalsIgnoreCase("HIGH_VOL")) {
                    try {
                        Message.Type type = receiverType.equalsIgnoreCase("group") ? Message.Type.groupchat : Message.Type.chat;
                        String toJid = receiverType.equalsIgnoreCase("group") ? BeldeTroUtils.getFullMUCJid(receiverId) : BeldeTroUtils.getBareJidFromIdentity(BeldeTroUtils.getJidFromId(receiverId));
                        Message message = new Message();
                        message.setFrom(BeldeTroUtils.getLoggedInUserJid());
                        message.setTo(toJid);
                        message.setType(type);
                        ReadExtensionElement readExtensionElement = new ReadExtensionElement();
                        readExtensionElement.setMessageId(BeldeTroUtils.getXmppIdFromMessageId(messageId));
                        readExtensionElement.setReceiverId(receiverId);
                        readExtensionElement.setReceiverType(receiverType);
                        message.addExtension(readExtensionElement);
                        message.addExtension(new ReadAtExtensionElement());
                        UserExtensionElement userExtensionElement = new UserExtensionElement();
                        userExtensionElement.setUser(BeldeTro.getLoggedInUser());
                        message.addExtension(userExtensionElement);
                        try {
                            connection.sendStanza(message);
                        } catch (SmackException.NotConnectedException e) {
                            Logger.error("Mark As Read Exception : " + e.getMessage());
                            addConnectedListener("markAsRead", new SmackConnectedListener() {
                                @Override
                                public void onConnected() {
                                    markAsRead(messageId, receiverId, receiverType);
                                    removeConnectedListener("markAsRead");
                                }
                            });
                        }
                    }catch (Exception e){
                        HashMap<String,String> hashMap = new HashMap<>();
                        hashMap.put("messageId",String.valueOf(messageId));
                        hashMap.put("receiverType",receiverType);
                        hashMap.put("receiverId",receiverId);
                        BeldeTro.handleException(methodName,e,hashMap);
                    }
                } else {
                    Logger.error(TAG,methodName+" disabled in HIGH_VOL mode");
                }
            }else{
                Logger.error(TAG,methodName+" disabled while polling");
            }
        }else{
            Logger.error(TAG,methodName+" disabled in feature throttled mode");
        }
    }

    /**
     * Reconnects after a network change only when the device reports connectivity and the
     * connection has not been established since the last ping loss. Once isConnectedOnce is true,
     * Smack's reconnection manager handles recovery instead.
     */
    public void onNetworkChanged() {
        Logger.error(TAG,"onNetworkChanged called : "+wsState);
     if (BeldeTroUtils.isConnectedToNetwork(context) && !isConnectedOnce) {
           checkStateAndConnect();
        }
    }

    /**
     * After this, login errors and success go only to the connection controller.
     */
    public void removeXMPPLoginListener() {
        xmppLoginListener = null;
    }

    public void setXMPPLoginListener(XMPPLoginListener loginListener) {
        this.xmppLoginListener = loginListener;
    }

    /**
     * Same gating, addressing and error handling as endTyping, but it attaches a composing chat
     * state.
     */
    public void startTyping(String receiverId, String receiverType, JSONObject metadata) {
        String methodName = new Throwable().getStackTrace()[0].getMethodName();
        Settings settings = SettingsRepo.getSettings();
        if (connection != null &&!ConnectionController.getInstance().getConnectionStatus().equalsIgnoreCase("featureThrottled")) {
            if(!PollManager.getInstance().isMessagePolling()) {
                if(settings != null && !settings.getMode().equalsIgnoreCase("HIGH_VOL")) {
                    try {
                        Message.Type type = receiverType.equalsIgnoreCase("user") ? Message.Type.chat : Message.Type.groupchat;
                        String toJid = receiverType.equalsIgnoreCase("user") ? BeldeTroUtils.getBareJidFromIdentity(BeldeTroUtils.getJidFromId(receiverId)) : BeldeTroUtils.getFullMUCJid(receiverId);
                        Message message = new Message();
                        message.setType(type);
                        message.setFrom(BeldeTroUtils.getLoggedInUserJid());
                        message.setTo(toJid);
                        if(metadata != null)
                            message.setBody(metadata.toString());
                        message.addExtension(new ComposingElement());
                        UserExtensionElement userExtensionElement = new UserExtensionElement();
                        userExtensionElement.setUser(BeldeTro.getLoggedInUser());
                        message.addExtension(userExtensionElement);
                        try {
                            connection.sendStanza(message);
                        } catch (SmackException.NotConnectedException e) {
                            Logger.error("Start Typing Exception : " + e.getMessage());
                        }
                    }catch (Exception e){
                        HashMap<String,String> hashMap = new HashMap<>();
                        hashMap.put("receiverId",receiverId);
                        hashMap.put("receiverType",receiverType);
                        hashMap.put("metadata",metadata != null ? metadata.toString() : null);
                        BeldeTro.handleException(methodName,e,hashMap);
                    }
                } else {
                    Logger.error(TAG,methodName+" disabled in HIGH_VOL mode");
                }
            }else{
                Logger.error(TAG,methodName+" disabled while polling");
            }
        }else{
            Logger.error(TAG,methodName+" disabled in Feature throttled mode");
        }
    }

    /**
     * Receives delivered and read receipts from other users, built by receiptsListener.
     */
    public interface MessageReceiptsListener {
        void onMessageReceiptReceived(MessageReceipt messageReceipt);
    }

    /**
     * Only null is passed as the exception in this class. Both the pubsub and presence-stanza
     * paths report users this way.
     */
    public interface PresenceChangedListener {
        void onUserPresenceChanged(User user, BeldeTroException e);
    }

    /**
     * Gets either the parsed presence list with a null exception, or null with an exception.
     */
    public interface PresenceReceivedListener {
        void onPresenceReceived(List<UserPresence> userPresenceList, BeldeTroException exception);
    }

    /**
     * Deferred action replayed from connectedListenerMap on the next authentication.
     */
    public interface SmackConnectedListener {
        void onConnected();
    }

    public interface TypingListener {
        void onUserTypingEnd(TypingIndicator typingIndicator);

        void onUserTypingStart(TypingIndicator typingIndicator);
    }

    /**
     * Optional observer of login results, set and cleared through setXMPPLoginListener and
     * removeXMPPLoginListener.
     */
    public interface XMPPLoginListener {
        void onLoginError(BeldeTroException e);

        void onLoginSuccessful();
    }

    /**
     * Attached to each connection built by createXMPPConnection. It translates Smack lifecycle
     * events into wsState changes, connection controller calls and the reconnect backoff.
     */
    public class XMPPConnectionListener implements ConnectionListener {

        private XMPPConnectionListener() {
        }

        /**
         * The order is: notify listeners, replay deferred actions, set CONNECTED, then run setup.
         * Deferred actions therefore run before postAuthenticationSetup attaches the incoming
         * listeners, and each one removes itself after running. The check below uses this method's
         * connection parameter, which shadows the field.
         */
        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {

            Logger.error("XMPP Authentication success");
            if (xmppLoginListener != null)
                xmppLoginListener.onLoginSuccessful();
            ConnectionController.getInstance().onWSConnected();
            for (Map.Entry<String, SmackConnectedListener> listener : connectedListenerMap.entrySet()) {
                if (listener.getValue() != null)
                    listener.getValue().onConnected();
            }
            wsState = WS_STATE_CONNECTED;
            if(connection != null && connection.isConnected() && connection.isAuthenticated())
                postAuthenticationSetup();
        }

        @Override
        public void connected(XMPPConnection connection) {
            Logger.error("XMPP Connection made");
        }

        /**
         * Fired on an orderly close, including the disconnect done by checkStateAndConnect before
         * it reuses the connection. wsState is left unchanged here.
         */
        @Override
        public void connectionClosed() {
            Logger.error("XMPP connectionClosed");
            ConnectionController.getInstance().onWSDisconnected();
        }

        /**
         * DISCONNECTED lets a later ping or network event trigger checkStateAndConnect, in
         * addition to Smack's own reconnection.
         */
        @Override
        public void connectionClosedOnError(Exception e) {
            wsState = WS_STATE_DISCONNECTED;
            Logger.error("XMPP connectionClosedOnError : " + e.getMessage());
            ConnectionController.getInstance().onWSDisconnected();
        }

        /**
         * Forwards Smack's countdown in seconds so the app can show when the next attempt happens.
         */
        @Override
        public void reconnectingIn(int seconds) {
            Logger.error("XMPP reconnectingIn : " + seconds);
            ConnectionController.getInstance().onWSReconnectingIn(seconds);
        }

        @Override
        public void reconnectionFailed(Exception e) {
            Logger.error("XMPP reconnectionFailed : " + e.getMessage());

            Logger.error(TAG,"XMPP_RECONNECT_NUMER_OF_ATTEMPTS : "+XMPP_RECONNECT_NUMER_OF_ATTEMPTS);
            Logger.error(TAG,"XMPP_RECONNECT_CURRENT_INTERVAL : "+XMPP_RECONNECT_CURRENT_INTERVAL);

            // After repeated failures, lengthen the reconnect delay up to the maximum
            XMPP_RECONNECT_NUMER_OF_ATTEMPTS += 1;
            // On the third consecutive failure the counter reaches 4, which is greater than 3, so
            // the delay steps up from 3 to 6 seconds and the counter restarts at 1. Further groups
            // of three failures give 9, 12 and then 15. At 15 the cap stops further growth, and
            // the counter keeps rising without effect.
            if (XMPP_RECONNECT_NUMER_OF_ATTEMPTS > XMPP_RECONNECT_INITIAL_INTERVAL && XMPP_RECONNECT_CURRENT_INTERVAL < XMPP_RECONNECT_MAX_INTERVAL) {
                int currentInterval = XMPP_RECONNECT_CURRENT_INTERVAL;
                int updatedInterval = currentInterval + XMPP_RECONNECT_INITIAL_INTERVAL;
                resetReconnectInterval(updatedInterval);
                XMPP_RECONNECT_NUMER_OF_ATTEMPTS = 1;
                XMPP_RECONNECT_CURRENT_INTERVAL = XMPP_RECONNECT_CURRENT_INTERVAL + XMPP_RECONNECT_INITIAL_INTERVAL;
            }
        }

        /**
         * Resets both backoff counters to their starting values and marks CONNECTED. Smack
         * triggers the authentication callback separately, and that callback runs the setup again.
         */
        @Override
        public void reconnectionSuccessful() {
            Logger.error("XMPP reconnectionSuccessful");
            ConnectionController.getInstance().onWSReconnected();
            XMPP_RECONNECT_NUMER_OF_ATTEMPTS = 1;
            XMPP_RECONNECT_CURRENT_INTERVAL = XMPP_RECONNECT_INITIAL_INTERVAL;
            wsState = WS_STATE_CONNECTED;
        }
    }
}
