/*
 * Stand-in for the maker's analytics library (com.transsion.athena): the values of one event.
 */
package com.transsion.athena.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public TrackData add(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
