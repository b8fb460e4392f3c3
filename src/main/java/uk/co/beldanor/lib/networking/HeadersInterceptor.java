package uk.co.beldanor.lib.networking;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import uk.co.beldanor.lib.app.Settings;

/**
 * Adds the API version, the app key and the current access token to every request. It runs
 * before AuthInterceptor, which reads the token back from the Authorization header: the
 * "Bearer: " prefix (with the colon) is the 8 characters that AuthInterceptor strips.
 */
public class HeadersInterceptor implements Interceptor {

    private final Settings mSettings;

    private final String mAppKey;

    public HeadersInterceptor(Settings settings, String appKey) {
        mSettings = settings;
        mAppKey = appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The token is read on every request, so a refreshed token is used from the next call on.
        Request request = chain.request().newBuilder()
                .header("Accept", "application/vnd.mobitexi.app.v1+json")
                .header("app-key", mAppKey)
                .header("Authorization", "Bearer: " + mSettings.getAccessToken())
                .build();
        return chain.proceed(request);
    }
}
