/*
 * Collects the video page parameters in public fields and turns them into a URL-encoded query
 * string.
 */
package com.zero.adx.data.bean.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Parameters of the video page; toString gives them as the query string that follows the video
 * address (which ends in "?").
 */
public class AdxRequestVideoParam {
    public int width;
    public int height;
    public String src;
    public String pic;
    public String type;
    public String bg;
    public int debugger;
    public String uid;
    public String pid;
    public String sdk_ver;
    public String app_ver;
    public String imp_track;

    @Override
    public String toString() {
        // Numbers go in as written and strings are encoded, with null giving an empty value, e.g.
        // src null and pic "a b" give "&src=&pic=a+b".
        return "width=" + width + "&height=" + height + "&src=" + encode(src) + "&pic=" + encode(pic)
                + "&type=" + encode(type) + "&bg=" + encode(bg) + "&debugger=" + debugger
                + "&uid=" + encode(uid) + "&pid=" + encode(pid) + "&sdk_ver=" + encode(sdk_ver)
                + "&app_ver=" + encode(app_ver) + "&imp_track=" + encode(imp_track);
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
