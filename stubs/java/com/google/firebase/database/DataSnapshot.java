/**
 * Stand-in for Firebase Realtime Database's DataSnapshot (server stand-in, in memory): an
 * unchanging copy of one node. getValue gives Maps/Lists/String/Boolean/Long/Double; the typed
 * getValue maps that onto the class by field name with Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return GSON.fromJson(GSON.toJsonTree(getValue()), valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> t) {
        return GSON.fromJson(GSON.toJsonTree(getValue()), t.type());
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /** A fresh copy; maps keyed mostly 0..n (over half filled) come back as Lists, as in Firebase. */
    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        boolean array = true;
        int max = -1;
        for (Object k : map.keySet()) {
            array &= ((String) k).matches("0|[1-9][0-9]{0,8}");
            max = array ? Math.max(max, Integer.parseInt((String) k)) : max;
        }
        if (array && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<?, ?> e : map.entrySet()) {
                list.set(Integer.parseInt((String) e.getKey()), plain(e.getValue()));
            }
            return list;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            copy.put((String) e.getKey(), plain(e.getValue()));
        }
        return copy;
    }
}
