/*
 * Sends a plain GET to the set URL and passes the string result or the failure to the listener. No
 * timeouts or headers are set here, so the client's defaults apply.
 */
package com.zero.adx.http.request;

import android.os.Looper;

import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.zero.adx.util.AdLogUtil;

public class EventRequest extends RequestBase<EventRequest> {
    private String TAG = "EventRequest";
    private String url = "";

    public EventRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected String getRequestUrl() {
        // Only null is replaced by ""; an empty URL is passed to the client unchanged.
        if (url != null) {
            return this.url;
        }
        return "";
    }

    @Override
    protected void netRequestPosExecute() {

        AdLogUtil.Log().d(TAG, "log to net url:= " + getRequestUrl());
        HttpClient.get()
                .url(getRequestUrl())
                .build()
                .execute(new StringCallback(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        AdLogUtil.Log().d(TAG, "response=" + response + " statusCode=" + statusCode);
                        if (listener != null) {
                            // Success is forwarded even when the body is empty, unlike the ad and
                            // media config requests.
                            listener.onServerRequestSuccess(statusCode, response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg, Throwable throwable) {
                        AdLogUtil.Log().e(TAG, "error code = " + statusCode + " error message = " + throwable.getMessage());
                        if (listener != null) {
                            listener.onServerRequestFailure(statusCode, errorMsg, throwable);
                        }
                    }
                });

    }

}
