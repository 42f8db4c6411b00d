/*
 * Stand-in for the maker's HTTP library (com.transsion.http): the settings of one request.
 */
package com.transsion.http;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class RequestBuilder {
    final String method;
    final Map<String, String> headers = new LinkedHashMap<>();
    String url;
    String content;
    SSLSocketFactory sslSocketFactory;
    int connectTimeout = 15000;
    int readTimeout = 15000;
    boolean log;
    boolean cache;

    RequestBuilder(String method) {
        this.method = method;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Used for https URLs only; null keeps the platform's trust. */
    public RequestBuilder sslSocketFactory(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
        return this;
    }

    public RequestBuilder connectTimeout(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    public RequestBuilder readTimeout(int millis) {
        this.readTimeout = millis;
        return this;
    }

    public RequestBuilder log(boolean log) {
        this.log = log;
        return this;
    }

    public RequestBuilder cache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }
}
