/*
 * Wraps one JSONObject and converts each value on put, recursing into collections so nested lists
 * of builders or text become nested arrays; toString prints the object.
 */
package com.cylavel.common.lang;

import java.util.Collection;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON object. A null value is written as JSON null, text values (CharSequence) as
 * strings, a JsonBuilder as a nested object and a collection as an array.
 */
public class JsonBuilder {
    private final JSONObject object;

    public JsonBuilder() {
        object = new JSONObject();
    }

    /** Starts from the members of the given JSON object text. */
    public JsonBuilder(String json) throws JSONException {
        object = new JSONObject(json);
    }

    public JsonBuilder put(String name, @Nullable Object value) {
        try {
            // org.json rejects a number such as NaN with a JSONException; it is thrown here as
            // IllegalArgumentException, so put declares no checked exception.
            object.put(name, toJsonValue(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    private static Object toJsonValue(@Nullable Object value) {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof JsonBuilder) {
            // The nested builder's object is shared rather than copied, so later puts into that
            // builder also show up here.
            return ((JsonBuilder) value).object;
        } else if (value instanceof CharSequence) {
            return value.toString();
        } else if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return value;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
