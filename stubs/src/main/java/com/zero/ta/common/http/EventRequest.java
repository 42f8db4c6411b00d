/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter calls, doing real requests on the HTTP stand-in.
 */
package com.zero.ta.common.http;

import com.transsion.http.HttpClient;

/** A GET to a tracking URL. */
public class EventRequest extends Request<EventRequest> {

    @Override
    public void netRequestPreExecute() {
        HttpClient.get().url(url).build().execute(new RequestCallback(this));
    }
}
