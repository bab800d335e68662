/*
 * Runs each GET on a new thread and hands the status code and body back on the main thread through
 * a Handler bound to the main looper. httpGet returns at once; the listener is called exactly once
 * per call, so callers put their UI updates there. Nothing is cached or retried.
 */
package com.rentador.mobile.app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http请求：GET在后台线程执行，结果回到主线程
 */
public class IHttpRequest {

    public interface IHttpRequestListener {
        /**
         * Always called, on the main thread. A failed connection gives a status that is not 200
         * (-1 when no status was read) and a null body.
         */
        void success(int statusCode, String responseValue);
    }

    public void httpGet(final String url, final IHttpRequestListener listener) {
        // Created on the caller's thread but bound to the main looper, so the callback lands on
        // the main thread even if httpGet is called from a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 and null stay if openConnection or getResponseCode throws; if the status was
                // read but getInputStream throws, as HttpURLConnection does for codes of 400 and
                // up, the listener gets that code with a null body.
                int statusCode = -1;
                String responseValue = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    statusCode = connection.getResponseCode();
                    responseValue = read(connection.getInputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        // Runs after success and failure alike, before the result is posted.
                        connection.disconnect();
                    }
                }
                final int code = statusCode;
                final String body = responseValue;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.success(code, body);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        // Copies in 4096-byte chunks until read returns -1; the body is always decoded as UTF-8,
        // whatever charset the response names.
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
