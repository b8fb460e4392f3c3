package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationConfirmResponseBody;

/**
 * Result of confirming the registration code. A refused code reaches the screen as a message:
 * the server's error text when it sent one, otherwise a fixed text, never null.
 */
public class ConfirmationTask implements Callback<RegistrationConfirmResponseBody> {

    private static final String FALLBACK_MESSAGE = "The code could not be confirmed. Please try again.";

    public interface ConfirmationCallback {

        void onConfirmationSuccess(RegistrationConfirmResponseBody response);

        void onConfirmationFailure(String msg);

        void showNoInternetConnection();
    }

    private final ConfirmationCallback mCallback;

    public ConfirmationTask(ConfirmationCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<RegistrationConfirmResponseBody> call,
                           Response<RegistrationConfirmResponseBody> response) {
        RegistrationConfirmResponseBody body = response.body();
        if (response.isSuccessful() && body != null) {
            mCallback.onConfirmationSuccess(body);
        } else {
            mCallback.onConfirmationFailure(errorText(response, FALLBACK_MESSAGE));
        }
    }

    @Override
    public void onFailure(Call<RegistrationConfirmResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof IOException) {
            mCallback.showNoInternetConnection();
        } else {
            mCallback.onConfirmationFailure(FALLBACK_MESSAGE);
        }
    }

    /**
     * The error body (already buffered by Retrofit) is either a JSON object whose "message" or
     * "description" holds the text, or the plain text itself; without any, the fallback. Also
     * used by ConfirmNumberTask.
     */
    static String errorText(Response<?> response, String fallback) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return fallback;
        }
        try {
            String text = errorBody.string().trim();
            if (text.startsWith("{")) {
                JsonObject json = new JsonParser().parse(text).getAsJsonObject();
                for (String key : new String[] {"message", "description"}) {
                    JsonElement value = json.get(key);
                    if (value != null && value.isJsonPrimitive() && !value.getAsString().trim().isEmpty()) {
                        return value.getAsString().trim();
                    }
                }
            } else if (!text.isEmpty()) {
                return text;
            }
        } catch (IOException | RuntimeException e) {
            // Unreadable error body: the fallback is used.
        }
        return fallback;
    }
}
