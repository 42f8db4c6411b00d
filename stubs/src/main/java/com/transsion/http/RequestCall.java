/*
 * Stand-in for the maker's HTTP library (com.transsion.http): runs one request on a worker thread
 * and hands the answer to the callback. A status outside 2xx, or no answer, is a failure.
 */
package com.transsion.http;

import android.util.Log;

import com.transsion.http.impl.HttpCallbackImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class RequestCall {
    private static final String TAG = "HttpClient";
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Map<String, byte[]> IMAGE_CACHE = new ConcurrentHashMap<>();
    private final RequestBuilder request;

    RequestCall(RequestBuilder request) {
        this.request = request;
    }

    public void execute(final HttpCallbackImpl callback) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                byte[] cached = request.cache ? IMAGE_CACHE.get(String.valueOf(request.url)) : null;
                if (cached != null) {
                    callback.deliverSuccess(200, cached);
                    return;
                }
                int status = 0;
                byte[] body = new byte[0];
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                    if (connection instanceof HttpsURLConnection && request.sslSocketFactory != null) {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(request.sslSocketFactory);
                    }
                    connection.setRequestMethod(request.method);
                    // One connection a request: a kept-alive socket that the server has since
                    // closed makes a TLS write spin instead of failing.
                    connection.setRequestProperty("Connection", "close");
                    connection.setConnectTimeout(request.connectTimeout);
                    connection.setReadTimeout(request.readTimeout);
                    for (Map.Entry<String, String> header : request.headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (request.content != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(request.content.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    status = connection.getResponseCode();
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    if (in != null) {
                        try (InputStream stream = in) {
                            body = stream.readAllBytes();
                        }
                    }
                    connection.disconnect();
                } catch (IOException | RuntimeException e) {
                    if (request.log) {
                        Log.d(TAG, request.method + " " + request.url + " failed: " + e);
                    }
                    callback.deliverFailure(status, body, e);
                    return;
                }
                if (request.log) {
                    Log.d(TAG, request.method + " " + request.url + " -> " + status);
                }
                if (status < 200 || status > 299) {
                    callback.deliverFailure(status, body, new IOException("HTTP status " + status));
                    return;
                }
                if (request.cache) {
                    IMAGE_CACHE.put(request.url, body);
                }
                callback.deliverSuccess(status, body);
            }
        });
    }
}
