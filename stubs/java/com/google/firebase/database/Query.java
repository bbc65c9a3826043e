/**
 * Stand-in for Firebase Realtime Database's Query (server stand-in, in memory): a path in the
 * process-wide tree, optionally ordered by a child's value and limited to a startAt/endAt range.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final String start;
    private final String end;

    Query(FirebaseDatabase db, List<String> path, String orderBy, String start, String end) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, start, end);
    }

    public Query startAt(String value) {
        return new Query(db, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(db, path, orderBy, start, value);
    }

    public void keepSynced(boolean keepSynced) {
        // The whole tree is always local.
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    boolean sameAs(Query q) {
        return path.equals(q.path) && Objects.equals(orderBy, q.orderBy)
                && Objects.equals(start, q.start) && Objects.equals(end, q.end);
    }

    /** What a value listener on this query sees: the node, or only the matching children. */
    Object view(Object root) {
        if (orderBy == null) {
            return FirebaseDatabase.get(root, path);
        }
        Map<String, Object> children = children(root);
        return children.isEmpty() ? null : children;
    }

    /** The children in range, in query order: by the orderBy child's value, then by key. */
    Map<String, Object> children(Object root) {
        Object node = FirebaseDatabase.get(root, path);
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                Object v = order(e.getValue());
                if (orderBy == null || ((start == null || compare(v, start) >= 0)
                        && (end == null || compare(v, end) <= 0))) {
                    entries.add(e);
                }
            }
        }
        if (orderBy != null) {
            entries.sort((a, b) -> {
                int c = compare(order(a.getValue()), order(b.getValue()));
                return c != 0 ? c : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
            });
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }

    private Object order(Object child) {
        return orderBy == null ? null : FirebaseDatabase.get(child, Arrays.asList(orderBy.split("/")));
    }

    /** Firebase's value order: null, false, true, numbers, strings, then objects. */
    private static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null || a instanceof Map) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Boolean ? ((Boolean) a).compareTo((Boolean) b) : ((String) a).compareTo((String) b);
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
