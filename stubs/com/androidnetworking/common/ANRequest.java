// Stand-in for Fast Android Networking's request (a library not served here): a GET run on its own thread
// with HttpURLConnection, whose JSON reply or error is handed to the listener on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {
    private final String url;

    ANRequest(String url) {
        this.url = url;
    }

    public static class GetRequestBuilder {
        private final String url;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        // Requests run each on their own thread, so the priority changes nothing here.
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url);
        }
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                ANError error = null;
                try {
                    response = new JSONObject(fetch());
                } catch (ANError e) {
                    error = e;
                } catch (Exception e) {
                    error = new ANError(e.toString(), e);
                }
                final JSONObject gotResponse = response;
                final ANError gotError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (gotError == null)
                            listener.onResponse(gotResponse);
                        else
                            listener.onError(gotError);
                    }
                });
            }
        }, "AndroidNetworking GET");
        thread.setDaemon(true);
        thread.start();
    }

    private String fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int status = connection.getResponseCode();
            // Non-2xx replies fail with this message only; the library's ANError also carries the
            // code and body.
            if (status < 200 || status > 299)
                throw new ANError("HTTP " + status + " from " + url, null);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                    body.write(buffer, 0, n);
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
