/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter calls, doing real requests on the HTTP stand-in.
 */
package com.zero.ta.common.http.listener;

import android.os.Handler;
import android.os.Looper;

import com.transsion.json.Tson;
import com.zero.ta.common.constant.TaErrorCode;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the body into the subclass's type argument (String passes through) and calls back on the
 * Looper of the thread that made the listener, or the main Looper.
 */
public abstract class CommonResponseListener<T> {
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

    protected abstract void onRequestSuccess(int statusCode, T response);

    protected abstract void onRequestError(TaErrorCode error);

    @SuppressWarnings("unchecked")
    public void onServerRequestSuccess(final int statusCode, String body) {
        final T parsed;
        try {
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            parsed = type == String.class ? (T) body : Tson.fromJson(body, (Class<T>) type);
        } catch (RuntimeException e) {
            onServerRequestFailure(new TaErrorCode(10002, "unreadable response: " + e.getMessage()));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onRequestSuccess(statusCode, parsed);
            }
        });
    }

    public void onServerRequestFailure(final TaErrorCode error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onRequestError(error);
            }
        });
    }
}
