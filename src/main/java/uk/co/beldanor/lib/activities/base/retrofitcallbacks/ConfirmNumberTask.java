package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;

/**
 * Result of the register call that asks the server for a new code (confirm number screen). A
 * refusal carries the server's error text when it sent one, otherwise a fixed text, never null.
 */
public class ConfirmNumberTask implements Callback<RegistrationRegisterResponseBody> {

    private static final String FALLBACK_MESSAGE = "The registration could not be completed. Please try again later.";

    public interface ConfirmNumberCallback {

        void onRegistrationSuccess();

        void onRegistrationFailure(String error);

        void showNoInternetConnection();
    }

    private final ConfirmNumberCallback mCallback;

    public ConfirmNumberTask(ConfirmNumberCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<RegistrationRegisterResponseBody> call,
                           Response<RegistrationRegisterResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
            mCallback.onRegistrationSuccess();
        } else {
            mCallback.onRegistrationFailure(errorText(response));
        }
    }

    @Override
    public void onFailure(Call<RegistrationRegisterResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof IOException) {
            mCallback.showNoInternetConnection();
        } else {
            mCallback.onRegistrationFailure(FALLBACK_MESSAGE);
        }
    }

    /**
     * The error body (already buffered by Retrofit) is either a JSON object whose "message" or
     * "description" holds the text, or the plain text itself.
     */
    private static String errorText(Response<?> response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return FALLBACK_MESSAGE;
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
            // Unreadable error body: the fixed text is used.
        }
        return FALLBACK_MESSAGE;
    }
}
