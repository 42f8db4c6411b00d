/*
 * Stand-in for the maker's HTTP library (com.transsion.http): a callback for a UTF-8 text body.
 */
package com.transsion.http.impl;

import android.os.Looper;

import java.nio.charset.StandardCharsets;

public abstract class StringCallback extends HttpCallbackImpl {

    public StringCallback(boolean isAsync) {
        super(isAsync);
    }

    public StringCallback(Looper looper) {
        super(looper);
    }

    public abstract void onSuccess(int statusCode, String response);

    public abstract void onFailure(int statusCode, String errorMsg, Throwable throwable);

    @Override
    public final void onSuccess(int statusCode, byte[] body) {
        onSuccess(statusCode, new String(body, StandardCharsets.UTF_8));
    }

    @Override
    public final void onFailure(int statusCode, byte[] body, Throwable throwable) {
        onFailure(statusCode, body == null ? null : new String(body, StandardCharsets.UTF_8), throwable);
    }
}
