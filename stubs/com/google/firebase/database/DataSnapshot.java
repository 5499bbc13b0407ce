// Stand-in for Firebase's Realtime Database (in-memory, for running the app here).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The value of a location (or of a query on it) at one moment. */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    /** path may hold several keys separated by slashes. */
    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.nodeAt(value, FirebaseDatabase.segments(path)));
    }

    /** The children in the order of the query that gave this snapshot (key order for a location). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map<?, ?> map) {
            map.forEach((key, child) -> children.add(new DataSnapshot(ref.child((String) key), child)));
        }
        return children;
    }

    /** A Map (a copy, in order) for an object, else the String, Long, Double or Boolean; null if absent. */
    public Object getValue() {
        // Children keyed 0, 1, 2 come back as a Map here. Firebase gives a List when such keys are
        // mostly filled.
        return copy(value);
    }

    /** Maps the value onto type through its JSON form, by field names; unknown keys are ignored. */
    public <T> T getValue(Class<T> type) {
        // Gson fills private fields too, while Firebase uses only public fields and setters.
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), type);
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map<?, ?> map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        map.forEach((key, child) -> copy.put((String) key, copy(child)));
        return copy;
    }
}
