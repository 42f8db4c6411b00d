/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter calls, doing real requests on the HTTP stand-in.
 */
package com.zero.ta.common.http;

import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.http.HttpClient;

/** POSTs the ad request body as JSON, building it on a worker thread when the request starts. */
public class AdServerRequest extends Request<AdServerRequest> {
    private IAdPostBody postBody;
    private boolean debug;

    public interface IAdPostBody {
        String getPostBody();
    }

    public AdServerRequest setPostBody(IAdPostBody postBody) {
        this.postBody = postBody;
        return this;
    }

    public AdServerRequest setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** The placement is already in the body. */
    public AdServerRequest setPlacementId(String placementId) {
        return this;
    }

    @Override
    public void netRequestPreExecute() {
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String body;
                // One body at a time: the adapter fills a single shared body for every request.
                synchronized (AdServerRequest.class) {
                    body = postBody.getPostBody();
                }
                HttpClient.postJson().log(debug).url(url).content(body)
                        .build().execute(new RequestCallback(AdServerRequest.this));
            }
        });
    }
}
