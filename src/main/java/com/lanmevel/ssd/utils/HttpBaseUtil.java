/*
 * Sends a parameter map as a URL-encoded form POST over HttpURLConnection and reads the whole
 * response body as UTF-8 text.
 */
package com.lanmevel.ssd.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpBaseUtil {

    /**
     * Synchronous form POST; call it off the main thread. Returns the response body, or "" when
     * the request fails.
     */
    public static String postData(String url, HashMap<String, Object> params, Context context) {
        try {
            StringBuilder body = new StringBuilder();
            // HashMap order is unspecified, so parameter order in the body can vary. Each value
            // goes through String.valueOf, so null becomes "null", and URLEncoder turns spaces
            // into '+'.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 60-second limits for connecting and for each read. A timeout throws and ends in the
            // "" return.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for HTTP error statuses such as 404 or 500, so those also
            // return "" instead of the error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                result.write(buffer, 0, count);
            }
            in.close();
            connection.disconnect();
            return result.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, including URL and encoding errors, leads here, so a failure and an
            // empty body look the same to callers.
            return "";
        }
    }
}
