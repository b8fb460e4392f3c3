/*
 * Holds the app object, server URL and app key given at construction and exposes them, plus a
 * Settings built from the app, as @AmberAppScope bindings. The two Strings are told apart only by
 * their @Named qualifiers.
 */
package uk.co.beldanor.lib.di.module;

import dagger.Provides;

import javax.inject.Named;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.AmberAppScope;

@dagger.Module
public class AppModule {

    private final AmberApp mApp;

    private String mServerURL;

    private String mAppKey;

    public AppModule(AmberApp mApp, String serverURL, String appKey) {
        this.mApp = mApp;
        this.mServerURL = serverURL;
        this.mAppKey = appKey;
    }

    @Provides
    @AmberAppScope
    public AmberApp provideAmberApp() {
        return mApp;
    }

    @Provides
    @AmberAppScope
    public Settings settings(AmberApp app) {
        // Takes the app as a parameter rather than reading mApp, so the graph supplies it through
        // provideAmberApp.
        return new Settings(app);
    }

    @Provides
    @AmberAppScope
    @Named("ServerURL")
    public String provideServerURL() {
        return mServerURL;
    }

    @Provides
    @AmberAppScope
    @Named("AppKey")
    public String provideAppKey() {
        return mAppKey;
    }
}
