/* Part of the stand-in for the Firebase Realtime Database (see FirebaseDatabase). */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object value, String orderBy) {
        this.ref = ref;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    Object childValue(String key) {
        return value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** In key order, or by the ordering child's value and then by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue(), null));
            }
        }
        if (orderBy != null) {
            children.sort(Comparator.comparing((DataSnapshot child) -> child.childValue(orderBy), FirebaseDatabase::compareValues));
        }
        return children;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Maps through Gson, which fills fields directly, where the real client maps through public
     * setters and fields.
     */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }
}
