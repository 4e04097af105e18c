package com.cytelio.thebroapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetro.pro.core.BeldeTro;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test: Surefire's default run leaves it out). It starts the
 * stand-ins on localhost, launches the app as Android's launcher does (App, then LaunchActivity),
 * follows each screen it opens and prints each screen's activity and visible texts: first as a new
 * user, then as a signed-in user whose account is on the wait list, then as an approved user with a
 * location, with the state of the app's own chat connection.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startStandIns() {
        Backend.start();
        Chat.start();
    }

    @Test
    public void start() {
        System.out.println("== a new user");
        follow(Robolectric.buildActivity(LaunchActivity.class).setup().get());

        System.out.println("== a signed-in user on the wait list");
        Profile profile = Backend.signIn("fb-local-start");
        profile.setNew(false);
        App.getDataManager().storeProfile(profile);
        App.getSPManager().setIsInWaitList(true);
        follow(Robolectric.buildActivity(LaunchActivity.class).setup().get());

        System.out.println("== an approved user with a location");
        Discovery.approvedUserAt("fb-local-start-approved", 40.7, -74.0);
        follow(Discovery.launch());
        Discovery.waitFor(() -> "connected".equals(BeldeTro.getConnectionStatus()));
        System.out.println("chat: " + BeldeTro.getConnectionStatus() + " as " + BeldeTro.getLoggedInUser().getUid());
    }

    private static void follow(Activity activity) {
        for (int screens = 0; activity != null && screens < 5; screens++) {
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println(activity.getClass().getSimpleName() + ": " + texts);
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(activity).getNextStartedActivity();
                sleep();
            }
            activity = next == null ? null : Backend.open(activityClass(next), next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
