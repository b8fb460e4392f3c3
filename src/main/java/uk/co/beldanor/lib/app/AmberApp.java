package uk.co.beldanor.lib.app;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.appsee.Appsee;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.di.components.AppComponent;
import uk.co.beldanor.lib.di.components.DaggerAppComponent;
import uk.co.beldanor.lib.di.module.AppModule;

/**
 * The application: holds the app-wide Dagger graph (and through it the one Settings), the event
 * bus, and whether an app screen or the new-booking screen is in front, which decides how
 * services/ReminderService handles a push.
 */
public class AmberApp extends Application {

    /**
     * ReminderService posts "dispatched" and "arrived" from its worker thread, so the bus accepts
     * posts from any thread; subscribers move to the UI thread themselves.
     */
    public static final Bus bus = new Bus(ThreadEnforcer.ANY);

    private static AmberApp sInstance;

    /**
     * Set by the app's screens in onResume/onPause and read from ReminderService's worker thread.
     */
    private static volatile boolean sActivityVisible;
    private static volatile boolean sNewBookingVisible;

    private AppComponent mComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this, getString(R.string.server_url), getString(R.string.app_key)))
                .build();
    }

    public static AmberApp getInstance() {
        return sInstance;
    }

    public AppComponent getComponent() {
        return mComponent;
    }

    /**
     * The same Settings instance the Dagger graph injects.
     */
    public static Settings getSettings() {
        return sInstance.getComponent().settings();
    }

    // visibility of the app's screens

    public static boolean isActivityVisible() {
        return sActivityVisible;
    }

    public static void activityResumed() {
        sActivityVisible = true;
    }

    public static void activityPaused() {
        sActivityVisible = false;
    }

    public static boolean isNewBookingVisible() {
        return sNewBookingVisible;
    }

    /**
     * Set by the new-booking (completion) screen while it is in front.
     */
    public static void setNewBookingVisible(boolean visible) {
        sNewBookingVisible = visible;
    }

    /**
     * Tags the session recording with this install's id once the user is signed in, when session
     * recording is on.
     */
    public static void checkAppseeUserId() {
        if (Boolean.valueOf(sInstance.getString(R.string.appsee_active)) && getSettings().isSignedIn()) {
            Appsee.setUserId(getSettings().obtainUuid());
        }
    }

    /**
     * Called when the server refuses the refresh token, usually on an OkHttp thread. The session
     * is dropped (the user's name, number and email stay, so the form comes back filled in) and the
     * registration screen opens alone in a new task, telling the user they were signed out.
     */
    public void signOut() {
        Settings settings = getSettings();
        settings.setSignedInd(false);
        settings.setWaitingForCode(false);
        settings.setAccessToken("");
        settings.setRefreshToken("");

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AmberApp.this, RegistrationActivity.class);
                intent.putExtra("signedOut", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
