/*
 * OkHttp interceptor that keeps requests authorised with a bearer access token. Calls to the
 * authenticate endpoint pass straight through, and a 401 from them signs the app out. Register,
 * privacy policy and terms calls pass untouched. Every other request has its token checked through
 * Settings: a valid token is sent and a 401 reply triggers a refresh, while an invalid one is
 * refreshed before sending. refreshToken posts the refresh token to api/authenticate on a separate
 * client and, on a 200, stores the new access token in Settings, which addNewAccessToken then
 * reads to rebuild the header.
 */
package uk.co.beldanor.lib.networking;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public class AuthInterceptor implements Interceptor {

    private final String TAG = "*AUTH INTERCEPTOR*";
    Settings mSettings;
    AmberApp mApp;
    String serverURL, appKey;

    public AuthInterceptor(Settings settings, AmberApp app, String serverURL, String appKey) {
        mApp = app;
        mSettings = settings;
        this.serverURL = serverURL;
        this.appKey = appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if(request.url().toString().endsWith("authenticate")){
            final Response response = chain.proceed(request);
            if(response.code() == 401){
                mApp.signOut();
            }
            return response;
        }

        if(request.url().toString().endsWith("register")
                || request.url().toString().endsWith("privacy_policy")
                || request.url().toString().endsWith("terms_and_conditions")){
            return chain.proceed(request);
        }

        String token = "";
        try {
            // Skips the eight characters of the "Bearer: " prefix this class writes. A missing
            // header, or one shorter than eight characters, throws and leaves token as the empty
            // string.
            token = request.header("Authorization").substring(8);
        } catch (Exception e) {
        }

        if (mSettings.isJWTValid(token)) {
            final Response response = chain.proceed(request);
            if(response.code() == 401){
                Response res = refreshToken();
                // Null means the refresh call failed on I/O. The access token is cleared and the
                // original request is resent unchanged. A request sent again closes the refused
                // response first.
                if(res == null){
                    mSettings.setAccessToken("");
                    response.close();
                    return chain.proceed(request);
                } else if(res.code() == 401){
                    mApp.signOut();
                    return response;
                } else {
                    response.close();
                    return chain.proceed(addNewAccessToken(request));
                }
            }
            return response;
        } else {
            Response res = refreshToken();
            if(res == null){
                mSettings.setAccessToken("");
                return chain.proceed(request);
            } else if(res.code() == 401){
                // The refresh was refused. After signing out, control falls through to the end and
                // the original request is still sent.
                mApp.signOut();
            } else {
               return chain.proceed(addNewAccessToken(request));
            }
        }

        return chain.proceed(request);
    }

    /**
     * Removing the header first keeps a single Authorization header, since addHeader appends
     * rather than replaces.
     */
    private Request addNewAccessToken(Request request) {
        return request.newBuilder()
                .removeHeader("Authorization")
                .addHeader("Authorization", "Bearer: " + mSettings.getAccessToken())
                .build();
    }

    private Response refreshToken() {
        // A freshly built client has none of this interceptor's logic, so the refresh call is not
        // intercepted again.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = authenticateRequest();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if(response != null) {
                if (response.code() == 200) {
                    try {
                        mSettings.setAccessTokenFromResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Callers read only the status code of the returned response, so its body is
                // closed here.
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

       // This is null only when the call threw an I/O error; any other status is returned for the
       // caller to inspect.
       return response;
    }

    private Request authenticateRequest() {
        return new Request.Builder()
                .url(serverURL + "api/authenticate")
                .addHeader("Accept", "application/vnd.mobitexi.app.v1+json")
                .addHeader("app-key", appKey)
                .addHeader("Authorization", "Bearer: " + mSettings.getRefreshToken())
                .post(RequestBody.create(null, ""))
                .build();
    }
}
