/*
 * Builds one implicit intent per channel carrying the invite link, and starts it only when an
 * installed app resolves it. Facebook and Twitter open web share pages with the link
 * percent-encoded as a query value. WhatsApp, email and SMS put the raw link into send extras.
 */
package com.cytelio.thebroapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Sends the invite link through one channel. A channel with no app to handle it does nothing.
 */
public class InviteUtils {

    /**
     * Opens Facebook's share page for the link, started from the host fragment.
     */
    public static void inviteWithFacebook(Context context, String link, Fragment host) {
        // Encoding keeps a link's own "?" and "&" inside this one parameter value.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            host.startActivity(intent);
        }
    }

    public static void inviteWithTwitter(Context context, String link) {
        start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(link))));
    }

    public static void inviteWithWhatsapp(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Restricting to this package means no match when WhatsApp is absent.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        start(context, intent);
    }

    public static void inviteWithEmail(Context context, String link) {
        // ACTION_SENDTO with a bare "mailto:" matches email apps and leaves the recipient empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_TEXT, link);
        start(context, intent);
    }

    public static void inviteWithSms(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", link);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // startActivity would throw ActivityNotFoundException when nothing matches.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
