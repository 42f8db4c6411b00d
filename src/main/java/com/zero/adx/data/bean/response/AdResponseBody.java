/*
 * Top-level response envelope: a status code and message, a request id and ad count, plus the list
 * read from the "ads" key into AdBean objects.
 */
package com.zero.adx.data.bean.response;

import com.transsion.json.annotations.TserializedName;

import java.util.ArrayList;

public class AdResponseBody {
    public int code;
    public String msg;
    public String rid;
    public int num;
    @TserializedName(name = "ads")
    public ArrayList<AdBean> ads;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRid() {
        return rid;
    }

    public ArrayList<AdBean> getAds() {
        return ads;
    }
}
