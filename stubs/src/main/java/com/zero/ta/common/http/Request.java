/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter calls, doing real requests on the HTTP stand-in.
 */
package com.zero.ta.common.http;

import com.zero.ta.common.http.listener.CommonResponseListener;

/** What the host's requests share: a URL and a listener that cancelRequest drops. */
public abstract class Request<R extends Request<R>> {
    protected volatile CommonResponseListener<?> listener;
    protected String url;

    @SuppressWarnings("unchecked")
    public R setListener(CommonResponseListener<?> listener) {
        this.listener = listener;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R setUrl(String url) {
        this.url = url;
        return (R) this;
    }

    public void cancelRequest() {
        listener = null;
    }

    public abstract void netRequestPreExecute();
}
