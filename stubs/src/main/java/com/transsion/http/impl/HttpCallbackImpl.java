/*
 * Stand-in for the maker's HTTP library (com.transsion.http): a callback for raw bytes. An async
 * callback runs on the worker thread; otherwise it is posted to the given Looper, or to the
 * Looper of the thread that made it.
 */
package com.transsion.http.impl;

import android.os.Handler;
import android.os.Looper;

public abstract class HttpCallbackImpl {
    private final Handler handler;

    public HttpCallbackImpl(boolean isAsync) {
        this(isAsync ? null : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public HttpCallbackImpl(Looper looper) {
        handler = looper == null ? null : new Handler(looper);
    }

    public abstract void onSuccess(int statusCode, byte[] body);

    public abstract void onFailure(int statusCode, byte[] body, Throwable throwable);

    public final void deliverSuccess(final int statusCode, final byte[] body) {
        run(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, body);
            }
        });
    }

    public final void deliverFailure(final int statusCode, final byte[] body, final Throwable throwable) {
        run(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, body, throwable);
            }
        });
    }

    private void run(Runnable runnable) {
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
