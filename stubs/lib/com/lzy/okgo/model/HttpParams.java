// Stand-in for OkGo 3's HttpParams: only the members this app calls.
// One value per name, in insertion order; putting a name again replaces its value.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(String key, String value) {
        if (key != null) {
            urlParamsMap.put(key, value == null ? "" : value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    public String get(String key) {
        return urlParamsMap.get(key);
    }

    public void remove(String key) {
        urlParamsMap.remove(key);
    }

    public void clear() {
        urlParamsMap.clear();
    }

    public boolean isEmpty() {
        return urlParamsMap.isEmpty();
    }

    /** The params as a copy, in insertion order. */
    public Map<String, String> toMap() {
        return new LinkedHashMap<>(urlParamsMap);
    }

    @Override
    public String toString() {
        return urlParamsMap.toString();
    }
}
