package com.zero.adx.impl;

import java.util.HashMap;

public interface IEventTracker {

    String releaseEvenTrackerUrl = "https://tracker.example/tad/e2/track";

    /**
     * 通过逗号分隔传入多个keyId
     * @param keyId keyId
     * @param isClear 是否清除已缓存事件
     */
    void trackSelfSlotId(String keyId, boolean isClear);

    /**
     * 自定义kv对
     * @param key  key
     * @param value value
     * @param isClear 是否清除已缓存事件
     */
    void trackKeyValue(String key, String value, boolean isClear);

    /**
     * 自定义事件点，数据为string类型
     *
     * @param objectMap object map对象
     * @param isClear   是否清除已缓存事件
     */
    void trackSelfEvent(HashMap<String, String> objectMap, boolean isClear);

    /**
     * 自定义事件点，数据为key value类型
     *
     * @param objectMap object map对象
     * @param isClear   是否清除已缓存事件
     */
    void trackThirdEvent(HashMap<String, String> objectMap, boolean isClear);

    /**
     * 当app销毁时给一个接口通知
     * 内部需沉淀缓存event
     */
    void trackDestroyEvent();

    /**
     * 清除缓存的event事件
     */
    void trackClearEvent();

}
