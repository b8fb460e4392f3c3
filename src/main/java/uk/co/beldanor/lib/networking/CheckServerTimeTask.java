/*
 * Reads, on a background thread, the Date header that a URL's server returns and hands it to a
 * callback. The callback is held only weakly, so a listener that has gone away is not kept alive.
 * setCallback must run before execute, because both doInBackground and onPostExecute dereference
 * the weak reference.
 */
package uk.co.beldanor.lib.networking;

import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckServerTimeTask extends AsyncTask<String,String,String> {

    public interface CheckServerTimeCallback{
        void onServerTimeResponse(String time);
    }

    private WeakReference<CheckServerTimeCallback> callbackWeakReference;
    public void setCallback(CheckServerTimeCallback callback) {
        callbackWeakReference = new WeakReference<>(callback);
    }

    @Override
    protected String doInBackground(String... strings) {
        if(callbackWeakReference.get() != null) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Reading the header makes the connection send its request. The value is null when
                // the server sends no Date header, and an I/O failure yields the empty string
                // instead.
                return urlConnection.getHeaderField("Date");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        if(callbackWeakReference.get() != null) {
            callbackWeakReference.get().onServerTimeResponse(result);
        }
    }
}
