/*
 * Fetches media configuration with a GET to the set URL, using 15-second timeouts and the shared
 * user agent, and hands the text response to the listener. An empty URL means no request is made,
 * and an empty response is dropped. In both cases the listener receives neither success nor
 * failure.
 */
package com.zero.adx.http.request;

import android.text.TextUtils;

import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.zero.adx.util.AdLogUtil;
import com.zero.adx.util.UserAgentUtil;

public class MediaConfigRequest extends RequestBase<MediaConfigRequest> {

    private String url;

    public MediaConfigRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Reads the field directly instead of overriding getRequestUrl; null becomes "".
     */
    private String getUrl() {
        if (this.url != null) {
            return this.url;
        }
        return "";
    }

    @Override
    protected void netRequestPosExecute() {
        String url = getUrl();
        AdLogUtil.Log().d("MediaConfigRequest", "netRequestPosExecute url = " + url);
        // Null and empty URLs both end here without a request or any listener callback.
        if (!TextUtils.isEmpty(url)) {
            HttpClient.get()
                    .url(url)
                    .connectTimeout(15000)
                    .readTimeout(15000)
                    .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                    .build()
                    .execute(new StringCallback(true) {
                        @Override
                        public void onSuccess(int statusCode, String response) {
                            // Empty responses stop here silently, whereas AdServerRequest reports
                            // them as failures.
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            if (listener != null) {
                                AdLogUtil.Log().d("MediaConfigRequest", "response = " + response.trim());
                                listener.onServerRequestSuccess(statusCode, response);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg, Throwable throwable) {
                            // Both logging and forwarding depend on the listener, so a failure
                            // with no listener leaves no log entry.
                            if (listener != null) {
                                AdLogUtil.Log().e("MediaConfigRequest", "error code = " + statusCode + ", error message  is = " + throwable.getMessage());
                                listener.onServerRequestFailure(statusCode, errorMsg, throwable);
                            }
                        }
                    });
        }

    }
}
