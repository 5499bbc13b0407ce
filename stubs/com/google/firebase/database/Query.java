// Stand-in for Firebase's Realtime Database (in-memory, for running the app here).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The children of a location, in key order or ordered by one child's value, maybe only the last few. */
public class Query {

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInteger(a);
        Integer y = asInteger(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderBy, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    /**
     * Calling this again here just replaces the ordering, and a null path means no ordering,
     * whereas Firebase throws on a null path or on combining orderBy calls.
     */
    public Query orderByChild(String path) {
        return new Query(database, this.path, path, limit);
    }

    /**
     * Any limit is accepted here, with zero or below meaning no limit, whereas Firebase throws
     * IllegalArgumentException for a limit that is not positive or already set.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(path, listener, null);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.stopListening(path, null, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** The node as this query shows it: its children in the query's order, the last limit of them. */
    @SuppressWarnings("unchecked")
    Object result(Object node) {
        if ((orderBy == null && limit == 0) || !(node instanceof Map<?, ?>)) {
            return node;
        }
        // The node's children come in key order, and the sort is stable, so ties stay in key order.
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) {
            List<String> orderPath = FirebaseDatabase.segments(orderBy);
            children.sort(Comparator.comparing(
                    child -> FirebaseDatabase.nodeAt(child.getValue(), orderPath), Query::compareValues));
        }
        if (limit > 0 && children.size() > limit) {
            children = children.subList(children.size() - limit, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        children.forEach(child -> result.put(child.getKey(), child.getValue()));
        return result;
    }

    /** Missing first, then false, true, numbers, strings, and objects last. */
    private static int compareValues(Object a, Object b) {
        int byKind = Integer.compare(kind(a), kind(b));
        if (byKind != 0) {
            return byKind;
        }
        if (a instanceof Number number) {
            return Double.compare(number.doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String string) {
            return string.compareTo((String) b);
        }
        return 0;
    }

    private static int kind(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean bool) {
            return bool ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }

    private static Integer asInteger(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException notInteger) {
            return null;
        }
    }
}
