/*
 * Appends a short label for each callback to a synchronized list, so tests can check which
 * callbacks ran and in what order. The last error and native infos are kept in volatile fields.
 */
package com.zero.adx;

import com.zero.adx.bean.TAdNativeInfo;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.impl.TAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An app's listener that writes down each callback, in order. */
public class RecordingListener extends TAdListener {
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public volatile TAdErrorCode error;
    public volatile List<TAdNativeInfo> infos;

    @Override
    public void onAdLoaded() {
        calls.add("loaded");
    }

    @Override
    public void onAdLoaded(TAdNativeInfo info) {
        // The single info is wrapped in a one-element list, so infos reads the same for both
        // overloads. Its label matches a one-item list call.
        infos = Collections.singletonList(info);
        calls.add("loaded 1");
    }

    @Override
    public void onAdLoaded(List<TAdNativeInfo> list) {
        infos = list;
        // The label carries the list size; three infos give "loaded 3".
        calls.add("loaded " + list.size());
    }

    @Override
    public void onAdShow() {
        calls.add("show");
    }

    @Override
    public void onAdClicked() {
        calls.add("clicked");
    }

    @Override
    public void onAdClosed() {
        calls.add("closed");
    }

    @Override
    public void onError(TAdErrorCode errorCode) {
        error = errorCode;
        // The label carries the numeric code, so tests can look for a specific error with has.
        calls.add("error " + errorCode.getErrorCode());
    }

    @Override
    public void onTimeOut() {
        calls.add("timeout");
    }

    /**
     * Checks presence only, not order or how many times a call was made.
     */
    public boolean has(String call) {
        return calls.contains(call);
    }
}
