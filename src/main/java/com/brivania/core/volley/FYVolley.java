/*
 * Sends one HTTP GET or POST per request call on a new thread through HttpURLConnection, and
 * delivers the outcome on the main thread via a Handler. Method and timeout are read when request
 * is called, so later setter calls affect only later requests. The callback receives the success
 * flag, the body text (taken from the error stream when the status is not 2xx), and a map holding
 * the status code under NET_CODE.
 */
package com.brivania.core.volley;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.utils.FYURLUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 内容摘要：HTTP 请求；在独立线程发送，结果回到主线程
 */
public class FYVolley {
    /**
     * Key of the HTTP status code in the map handed to onResponse; -1 when no answer came.
     */
    public static final String NET_CODE = "net_code";

    /**
     * 0 means GET and 1 means POST. Any other value sends the connection's default GET without
     * appending the query.
     */
    private int httpMethod;
    private int timeoutSecond = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param httpMethod 0 GET, 1 POST
     */
    public FYVolley(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setTimeout(int timeoutSecond) {
        this.timeoutSecond = timeoutSecond;
    }

    /**
     * GET sends the params in the query, POST as a form body. success is true for a 2xx answer; a
     * bad URL or a network error is a failure with a null response.
     */
    public void request(final String url, final Map params, final FYVolleyResponse response) {
        // These are copied into finals so the worker thread sees the values from this call.
        final int method = httpMethod;
        // Converts seconds to milliseconds: the default 10 gives 10000 ms, used for both the
        // connect and the read timeout.
        final int timeout = timeoutSecond * 1000;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> netCodeMap = new HashMap<>();
                boolean success = false;
                String body = null;
                int code = -1;
                try {
                    String query = FYURLUtils.mapToURLParamPlus(params);
                    String target = method == 0 && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    if (method == 1) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(query.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    code = conn.getResponseCode();
                    success = code >= 200 && code < 300;
                    // A 4xx or 5xx body comes from getErrorStream, which may be null, and then the
                    // body stays null.
                    InputStream in = success ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? null : read(in);
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception, including one while reading the body, reports failure. code
                    // keeps the status if one already arrived, and otherwise stays -1.
                    success = false;
                }
                netCodeMap.put(NET_CODE, code);
                final boolean isSuccess = success;
                final String result = body;
                // The callback always runs on the main looper, never on the worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.onResponse(isSuccess, result, netCodeMap);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public interface FYVolleyResponse {
        void onResponse(boolean success, String response, Map netCodeMap);
    }
}
