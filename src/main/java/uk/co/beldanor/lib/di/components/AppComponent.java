/*
 * Declares the app-wide Dagger component at AmberAppScope, built from ApiMobitexiModule and
 * AppModule. Its provision methods set which singletons dependent components such as
 * ActivityComponent may use.
 */
package uk.co.beldanor.lib.di.components;

import dagger.Component;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiModule;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.AmberAppScope;
import uk.co.beldanor.lib.di.module.AppModule;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;
import uk.co.beldanor.lib.networking.HeadersInterceptor;

@AmberAppScope
@Component(modules = {ApiMobitexiModule.class, AppModule.class})
public interface AppComponent {

    // external dependencies

    ApiMobitexiService service();
    Settings settings();

    OkHttpClient okHttpClient();
    CheckServerTimeTask serverTimeTask();

    // Both values are Strings, so each @Named qualifier must exactly match the one on its module
    // binding.
    @Named("AppKey") String appKey();
    @Named("ServerURL") String serverURL();
    AmberApp app();

    // inject into

    void inject(HeadersInterceptor headersInterceptor);
}
