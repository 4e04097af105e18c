package com.cytelio.thebroapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.cytelio.thebroapp.billing.BillingManagerV2;
import com.cytelio.thebroapp.fcm.FCMTokenHolder;
import com.cytelio.thebroapp.manager.ApiManager;
import com.cytelio.thebroapp.manager.BeldeTroManager;
import com.cytelio.thebroapp.manager.DataManager;
import com.cytelio.thebroapp.manager.LocationManager;
import com.cytelio.thebroapp.manager.SharedPrefManager;
import com.cytelio.thebroapp.manager.conversations.CometConversationLoader;
import com.cytelio.thebroapp.manager.conversations.ConversationLoader;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;
import com.cytelio.thebroapp.util.Analytics;
import com.cytelio.thebroapp.util.FirebaseCrashlyticsReportingTree;
import com.cytelio.thebroapp.util.FontHelper;
import com.facebook.login.LoginManager;
import com.google.firebase.FirebaseApp;

import io.branch.referral.Branch;

import timber.log.Timber;

/**
 * The application. It creates the app-wide managers once and hands them out statically.
 */
public class App extends Application implements Configuration.Provider {

    private static Context sContext;
    private static SharedPrefManager sSPManager;
    private static DataManager sDataManager;
    private static ApiManager sApiManager;
    private static LocationManager sLocationManager;
    private static FCMTokenHolder sTokenHolder;
    private static BeldeTroManager sBeldeTroManager;
    private static ConversationLoader sConversationLoader;
    private static boolean sAppInForeground;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context comes first: static initialisers elsewhere read it.
        sContext = getApplicationContext();
        // Crashlytics, used by the Timber tree, needs the default FirebaseApp.
        FirebaseApp.initializeApp(this);
        Timber.plant(new FirebaseCrashlyticsReportingTree());

        // Each manager is ready before the next one, since later managers read the earlier ones.
        sSPManager = new SharedPrefManager();
        sSPManager.init(this);
        sDataManager = new DataManager();
        sDataManager.init(this);
        sApiManager = new ApiManager();
        sApiManager.init(this);
        sLocationManager = new LocationManager();
        sLocationManager.init(this);
        sTokenHolder = new FCMTokenHolder(this);
        sBeldeTroManager = new BeldeTroManager();

        // LaunchActivity and the presenters reach Branch through Branch.getInstance().
        Branch.getAutoInstance(this);
        FontHelper.init(this);
        Analytics.init(this);
        sBeldeTroManager.initBeldeTroSdk(this);
        sSPManager.incrementAppLaunchesCount();
    }

    /**
     * WorkManager (DataManager's conversation deletes) starts from this default configuration
     * when its startup provider has not run in this process.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static Context getContext() {
        return sContext;
    }

    public static SharedPrefManager getSPManager() {
        return sSPManager;
    }

    public static DataManager getDataManager() {
        return sDataManager;
    }

    public static ApiManager getApiManager() {
        return sApiManager;
    }

    public static LocationManager getLocationManager() {
        return sLocationManager;
    }

    public static FCMTokenHolder getTokenHolder() {
        return sTokenHolder;
    }

    public static BeldeTroManager getBeldeTroManager() {
        return sBeldeTroManager;
    }

    /**
     * Created on first use, after the data and API managers it reads.
     */
    public static ConversationLoader getConversationLoader() {
        if (sConversationLoader == null) {
            sConversationLoader = new CometConversationLoader();
        }
        return sConversationLoader;
    }

    public static BillingManagerV2 getBillingManager(App application) {
        return BillingManagerV2.getInstance(application);
    }

    public static boolean isInternetConnectionAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isAppInForeground() {
        return sAppInForeground;
    }

    public static void setAppInForeground(boolean appInForeground) {
        sAppInForeground = appInForeground;
    }

    /**
     * Logout asked for by the user: the server session is ended too.
     */
    public static void logoutCurrentUser() {
        logoutCurrentUser(false, true);
    }

    /**
     * Ends the session on this device: chat, stored prefs and profile, location updates and
     * Facebook, then restarts at LaunchActivity. logoutFromServer is false where the server
     * session is already gone (expired token, deleted or disabled account).
     */
    public static void logoutCurrentUser(boolean isUserBlocked, boolean logoutFromServer) {
        // Sent first: the request takes the token before the prefs are cleared.
        if (logoutFromServer) {
            sApiManager.logout();
        }
        sBeldeTroManager.logoutUserFromBeldeTro();
        sSPManager.clear();
        sDataManager.clearCurrentUserSession();
        sLocationManager.clear();
        LoginManager.getInstance().logOut();

        Intent intent = new Intent(sContext, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("is_user_blocked", isUserBlocked);
        sContext.startActivity(intent);
    }
}
