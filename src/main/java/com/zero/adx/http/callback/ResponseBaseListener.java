/*
 * Base for request callbacks; it decides which thread they run on. The constructors set handler.
 * When it is present, start and failure callbacks are posted to its Looper, and subclasses post
 * success the same way. When it is null, callbacks run on whichever thread the request code calls
 * from. The onServer methods turn raw network results into the onRequest hooks that subclasses
 * implement.
 */
package com.zero.adx.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.zero.adx.constant.TAdErrorCode;

public abstract class ResponseBaseListener {
    /**
     * Null means callbacks are delivered directly on the calling thread.
     */
    protected Handler handler = null;

    public ResponseBaseListener() {
        // Same as the Looper constructor with null, which uses the constructing thread's Looper
        // instead.
        this((Looper) null);
    }

    protected ResponseBaseListener(boolean isAsync) {
        // Async true leaves handler null; false binds it to the constructing thread's Looper.
        this(!isAsync ? Looper.myLooper() : null, isAsync);
    }

    protected ResponseBaseListener(Looper looper) {
        this(looper == null ? Looper.myLooper() : looper, false);
    }

    private ResponseBaseListener(Looper looper, boolean isAsync) {

        if (!isAsync) {
            this.handler = new ListenerHandler(looper);
        } else {
            this.handler = null;
        }
    }

    public void onServerRequestFailure(int statusCode, String responseString, Throwable throwable) {
        // The HTTP status becomes the error code. For example, 404 with body "x" gives code 404
        // and message "erro msg = x".
        onServerRequestFailure(new TAdErrorCode(statusCode, "erro msg = " + responseString));
    }

    public void onServerRequestFailure(int statusCode, byte[] responseBytes, Throwable e) {
        // Bytes are decoded with the platform default charset. Null stays null, so the message
        // reads "erro msg = null".
        onServerRequestFailure(statusCode, responseBytes == null ? null : new String(responseBytes), e);
    }

    protected abstract void onRequestError(TAdErrorCode code);

    private class ListenerHandler extends Handler {
        ListenerHandler(Looper looper) {
            super(looper);
        }
    }

    public void onServerRequestFailure(final TAdErrorCode code) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestError(code);
                }
            });
        } else {
            onRequestError(code);
        }
    }

    /**
     * Empty by default, so listeners that only handle bytes can ignore string responses.
     */
    public void onServerRequestSuccess(int statusCode, String strResponse) {

    }

    public abstract void onServerRequestSuccess(int statusCode, byte[] binaryData);

    public void onRequestStart(int role) {

    }

    public void onServerRequestStart(final int role) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestStart(role);
                }
            });
        } else {
            onRequestStart(role);
        }
    }
}
