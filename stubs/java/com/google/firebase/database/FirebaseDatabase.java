/**
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (server stand-in, in memory): one tree
 * per process. Writes replace the tree along the written path (old snapshots stay intact), then
 * every listener's view is compared with what it last saw and the differences are posted to the
 * main thread as value and child events.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Firebase's key order: 32-bit integer keys first, numerically, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean ia = isIndex(a), ib = isIndex(b);
        if (ia && ib) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
        return ia != ib ? (ia ? -1 : 1) : a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    /** TreeMaps in KEY_ORDER with String/Boolean/Long/Double leaves; null when empty. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
        // Nothing to persist: the tree lives as long as the process.
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value == null ? null : fromJson(DataSnapshot.GSON.toJsonTree(value)));
        for (Registration r : registrations) {
            deliver(r);
        }
    }

    synchronized void listen(Query query, Object listener, boolean once) {
        if (once) {
            DataSnapshot snapshot = new DataSnapshot(query.key(), query.view(root));
            post(() -> ((ValueEventListener) listener).onDataChange(snapshot));
            return;
        }
        Registration r = new Registration(query, listener);
        registrations.add(r);
        if (listener instanceof ValueEventListener) {
            // A new value listener always gets the current state, even an empty one.
            r.seen = new Object();
        }
        deliver(r);
    }

    synchronized void unlisten(Query query, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.query.sameAs(query)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    private void deliver(Registration r) {
        if (r.listener instanceof ValueEventListener) {
            Object now = r.query.view(root);
            if (!Objects.equals(now, r.seen)) {
                r.seen = now;
                DataSnapshot snapshot = new DataSnapshot(r.query.key(), now);
                post(r, () -> ((ValueEventListener) r.listener).onDataChange(snapshot));
            }
            return;
        }
        ChildEventListener l = (ChildEventListener) r.listener;
        Map<String, Object> before = r.seenChildren;
        Map<String, Object> now = r.query.children(root);
        r.seenChildren = now;
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                DataSnapshot gone = new DataSnapshot(e.getKey(), e.getValue());
                post(r, () -> l.onChildRemoved(gone));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            DataSnapshot child = new DataSnapshot(e.getKey(), e.getValue());
            String prev = previous;
            if (!before.containsKey(e.getKey())) {
                post(r, () -> l.onChildAdded(child, prev));
            } else if (!before.get(e.getKey()).equals(e.getValue())) {
                post(r, () -> l.onChildChanged(child, prev));
            }
            previous = e.getKey();
        }
    }

    private static void post(Registration r, Runnable event) {
        // A listener removed before its event is delivered no longer hears it.
        post(() -> {
            if (r.active) {
                event.run();
            }
        });
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    /** Returns a copy of node with value at path (null removes, and empty parents go too). */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = put(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** JSON to the stored form: objects and arrays become maps (arrays keyed "0", "1", ...). */
    private static Object fromJson(JsonElement e) {
        if (e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isString()) {
                return p.getAsString();
            }
            Number n = p.getAsNumber();
            double d = n.doubleValue();
            boolean whole = n instanceof Long || n instanceof Integer || n instanceof Short
                    || n instanceof Byte || (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15);
            return whole ? (Object) n.longValue() : (Object) d;
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                putChild(map, String.valueOf(i), fromJson(e.getAsJsonArray().get(i)));
            }
        } else {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                putChild(map, c.getKey(), fromJson(c.getValue()));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    static boolean isIndex(String key) {
        return key.matches("0|-?[1-9][0-9]{0,8}");
    }

    private static class Registration {
        final Query query;
        final Object listener;
        boolean active = true;
        Object seen;
        Map<String, Object> seenChildren = new LinkedHashMap<>();

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
