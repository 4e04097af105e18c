/*
 * Builds and splits the XMPP addresses used by the chat layer, taking the JID host from
 * SettingsRepo and the identity from CurrentUserRepo. It also keeps this client's resource in
 * memory and in PreferenceHelper, reports network state, and can build a TLS context from one
 * certificate file. Most helpers need settings to be fetched first, since getFinalJidHost calls
 * settings.getJidHost() directly.
 */
package com.beldetro.pro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldetro.pro.core.PreferenceHelper;
import com.beldetro.pro.core.Settings;
import com.beldetro.pro.models.User;
import com.beldetro.pro.repo.CurrentUserRepo;
import com.beldetro.pro.repo.SettingsRepo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.util.XmppStringUtils;

/**
 * JID and id conventions: a user's JID is uid-in-lower-case@jidHost, a group's room is
 * guid@conference.jidHost, message stanza ids are the message ids.
 */
public class BeldeTroUtils {

    private static String resource;

    public static String getJIDWithoutResource(String jid) {
        return XmppStringUtils.parseBareJid(jid);
    }

    public static User getuserFromVCard(VCard vCard) {
        // The uid is the unescaped local part of the vCard's sender address, so
        // "john\20doe@host/res" gives "john doe". Because getJidFromId lower-cases ids, the uid
        // comes back in lower case.
        return User.fromUid(XmppStringUtils.unescapeLocalpart(XmppStringUtils.parseLocalpart(vCard.getFrom())), vCard.getNickName());
    }

    public static String getFullMUCJid(String guid) {
        return getJidFromId(guid) + "@" + getMUCHost();
    }

    public static String getGUIDFromMUC(String roomJid) {
        // Reverses the escaping of getJidFromId but not its lower-casing, so a mixed-case guid
        // comes back in lower case.
        return XmppStringUtils.unescapeLocalpart(XmppStringUtils.parseLocalpart(roomJid));
    }

    public static String getMUCHost() {
        return "conference." + getFinalJidHost(SettingsRepo.getSettings());
    }

    /**
     * This client's XMPP resource, kept across starts; regenerating makes a new one (after a
     * resource conflict).
     */
    public static synchronized String getResource(boolean regenerate) {
        // The stored value is read once per process and only when not regenerating. A forced
        // regeneration skips it, so the old resource is replaced.
        if (resource == null && !regenerate)
            resource = PreferenceHelper.getResource();
        if (resource == null || regenerate) {
            // Gives "android_" plus the first 8 hex digits of a random UUID, e.g.
            // "android_3f2a9c1e". It is saved so later starts reuse it.
            resource = "android_" + UUID.randomUUID().toString().substring(0, 8);
            PreferenceHelper.saveResource(resource);
        }
        return resource;
    }

    public static String getNodeForAllUsers() {
        return "all_users";
    }

    public static String getNodeForRole(String role) {
        return "role_" + role;
    }

    public static String getFinalJidHost(Settings settings) {
        return settings.getJidHost();
    }

    public static String getFinalChatHost(Settings settings) {
        return settings.getChatHost();
    }

    /**
     * Needs a logged-in user and fetched settings; if either is missing this throws a
     * NullPointerException.
     */
    public static String getLoggedInUserJid() {
        return getBareJidFromIdentity(CurrentUserRepo.getCurrentUser().getIdentity());
    }

    public static String getBareJidFromIdentity(String identity) {
        return identity + "@" + getFinalJidHost(SettingsRepo.getSettings());
    }

    public static String getJidFromId(String id) {
        // Lower-cases with Locale.ROOT so the result does not depend on the device language, then
        // escapes characters not allowed in a JID local part.
        return XmppStringUtils.escapeLocalpart(id.toLowerCase(Locale.ROOT));
    }

    public static String getFullJid(Context context, String identity) {
        return getBareJidFromIdentity(identity) + "/" + getResource(false);
    }

    public static String getXmppIdFromMessageId(int messageId) {
        return String.valueOf(messageId);
    }

    public static int getMessageIdFromXmppId(String xmppId) {
        // Inverse of getXmppIdFromMessageId. A stanza id that is not a decimal int throws
        // NumberFormatException.
        return Integer.parseInt(xmppId);
    }

    public static boolean isConnectedToNetwork(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * When the system property "beldetro.xmpp.cafile" names an X.509 certificate file (e.g. a
     * test server's self-signed one), TLS trusts exactly that certificate; otherwise null (the
     * platform's trust store).
     */
    public static SSLContext getTrustedSSLContext() throws GeneralSecurityException, IOException {
        String path = System.getProperty("beldetro.xmpp.cafile");
        if (path == null)
            return null;
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store, so the certificate added below is its only
        // entry.
        keyStore.load(null, null);
        try (InputStream in = new FileInputStream(path)) {
            keyStore.setCertificateEntry("beldetro-xmpp", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers and a null random source leave those to platform defaults. The trust
        // managers come from the one-certificate store.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        return sslContext;
    }
}
