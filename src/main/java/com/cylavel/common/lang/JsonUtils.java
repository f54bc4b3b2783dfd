/*
 * Static helpers that read members of JSON objects and texts with org.json. The text readers parse
 * through parseOrNull, which turns blank or malformed input into null, so they return null instead
 * of throwing; the object readers differ in how they treat a missing member.
 */
package com.cylavel.common.lang;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONObject parseObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** @return The member as text; null when the object is null or the member is missing or null. */
    @Nullable
    public static String getString(@Nullable JSONObject object, String name) {
        // isNull is true both for a missing member and for JSON null; any other value is turned
        // into text, so 5 reads as "5".
        return object == null || object.isNull(name) ? null : object.optString(name);
    }

    /** @return The member object; null when it is missing or not an object. */
    @Nullable
    public static JSONObject getObject(JSONObject object, String name) {
        // Unlike getString, the object itself must not be null.
        return object.optJSONObject(name);
    }

    /** @throws JSONException when the member is missing or not an array */
    public static JSONArray getArray(JSONObject object, String name) throws JSONException {
        return object.getJSONArray(name);
    }

    /**
     * Reads one member of the object in a JSON text.
     *
     * @return The member as text; null when the text is empty or no JSON object, or the member is
     *         missing or null.
     */
    @Nullable
    public static String getValue(@Nullable String json, String name) {
        return getString(parseOrNull(json), name);
    }

    /**
     * Reads one integer member of the object in a JSON text.
     *
     * @return The number; null when the text is empty or no JSON object, or the member is missing
     *         or not a number.
     */
    @Nullable
    public static Integer getInteger(@Nullable String json, String name) {
        JSONObject object = parseOrNull(json);
        if (object == null || object.isNull(name)) {
            return null;
        }
        // MIN_VALUE marks a member that optInt cannot turn into a number, which then reads as
        // null; for example {"n":"x"} gives null.
        int value = object.optInt(name, Integer.MIN_VALUE);
        return value == Integer.MIN_VALUE ? null : value;
    }

    @Nullable
    private static JSONObject parseOrNull(@Nullable String json) {
        // Null, empty and whitespace-only text never reach the parser.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
