/*
 * Collects the values of one ad request in public fields, which callers fill either directly or
 * through the setters, and holds a list of AdxImpBean entries for the imps part of the body.
 */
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
    /**
     * String fields that no caller sets stay null.
     */
    public String ua;
    public String lang;
    /**
     * These identifier fields and their hashed variants have no setters apart from setGaid,
     * setIfidMd5, setAnid and setMac, so the others can only be assigned directly.
     */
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

    /**
     * Numeric fields that no caller sets stay 0, unlike devt, which starts at 1.
     */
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
    /**
     * app has no setter, unlike appver and appid, so it stays null unless assigned directly.
     */
    public String app;
    public String appver;
    /**
     * Set through setAppId, but the body key still follows the field name appid.
     */
    public int appid;

    /**
     * lite has no setter and stays 0 unless assigned directly.
     */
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
    /**
     * videoprotocol has no setter, so it stays 0 unless assigned directly.
     */
    public int videoprotocol;

    /**
     * Sent under the JSON key "imps" instead of the field name.
     */
    @TserializedName(name = "imps")
    public List<AdxImpBean> impList;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppId(int appid) {
        this.appid = appid;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public void setSh(int sh) {
        this.sh = sh;
    }

    public void setSd(float sd) {
        this.sd = sd;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setConn(int conn) {
        this.conn = conn;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setIfidMd5(String ifidMd5) {
        this.ifidMd5 = ifidMd5;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setOsp(int osp) {
        this.osp = osp;
    }

    /**
     * Stores the caller's list reference itself, so entries added to that list afterwards are
     * still seen when the body is serialized later; passing null leaves the field null.
     */
    public void setImpList(List<AdxImpBean> impList) {
        this.impList = impList;
    }
}
