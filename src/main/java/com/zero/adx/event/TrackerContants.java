/*
 * Event names and result codes for Athena tracking. SUCCESS and FAILED are the result values that
 * AdxEventTracker attaches to third-party reports.
 */
package com.zero.adx.event;

/**
 * <br>Summary: track 用到常见一些枚举定义
 */

public class TrackerContants {

    /**
     * track name
     */
    public final static String LOAD = "load";
    public final static String LOAD_RESULT = "load_result";
    public final static String FILL = "fill";
    public final static String IMPRESSION = "imp";
    public final static String CLICK = "click";
    public final static String CLOSE = "close";
    public final static String IMPRESSION_RESULT = "imp_result";
    public final static String CLICK_RESULT = "click_result";

    public final static String IMAGE_DOWNLOAD="img_down";


    /**
     * track the result of the status
     */
    public final static String SUCCESS = "1";
    /**
     * Stored as strings because event values travel in String maps.
     */
    public final static String FAILED = "0";

}
