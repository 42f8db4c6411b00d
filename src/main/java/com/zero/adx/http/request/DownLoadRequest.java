/*
 * Downloads a binary resource through the HTTP image client with caching on and forwards the bytes
 * to the listener. The pre-execute step starts the download at once. Success bytes reach
 * onServerRequestSuccess(int, byte[]), which DrawableResponseListener turns into a Drawable.
 */
package com.zero.adx.http.request;

import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.HttpCallbackImpl;
import com.zero.adx.util.AdLogUtil;

public class DownLoadRequest extends RequestBase<DownLoadRequest> {

    private String url = "";

    public DownLoadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected String getRequestUrl() {
        // Null and empty URLs both become "", so the client is never given null.
        if (!TextUtils.isEmpty(this.url)) {
            return this.url;
        }
        return "";
    }

    @Override
    public void netRequestPreExecute() {
        // Calling the pre-execute step starts the download immediately.
        netRequestPosExecute();
    }

    @Override
    protected void netRequestPosExecute() {
        AdLogUtil.Log().d("DownLoadRequest", "download bitmap url = " + getRequestUrl());
        // Logging is off and caching is on, with a 15-second connect timeout and a 20-second read
        // timeout.
        HttpClient.image(CoreUtil.getContext())
                .log(false)
                .cache(true)
                .connectTimeout(15000)
                .readTimeout(20000)
                .url(getRequestUrl())
                .build()
                .execute(new HttpCallbackImpl(true) {
                    @Override
                    public void onSuccess(int statusCode, byte[] binaryData) {
                        if (listener != null) {
                            AdLogUtil.Log().d("DownLoadRequest", "statusCode = " + statusCode);
                            listener.onServerRequestSuccess(statusCode, binaryData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, byte[] errorBytes, Throwable throwable) {
                        if (listener != null) {
                            // Error bytes go through the byte overload, which turns them into a
                            // text message that keeps the status code. The error is logged even
                            // when no listener is set.
                            listener.onServerRequestFailure(statusCode, errorBytes, throwable);
                        }
                        AdLogUtil.Log().e("DownLoadRequest", "error statusCode = " + statusCode + ", error message = " + throwable.getMessage());

                    }
                });
    }
}
