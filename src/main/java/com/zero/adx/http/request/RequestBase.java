/*
 * Base for network requests that are set up through chained setters and then started with
 * netRequestPreExecute. That method checks connectivity first. With no network it reports
 * NETWORK_ERROR to the listener and stops; otherwise it hands over to the subclass's
 * netRequestPosExecute. The listener and placement id are the state subclasses share, and
 * cancelRequest detaches the listener. Subclasses can override getRequestUrl and can use
 * getSSLSocketfactory for HTTPS connections.
 */
package com.zero.adx.http.request;

import com.transsion.core.utils.NetUtil;
import com.zero.adx.config.ServerHostConfig;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.http.HttpsConfigUtil;
import com.zero.adx.http.callback.ResponseBaseListener;

import javax.net.ssl.SSLSocketFactory;

/**
 * 请求基类
 */
public abstract class RequestBase<T extends RequestBase> {
    /**
     * Callback target for results. Null means no one is notified, which is also the state
     * cancelRequest leaves behind.
     */
    protected ResponseBaseListener listener = null;
    /**
     * Defaults to the string "0" until setPlacementid is called.
     */
    protected String placementid = "0";

    @SuppressWarnings("unchecked")
    public T setListener(ResponseBaseListener listener) {
        this.listener = listener;
        // Casting to T lets calls chain with the subclass's own setters, as in new
        // DownLoadRequest().setListener(...).setUrl(...).netRequestPreExecute().
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setPlacementid(String placementid) {
        this.placementid = placementid;
        return (T) this;
    }

    public String getPlacementid() {
        return placementid;
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        if (null != listener) {
            // Dropping the listener is all that cancelling does here; afterwards the failure
            // callback in netRequestPreExecute finds null and stays silent.
            listener = null;
        }
    }

    /**
     * 网络请求预执行
     */
    public void netRequestPreExecute() {
        // This is the entry point callers use; calling netRequestPosExecute directly would skip
        // this connectivity check.
        if (!NetUtil.checkNetworkState()) {
            if (null != listener) {
                listener.onServerRequestFailure(TAdErrorCode.NETWORK_ERROR);
            }
            return;
        }
        netRequestPosExecute();
    }


    /**
     * Subclass hook that performs the actual request; it is reached only after the network check
     * has passed.
     */
    protected abstract void netRequestPosExecute();


    /**
     * 获取服务器地址url
     */
    protected String getRequestUrl() {
        return ServerHostConfig.getServerUrl();
    }

    /**
     * https 使用
     */
    protected SSLSocketFactory getSSLSocketfactory() {
        // 把服务器给的证书放入string中
        String certificate = "-----BEGIN CERTIFICATE-----\nMIIDqTCCApGgAwIBAgIJAJ0NJH7zEvQVMA0GCSqGSIb3DQEBCwUAMGoxCzAJBgNV\nBAYTAklSMQ8wDQYDVQQIDAZEdWJsaW4xDzANBgNVBAcMBkR1YmxpbjESMBAGA1UE\nCgwJbW9iYWR2ZW50MQswCQYDVQQLDAJNSTEYMBYGA1UEAwwPKi5tb2JhZHZlbnQu\nY29tMCAXDTE3MDkyOTAzMDIwMloYDzIxMTcwOTA1MDMwMjAyWjBqMQswCQYDVQQG\nEwJJUjEPMA0GA1UECAwGRHVibGluMQ8wDQYDVQQHDAZEdWJsaW4xEjAQBgNVBAoM\nCW1vYmFkdmVudDELMAkGA1UECwwCTUkxGDAWBgNVBAMMDyoubW9iYWR2ZW50LmNv\nbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAORRW0xU1ORADBfFxVn4\nFlkUQrmqhYHlteE913+V1qEJHXNOlPlQ58JRhBxN+srm+/RcL8wV0IL00L3nGwix\nL6QHN06sUNaS5VeBap7v9TPXfXcdsI6ZdiCl0StCg2HJ6GFT2+wtYulanKXn1F2L\nzLMoz0CNFjDhRpXNRrQJb0rP5/YrosXNVBKGbtvjhuTNN4/BkhYnlJlBSC/XCH4x\ntxHSSta91+1pPasbAyOFN99cN5Q0R4jRdK1//lU9Q7DXbmHLT1l4xoHE+bhXhPge\n7BhgIM7WDLqg2LcMuvy1MIYUVxavIF0yQJwgCV+URmnMOpP2CtSAghrUn+2iuJ23\ncUMCAwEAAaNQME4wHQYDVR0OBBYEFBezBDUYJb9S9WqQNAQnPN7YxUv+MB8GA1Ud\nIwQYMBaAFBezBDUYJb9S9WqQNAQnPN7YxUv+MAwGA1UdEwQFMAMBAf8wDQYJKoZI\nhvcNAQELBQADggEBAEsUHUkpt8r0rIv61Uoqgax93AtpctGdZOtGLC9gOxmCB57Z\nHCq7CCwiQvgUm2yJ9bI+yYm4QLXyY6CVU6TBxgnczKEn6N50X46t/sN99HHDyjDP\nGGkSUvYVxcltykrIXplVl20MkdScP+1zE+xbAYvP/0/SfnEkb2baOZ3pEQX70Z0u\nKntk/GzMIW2TuEZM8Uh/f65djzo6xuGls9EEchEbxThcqHTSK20szv73+vXvchVs\n2c2VPHM0BZKIChLBcI15aBo6HnR0I0CFdq/pT2fllVspY5TD/evHKX+0HR9e29dN\nwF879UmmL0kAyObWEiHn98+wIlW29/T0eGaBtB4=\n-----END CERTIFICATE-----";
        // The certificate above is a PEM string, which HttpsConfigUtil turns into the socket
        // factory returned here.
        return HttpsConfigUtil.getSSLSocketFactory(certificate);
    }

}
