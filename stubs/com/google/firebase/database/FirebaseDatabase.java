/*
 * Stand-in for the Firebase Realtime Database, server and client, which no registry here serves.
 * One in-memory JSON tree per start of the app, loaded from the JSON file that the system property
 * "jaap.db" names (empty without it). Listeners are called back on the main looper, at once and
 * after each change of the data they watch.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /**
     * Only keys of up to nine digits count as integers here; the real database sorts any key that
     * parses as a 32-bit integer as a number.
     */
    private static final String INT = "0|-?[1-9][0-9]{0,8}";

    /** Integer-like keys come first, in numeric order, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean intA = a.matches(INT), intB = b.matches(INT);
        if (intA && intB) return Long.compare(Long.parseLong(a), Long.parseLong(b));
        return intA != intB ? (intA ? -1 : 1) : a.compareTo(b);
    };

    private static FirebaseDatabase instance;
    private static Application app;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    /** Never changed in place: a write copies the maps on its path, so snapshots stay as they were. */
    private Object root;

    public static synchronized FirebaseDatabase getInstance() {
        Application current = ActivityThread.currentApplication();
        // One tree per application, so each new application starts again from the file; the real
        // database keeps its data on the server.
        if (instance == null || app != current) {
            instance = new FirebaseDatabase();
            app = current;
        }
        return instance;
    }

    private FirebaseDatabase() {
        String file = System.getProperty("jaap.db");
        if (file != null) {
            try (Reader reader = new FileReader(file)) {
                root = normalize(GSON.fromJson(reader, Object.class));
            } catch (IOException e) {
                throw new DatabaseException(e.toString());
            }
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static List<String> keys(String path) {
        return path.isEmpty() ? List.of() : List.of(path.split("/"));
    }

    Object get(String path) {
        Object node = root;
        for (String key : keys(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /**
     * Checks no security rules, which the real server applies to every write, and changes the tree
     * at once.
     */
    void set(String path, Object value) {
        root = with(root, keys(path), 0, normalize(value));
        main.post(() -> {
            for (Listener listener : new ArrayList<>(listeners)) listener.deliver();
        });
    }

    private static Object with(Object node, List<String> keys, int depth, Object value) {
        if (depth == keys.size()) return value;
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        String key = keys.get(depth);
        Object child = with(copy.get(key), keys, depth + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    /** JSON as stored: maps in key order without empty children, whole numbers as Long. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        boolean whole = value instanceof Number && ((Number) value).doubleValue() == ((Number) value).longValue();
        return whole ? (Object) ((Number) value).longValue() : value;
    }

    /** Orders values as the database does: null, booleans, numbers, strings, then objects. */
    static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0 || a == null || a instanceof Map) return rank;
        return a instanceof Number ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()) : ((Comparable<Object>) a).compareTo(b);
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }

    void listen(Query query, ValueEventListener value, ChildEventListener child) {
        Listener entry = new Listener(query, value, child);
        listeners.add(entry);
        main.post(entry::deliver);
    }

    void unlisten(Object listener) {
        listeners.removeIf(entry -> entry.value == listener || entry.child == listener);
    }

    private final class Listener {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        DataSnapshot last;

        Listener(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }

        void deliver() {
            if (!listeners.contains(this)) return;
            DataSnapshot now = query.snapshot();
            if (child != null) {
                children(child, now);
            } else if (last == null || !Objects.equals(last.getValue(), now.getValue())) {
                value.onDataChange(now);
            }
            last = now;
        }

        /** Tells which children were removed, added, changed and moved since the last call. */
        private void children(ChildEventListener listener, DataSnapshot now) {
            Map<String, DataSnapshot> before = new LinkedHashMap<>();
            if (last != null) for (DataSnapshot child : last.getChildren()) before.put(child.getKey(), child);
            List<DataSnapshot> after = new ArrayList<>();
            for (DataSnapshot child : now.getChildren()) after.add(child);
            List<String> order = new ArrayList<>();
            for (DataSnapshot child : before.values()) {
                if (now.childValue(child.getKey()) != null) order.add(child.getKey());
                else listener.onChildRemoved(child);
            }
            for (int i = 0; i < after.size(); i++) {
                DataSnapshot child = after.get(i);
                String previous = i == 0 ? null : after.get(i - 1).getKey();
                int at = order.indexOf(child.getKey());
                if (at < 0) {
                    order.add(i, child.getKey());
                    listener.onChildAdded(child, previous);
                    continue;
                }
                if (!Objects.equals(before.get(child.getKey()).getValue(), child.getValue())) {
                    listener.onChildChanged(child, previous);
                }
                if (at != i) {
                    order.add(i, order.remove(at));
                    listener.onChildMoved(child, previous);
                }
            }
        }
    }
}
