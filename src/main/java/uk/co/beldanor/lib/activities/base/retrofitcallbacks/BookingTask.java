package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.booking.BookingPostResponseBody;

/**
 * Result of sending a booking. A refused booking is reported with the server's answer when it
 * sent one (its description is shown to the user), otherwise with null.
 */
public class BookingTask implements Callback<BookingPostResponseBody> {

    public interface BookingCallback {

        void onBookingSuccess(BookingPostResponseBody body);

        void onBookingFailure(BookingPostResponseBody body);

        void showNoInternetConnection();
    }

    private final BookingCallback mCallback;

    public BookingTask(BookingCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<BookingPostResponseBody> call, Response<BookingPostResponseBody> response) {
        BookingPostResponseBody body = response.body();
        if (response.isSuccessful() && body != null) {
            mCallback.onBookingSuccess(body);
        } else {
            mCallback.onBookingFailure(body != null ? body : refusal(response));
        }
    }

    @Override
    public void onFailure(Call<BookingPostResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof IOException) {
            mCallback.showNoInternetConnection();
        } else {
            mCallback.onBookingFailure(null);
        }
    }

    /**
     * Reads the JSON answer of a refused booking from the error body, which Retrofit has already
     * buffered. Null when there is none or it is not a booking answer.
     */
    private static BookingPostResponseBody refusal(Response<BookingPostResponseBody> response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return null;
        }
        try {
            return new Gson().fromJson(errorBody.charStream(), BookingPostResponseBody.class);
        } catch (RuntimeException e) {
            return null;
        } finally {
            errorBody.close();
        }
    }
}
