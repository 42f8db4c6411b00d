package com.zero.adx.data.bean.request;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

/**
 * ad request params definition
 */

public class AdxRequestBody {

    /**
     * Serialized as the ad request body. Fields are keyed by their own names unless annotated.
     */
    public String token;
    public String ua;
    public String lang;
    public String ifid;
    public String idfa;
    public String gaid;
    public String anid;
    public String mac;
    public String ifidMd5;
    public String ifidSha1;
    public String anidMd5;
    public String anidSha1;
    public String macMd5;
    public String macSha1;

    public int sw;
    public int sh;
    public float sd;
    public float lat;
    public float lon;
    public float accuracy;
    public String brand;
    public String model;
    public String make;

    public String os;
    public String osv;
    public String app;
    public String appver;
    public int appid;

    public int lite;
    /**
     * Defaults to 1 unless the caller sets another value.
     */
    public int devt = 1;

    public int conn;
    public String carrier;
    public String mcc;
    public String mnc;
    public String sdkver;
    public int osp;
    public int videoprotocol;

    /**
     * Sent under the JSON key "imps" instead of the field name.
     */
    @TserializedName(name = "imps")
    public List<AdxImpBean> impList;

}
