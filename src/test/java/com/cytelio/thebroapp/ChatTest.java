/*
 * Exercises the chat SDK without the chat screen. The user signs in through the login UI, the app
 * registers him and logs him in to chat, and the test then trades a text and its delivered and
 * read receipts each way with a bro's device. A message listener collects incoming texts and
 * receipts into one list, and each step waits for that list to reach a set size, 1 and then 3.
 * This class starts its servers itself rather than inheriting them.
 */
package com.cytelio.thebroapp;

import com.beldetro.pro.core.BeldeTro;
import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.extensions.DeliveredExtensionElement;
import com.beldetro.pro.extensions.ReadExtensionElement;
import com.beldetro.pro.models.MessageReceipt;
import com.beldetro.pro.models.TextMessage;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void startStandIns() {
        Backend.start();
        Chat.start();
    }

    @After
    public void logOut() {
        App.getBeldeTroManager().logoutUserFromBeldeTro();
        // Besides the chat logout, the account left by the login flow is cleared through the login
        // test's helper.
        new FacebookLoginTest().clearFacebookAccount();
    }

    /** A user logging in is registered for chat, logged in, and chats through prosody with another user. */
    @Test
    public void signedInUserChatsThroughProsody() throws Exception {
        Chat.Device bro = new Chat.Device("Bro-901", "Mike");
        String me = String.valueOf(Backend.signIn("fb-local-chatbro").getId());
        Backend.SERVER.account(Long.parseLong(me)).profile.addProperty("is_new", false);
        FacebookLoginTest.tapFacebookLogin("chatbro", "01/31/1990", "male");
        // The app retries the chat login 3 s after registering the account: the clock moves on while waiting.
        Backend.waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so the 3 s retry is reached after
            // about 30 polls.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return BeldeTro.getLoggedInUser() != null && "connected".equals(BeldeTro.getConnectionStatus());
        });
        assertEquals(me, BeldeTro.getLoggedInUser().getUid());
        // A CopyOnWriteArrayList lets the listener add events while the test reads the list's size
        // and items.
        List<Object> events = new CopyOnWriteArrayList<>();
        BeldeTro.addMessageListener("test", new BeldeTro.MessageListener() {
            @Override
            public void onTextMessageReceived(TextMessage textMessage) {
                events.add(textMessage);
            }

            @Override
            public void onMessagesDelivered(MessageReceipt messageReceipt) {
                events.add(messageReceipt);
            }

            @Override
            public void onMessagesRead(MessageReceipt messageReceipt) {
                events.add(messageReceipt);
            }
        });

        // The bro writes: the app's listener gets sender and text, and the app's SDK answers with receipts.
        int id = bro.sendText(me, "Hey bro").getInt("id");
        Backend.waitFor(() -> events.size() == 1);
        TextMessage received = (TextMessage) events.get(0);
        assertEquals("Bro-901", received.getSender().getUid());
        assertEquals("Hey bro", received.getText());
        // The SDK acknowledges the bro's message with a receipts stanza whose delivered element
        // names the id his device got back when sending.
        assertEquals(String.valueOf(id), ((DeliveredExtensionElement) bro.next().getExtension("delivered", "urn:xmpp:receipts")).getMessageId());
        BeldeTro.markAsRead(received);
        // markAsRead sends the matching read receipt for the same id.
        assertEquals(String.valueOf(id), ((ReadExtensionElement) bro.next().getExtension("read", "urn:xmpp:receipts")).getMessageId());

        // The app writes back: the bro's phone gets it, and his receipts come back to the app's listener.
        TextMessage reply = new TextMessage("Bro-901", "Sup", "user");
        BeldeTro.sendMessage(reply, new BeldeTro.CallbackListener<TextMessage>() {
            @Override
            public void onSuccess(TextMessage textMessage) {
            }

            @Override
            public void onError(BeldeTroException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        Message delivered = bro.next();
        JSONObject sent = new JSONObject(delivered.getBody());
        assertEquals(me, sent.getJSONObject("sender").getString("uid"));
        assertEquals("Sup", sent.getJSONObject("data").getString("text"));
        // The bro's receipts use the id the server gave the sent message, taken from its JSON
        // body.
        bro.receipt("delivered", sent.getInt("id"), me);
        bro.receipt("read", sent.getInt("id"), me);
        Backend.waitFor(() -> events.size() == 3);
        Set<String> receipts = new HashSet<>();
        // Events 1 and 2 are the two receipts. They are compared as a set so either may arrive
        // first: id 42 would give {delivered 42, read 42}.
        for (Object receipt : events.subList(1, 3))
            receipts.add(((MessageReceipt) receipt).getReceiptType() + " " + ((MessageReceipt) receipt).getMessageId());
        assertEquals(new HashSet<>(Arrays.asList("delivered " + sent.getInt("id"), "read " + sent.getInt("id"))), receipts);
    }
}
