/*
 * Issues a plain GET, copies the whole response body into memory and decodes it as UTF-8, logging
 * the error and returning null on any IOException.
 */
package com.quavimex.nashetv;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes a GET request and hands back the reply's body.
 */
public class HttpHandler {

    private static final String TAG = "LOG1";

    /**
     * Returns the body as a UTF-8 string, or null when the request fails.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // HttpURLConnection's getInputStream throws for 4xx and 5xx statuses, so those replies
            // also end in the catch and return null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 only at end of stream, and each pass appends just the n bytes it
            // actually read.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "Request failed: " + e.getMessage());
            return null;
        }
    }
}
