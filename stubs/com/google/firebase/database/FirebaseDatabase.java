// Stand-in for Firebase's Realtime Database (in-memory, for running the app here).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * One tree held in memory: a node is a TreeMap of children (never changed once built, a write
 * builds new maps along its path), a String, a Long, a Double, a Boolean, or null when absent.
 * Events reach listeners on the main looper, after the call that caused them has returned.
 */
public class FirebaseDatabase {

    static final Gson GSON = new Gson();

    private static FirebaseDatabase instance;
    private static long lastPushTime;
    private static int pushCounter;

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    /** Starts empty, or from the JSON export named by the system property firebase.database.json. */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            // Reading a JSON export is particular to this class. Firebase's getInstance loads no
            // file.
            instance = new FirebaseDatabase(load(System.getProperty("firebase.database.json")));
        }
        return instance;
    }

    // For tests: forgets the tree and all listeners, so the next getInstance() starts anew.
    public static synchronized void reset() {
        if (instance != null) {
            instance.registrations.forEach(registration -> registration.active = false);
            instance.registrations.clear();
        }
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, List.of());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static Object load(String file) {
        if (file == null) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(Path.of(file))) {
            return toNode(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A key made of the time in milliseconds and a counter, so keys sort in creation order. */
    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
        lastPushTime = now;
        // A dash, 13 time digits and a 6-digit counter. Firebase push keys are 20 characters in
        // their own alphabet, ending in random characters.
        return String.format("-%013d%06d", now, pushCounter);
    }

    static List<String> segments(String path) {
        return Arrays.stream(path.split("/")).filter(segment -> !segment.isEmpty()).toList();
    }

    static Object childOf(Object node, String key) {
        return node instanceof Map<?, ?> map ? map.get(key) : null;
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            node = childOf(node, key);
        }
        return node;
    }

    /** Turns a scalar, a Map or a model object into a node, by way of its JSON form. */
    static Object toNode(Object value) {
        // Gson reads every field here, private ones too, while Firebase serialises only public
        // fields and getters.
        return value == null ? null : toNode(GSON.toJsonTree(value));
    }

    private static Object toNode(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            return toScalar(json.getAsJsonPrimitive());
        }
        TreeMap<String, Object> children = new TreeMap<>(Query.KEY_ORDER);
        if (json.isJsonObject()) {
            json.getAsJsonObject().entrySet().forEach(entry -> putChild(children, entry.getKey(), toNode(entry.getValue())));
        } else {
            // An array is stored the way Firebase stores one: as children keyed 0, 1, 2...
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                putChild(children, String.valueOf(i), toNode(array.get(i)));
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static Object toScalar(JsonPrimitive primitive) {
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        try {
            return Long.parseLong(primitive.getAsString());
        } catch (NumberFormatException notWhole) {
            return primitive.getAsDouble();
        }
    }

    private static void putChild(Map<String, Object> children, String key, Object child) {
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
    }

    /** Returns a copy of node with the value at path replaced; maps left empty vanish. */
    @SuppressWarnings("unchecked")
    private static Object replace(Object node, List<String> path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>(Query.KEY_ORDER);
        if (node instanceof Map<?, ?> map) {
            children.putAll((Map<String, Object>) map);
        }
        String key = path.get(0);
        putChild(children, key, replace(children.get(key), path.subList(1, path.size()), value));
        return children.isEmpty() ? null : children;
    }

    void write(List<String> path, Object value) {
        root = replace(root, path, toNode(value));
        for (Registration registration : new ArrayList<>(registrations)) {
            if (!registration.once) {
                refresh(registration, false);
            }
        }
    }

    void transact(DatabaseReference ref, Transaction.Handler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The handler runs once, with the value as it stands when the post runs. Firebase may
            // run it several times, first against a locally cached value.
            Transaction.Result result = handler.doTransaction(new MutableData(new DataSnapshot(ref, nodeAt(root, ref.path)).getValue()));
            write(ref.path, result.data.value);
            // Always committed with no error here. Firebase reports committed false when the
            // handler aborts.
            handler.onComplete(null, true, new DataSnapshot(ref, nodeAt(root, ref.path)));
        });
    }

    void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Registration registration = new Registration(query, valueListener, childListener, once);
        registrations.add(registration);
        refresh(registration, true);
    }

    void stopListening(List<String> path, ValueEventListener valueListener, ChildEventListener childListener) {
        registrations.removeIf(registration -> {
            boolean match = registration.valueListener == valueListener
                    && registration.childListener == childListener
                    && registration.query.path.equals(path);
            if (match) {
                registration.active = false;
            }
            return match;
        });
    }

    /** Posts the events that take the listener from what it was last told to the query's result now. */
    private void refresh(Registration registration, boolean initial) {
        Object before = registration.last;
        Object now = registration.query.result(nodeAt(root, registration.query.path));
        if (!initial && Objects.equals(before, now)) {
            return;
        }
        registration.last = now;
        DatabaseReference ref = registration.query.getRef();
        if (registration.childListener != null) {
            postChildEvents(registration, ref, before, now);
        } else {
            post(registration, () -> {
                if (registration.once) {
                    registrations.remove(registration);
                    registration.active = false;
                }
                registration.valueListener.onDataChange(new DataSnapshot(ref, now));
            });
        }
    }

    /**
     * Removals first, then the new children in query order: each one added or moved to just after
     * its new previous sibling, as a listener keeping an ordered list would place it, then changes.
     */
    private void postChildEvents(Registration registration, DatabaseReference ref, Object before, Object now) {
        ChildEventListener listener = registration.childListener;
        Map<String, Object> oldChildren = children(before);
        Map<String, Object> newChildren = children(now);
        List<String> shown = new ArrayList<>(oldChildren.keySet());
        List<Runnable> changes = new ArrayList<>();
        oldChildren.forEach((key, value) -> {
            if (!newChildren.containsKey(key)) {
                shown.remove(key);
                post(registration, () -> listener.onChildRemoved(new DataSnapshot(ref.child(key), value)));
            }
        });
        String previous = null;
        for (Map.Entry<String, Object> entry : newChildren.entrySet()) {
            String key = entry.getKey();
            String previousKey = previous;
            DataSnapshot snapshot = new DataSnapshot(ref.child(key), entry.getValue());
            // indexOf(null) is -1: a child with no previous sibling goes first.
            if (!oldChildren.containsKey(key)) {
                shown.add(shown.indexOf(previousKey) + 1, key);
                post(registration, () -> listener.onChildAdded(snapshot, previousKey));
            } else if (!entry.getValue().equals(oldChildren.get(key))) {
                int from = shown.indexOf(key);
                shown.remove(from);
                int to = shown.indexOf(previousKey) + 1;
                shown.add(to, key);
                if (from != to) {
                    post(registration, () -> listener.onChildMoved(snapshot, previousKey));
                }
                changes.add(() -> listener.onChildChanged(snapshot, previousKey));
            }
            previous = key;
        }
        changes.forEach(change -> post(registration, change));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of();
    }

    private static void post(Registration registration, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration.active) {
                event.run();
            }
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        Object last;
        boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }
    }
}
