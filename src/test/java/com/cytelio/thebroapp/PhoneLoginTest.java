/*
 * Drives sign-in by phone through the screens the app opens. With no stored session, the launch
 * screen leads to the authenticator, whose phone button and confirm dialog lead to
 * PhoneNumberActivity. submitNumber runs that path and submits a number; enterCode only sets the
 * code field, and the screen reacts to the text alone. The accepted code is set as the system
 * property firebase.auth.smsCode before each run and cleared after each test. One test covers a
 * new number, which goes on to registration with the number stored; the other covers a number
 * already on a server account, which signs into that account.
 */
package com.cytelio.thebroapp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cytelio.thebroapp.framework.infrastructure.security.PreferencesSecretMetadataStorage;
import com.cytelio.thebroapp.ui.activity.LocationPermissionActivity;
import com.cytelio.thebroapp.ui.activity.auth.AuthenticatorActivity;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;
import com.cytelio.thebroapp.ui.activity.auth.phone.PhoneNumberActivity;
import com.cytelio.thebroapp.ui.activity.registration.BasicInfoActivity;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Login by phone number and SMS code, from the login screen the app opens for a new user. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** A new install has no stored profile (the Realm stand-in keeps rows across tests in one JVM). */
    @Before
    public void newInstall() {
        // Clearing the current session before each test means LaunchActivity starts from no stored
        // user.
        App.getDataManager().clearCurrentUserSession();
    }

    @After
    public void clearSmsCode() {
        System.clearProperty("firebase.auth.smsCode");
    }

    /** Opens the phone login as the app does and submits the number; returns once the code is asked for. */
    static PhoneNumberActivity submitNumber(String number) {
        // 246810 is the code the tests enter as the right one; 111111, used below, is refused.
        System.setProperty("firebase.auth.smsCode", "246810");
        // With no session, the launch screen starts the login screen, and its intent opens
        // AuthenticatorActivity.
        Intent login = Backend.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        AuthenticatorActivity authenticator = Backend.open(AuthenticatorActivity.class, login);
        authenticator.findViewById(R.id.btn_phone_number).performClick();
        // ButterKnife takes clicks again once the main looper has run.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts PhoneNumberActivity, which is opened from the
        // authenticator's next started intent.
        PhoneNumberActivity phone = Backend.open(PhoneNumberActivity.class, Backend.nextStarted(authenticator));
        // The number input shows only after the screen has set itself up, so the test polls for
        // it.
        Backend.waitFor(() -> phone.findViewById(R.id.phone_number_input_layout).getVisibility() == View.VISIBLE);
        ((EditText) phone.findViewById(R.id.enter_phone_number_et)).setText(number);
        phone.findViewById(R.id.submit_phone_number_cta).performClick();
        // The code layout becoming visible shows the number was accepted and a code is now
        // requested.
        Backend.waitFor(() -> phone.findViewById(R.id.sms_submission_layout).getVisibility() == View.VISIBLE);
        return phone;
    }

    /**
     * Only sets the field's text and presses no submit button, so verification is triggered by the
     * text change.
     */
    static void enterCode(PhoneNumberActivity phone, String code) {
        ((EditText) phone.findViewById(R.id.enter_sms_code_et)).setText(code);
    }

    @Test
    public void newNumberRefusesAWrongCodeAndRegistersWithTheRightOne() {
        PhoneNumberActivity phone = submitNumber("15550001234");
        enterCode(phone, "111111");
        // A wrong code leaves the user on the screen with this toast.
        Backend.waitFor(() -> "The SMS verification code is invalid.".equals(ShadowToast.getTextOfLatestToast()));

        enterCode(phone, "246810");
        Intent next = Backend.nextStarted(phone);
        // A number with no account goes on to BasicInfoActivity to register.
        assertEquals(BasicInfoActivity.class.getName(), next.getComponent().getClassName());
        // The stored secret's second part is the number with a leading plus: 15550001234 as typed
        // becomes +15550001234.
        assertEquals("+15550001234", new PreferencesSecretMetadataStorage().getSecret().second);
    }

    @Test
    public void knownNumberSignsInToItsAccount() {
        long id = Backend.SERVER.addUser("phonebro").id;
        // The account's phone matches the typed number, plus included, so sign-in finds this
        // account.
        Backend.SERVER.account(id).profile.addProperty("phone", "+15550009876");
        // A signed-up profile holds its types as objects, as the server sends them.
        Backend.SERVER.account(id).profile.add("broType",
                JsonParser.parseString("{\"id\":2,\"name\":\"Brogrammer\"}"));
        PhoneNumberActivity phone = submitNumber("+15550009876");
        enterCode(phone, "246810");
        Intent next = Backend.nextStarted(phone);
        // An existing account returns to LaunchActivity rather than to registration.
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // The stored profile is written asynchronously; the wait ends once its id equals the
        // server account's id.
        Backend.waitFor(() -> App.getDataManager().getProfile() != null && App.getDataManager().getProfile().getId() == id);
        Intent signedIn = Backend.nextStarted(Backend.open(LaunchActivity.class, next));
        // Launched again with that profile stored, the app moves on to LocationPermissionActivity.
        assertEquals(LocationPermissionActivity.class.getName(), signedIn.getComponent().getClassName());
    }
}
