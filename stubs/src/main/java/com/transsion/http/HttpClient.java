/*
 * Stand-in for the maker's HTTP library (com.transsion.http), which no registry serves: request
 * builders over HttpURLConnection, run on a worker thread. Only the members this SDK calls.
 */
package com.transsion.http;

import android.content.Context;

public class HttpClient {

    public static RequestBuilder postJson() {
        return new RequestBuilder("POST");
    }

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    /** A GET for binary data; with cache(true) a URL is fetched once per process. */
    public static RequestBuilder image(Context context) {
        return new RequestBuilder("GET");
    }
}
