/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter calls, doing real requests on the HTTP stand-in.
 */
package com.zero.ta.common.http;

import com.transsion.http.impl.StringCallback;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.listener.CommonResponseListener;

/** Passes an answer on to the request's listener unless the request was cancelled. */
class RequestCallback extends StringCallback {
    private final Request request;

    RequestCallback(Request request) {
        super(true);
        this.request = request;
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        CommonResponseListener<?> listener = request.listener;
        if (listener != null) {
            listener.onServerRequestSuccess(statusCode, response);
        }
    }

    @Override
    public void onFailure(int statusCode, String errorMsg, Throwable throwable) {
        CommonResponseListener<?> listener = request.listener;
        if (listener != null) {
            listener.onServerRequestFailure(new TaErrorCode(statusCode, String.valueOf(throwable.getMessage())));
        }
    }
}
