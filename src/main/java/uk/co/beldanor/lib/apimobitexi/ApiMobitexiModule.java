/*
 * Builds the app's network stack for Dagger, one instance of each object per AmberAppScope. The
 * three interceptors feed the OkHttpClient, and the client and the ServerURL string feed the
 * Retrofit that implements ApiMobitexiService. The AppKey and ServerURL strings are not provided
 * here and must be bound by another module in the graph.
 */
package uk.co.beldanor.lib.apimobitexi;

import javax.inject.Named;

import dagger.Provides;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.AmberAppScope;
import uk.co.beldanor.lib.networking.AuthInterceptor;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;
import uk.co.beldanor.lib.networking.HeadersInterceptor;

@dagger.Module
public class ApiMobitexiModule {

    public ApiMobitexiModule() {
    }

    @Provides
    @AmberAppScope
    public HeadersInterceptor provideHeadersInterceptor(AmberApp app, Settings settings,
                                                        @Named("AppKey") String appKey) {
        return new HeadersInterceptor(settings, appKey);
    }

    @Provides
    @AmberAppScope
    public AuthInterceptor provideAuthInterceptor(AmberApp app, Settings settings,
                                                  @Named("ServerURL") String serverURL,
                                                  @Named("AppKey") String appKey) {
        return new AuthInterceptor(settings, app, serverURL, appKey);
    }

    @Provides
    @AmberAppScope
    public HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, so headers and bodies stay out of the
        // log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return loggingInterceptor;
    }

    /**
     * All three are application interceptors, in this order: the headers first, so AuthInterceptor
     * finds the Authorization header; AuthInterceptor may send a request more than once, which
     * only an application interceptor may do; the logger last sees each request as it goes out.
     */
    @Provides
    @AmberAppScope
    public OkHttpClient provideOkHttpClient(HeadersInterceptor headersInterceptor,
                                            AuthInterceptor authInterceptor,
                                            HttpLoggingInterceptor loggingInterceptor) {
        return new OkHttpClient.Builder()
                .addInterceptor(headersInterceptor)
                .addInterceptor(authInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    @Provides
    @AmberAppScope
    public ApiMobitexiService provideApiService(AmberApp app, Settings settings, OkHttpClient client,
                                                @Named("ServerURL") String serverURL) {
        // baseUrl throws IllegalArgumentException unless the URL's path ends in "/"; the Gson
        // converter turns the JSON bodies into the response classes.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverURL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // create returns a proxy that turns each interface method into an HTTP call through the
        // client above.
        return retrofit.create(ApiMobitexiService.class);
    }

    @Provides
    @AmberAppScope
    public CheckServerTimeTask provideServerTimeTask() {
        // One task for the scope, shared by every class that injects it.
        return new CheckServerTimeTask();
    }
}
