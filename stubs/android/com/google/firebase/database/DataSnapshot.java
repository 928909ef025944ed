/*
 * Stand-in, not Firebase's code: a copy of one place of the FirebaseDatabase stand-in's tree.
 * getValue(Class) fills an object's declared fields from the keys of the same names.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The value as Java values: maps, lists, strings, numbers and booleans. */
    public Object getValue() {
        // Numbers keep the type org.json parsed them as, where Firebase gives whole numbers as
        // Long.
        return plain(value);
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(convert(value, type));
    }

    public long getChildrenCount() {
        return value instanceof JSONObject ? ((JSONObject) value).length() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        // Children follow the JSONObject's own key order, not Firebase's sorting by key.
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                children.add(new DataSnapshot(name, object.opt(name)));
            }
        }
        return children;
    }

    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                map.put(name, plain(object.opt(name)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(plain(array.opt(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Unlike Firebase, which throws on mismatched types, this makes any value a String and parses
     * text into numbers and booleans; objects get their class's own declared fields, private ones
     * too.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL)
            return null;
        if (type == String.class)
            return String.valueOf(value);
        if (type == int.class || type == Integer.class)
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        if (type == long.class || type == Long.class)
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(value.toString());
        if (type == Object.class || !(value instanceof JSONObject))
            return plain(value);
        JSONObject object = (JSONObject) value;
        try {
            Object result = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName()))
                    continue;
                field.setAccessible(true);
                Object fieldValue = convert(object.get(field.getName()), field.getType());
                if (fieldValue != null || !field.getType().isPrimitive())
                    field.set(result, fieldValue);
            }
            return result;
        } catch (Exception e) {
            throw new IllegalStateException("cannot make a " + type.getName() + " of " + object, e);
        }
    }
}
