/*
 * Turns Java values into Rhino values for one scope. Strings, booleans, null and script objects
 * pass through, numbers become doubles and characters become strings. Dates, arrays, maps,
 * iterables and plain objects become new script objects. An identity map filled during one convert
 * call makes a shared or self-referencing value map to the same script object, and convert clears
 * it afterward. Plain objects are copied field by field using a class-keyed cache of reflective
 * fields.
 */
package com.cylavel.mfm.script;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Iterables;
import org.apache.commons.lang3.ArrayUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Converts java values to the rhino javascript values.
 */
class ScriptValueConverter {
    /**
     * Holds only fields declared by the class itself, not inherited ones; it skips static fields
     * and makes the rest accessible. It is built once per class and shared by all converters.
     */
    private static final LoadingCache<Class<?>, Collection<Field>> fieldCache =
            CacheBuilder.newBuilder().build(new CacheLoader<Class<?>, Collection<Field>>() {
                @Override
                public Collection<Field> load(Class<?> key) {
                    Field[] rawFields = key.getDeclaredFields();
                    Collection<Field> fields = new ArrayList<>(rawFields.length);
                    for (Field field : rawFields) {
                        if (!Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                    return Collections.unmodifiableCollection(fields);
                }
            });
    private final Context context;
    private final ScriptableObject scope;
    /**
     * Keyed by object identity, so two equal but distinct maps are converted separately.
     */
    private final Map<Object, Object> identityMap = new IdentityHashMap<Object, Object>();

    ScriptValueConverter(Context context, ScriptableObject scope) {
        this.context = context;
        this.scope = scope;
    }

    Object convert(Object object) {
        try {
            return convertValue(object);
        } finally {
            identityMap.clear();
        }
    }

    private Object convertValue(Object value) {
        if (value == null ||
                value instanceof String ||
                value instanceof Boolean ||
                value instanceof Scriptable ||
                value == Undefined.instance) {
            // Values that are already usable in script, and Undefined.instance, pass through unchanged.
            return value;
        } else if (value instanceof Number) {
            // Every number becomes a double, so the long 9007199254740993 becomes
            // 9007199254740992.0, since doubles hold integers exactly only up to 2^53.
            return ((Number) value).doubleValue();
        } else if (value instanceof Character) {
            return value.toString();
        } else {
            // Reuses the result of an object already converted during this convert call.
            Object result = identityMap.get(value);
            if (result != null) {
                return result;
            } else {
                result = convertObject(value);
                identityMap.put(value, result);
                return result;
            }
        }
    }

    private Object convertObject(Object object) {
        if (object instanceof Date) {
            // Builds a script Date from the millisecond time.
            return context.newObject(scope, "Date", new Long[]{((Date) object).getTime()});
        } else if (object instanceof Object[]) {
            Object[] array = (Object[]) object;
            Scriptable result = context.newArray(scope, array.length);
            // Registered before the elements are converted so an array containing itself refers
            // back to this result instead of recursing.
            identityMap.put(object, result);
            for (int i = 0; i < array.length; i++) {
                result.put(i, result, convertValue(array[i]));
            }
            return result;
        } else if (object instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) object;
            Scriptable result = context.newObject(scope);
            identityMap.put(object, result);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys must be Strings; any other key type makes this cast throw
                // ClassCastException.
                result.put((String) entry.getKey(), result, convertValue(entry.getValue()));
            }
            return result;
        } else if (object instanceof Iterable<?>) {
            // The result of Iterables.toArray is converted again, so it goes through the checks above.
            return convertValue(Iterables.toArray((Iterable<?>) object, Object.class));
        } else if (object instanceof boolean[]) {
            // Primitive arrays are boxed and converted again as Object arrays, so int[]{1, 2}
            // becomes a script array of 1.0 and 2.0.
            return convertValue(ArrayUtils.toObject((boolean[]) object));
        } else if (object instanceof byte[]) {
            return convertValue(ArrayUtils.toObject((byte[]) object));
        } else if (object instanceof char[]) {
            return convertValue(ArrayUtils.toObject((char[]) object));
        } else if (object instanceof short[]) {
            return convertValue(ArrayUtils.toObject((short[]) object));
        } else if (object instanceof int[]) {
            return convertValue(ArrayUtils.toObject((int[]) object));
        } else if (object instanceof long[]) {
            return convertValue(ArrayUtils.toObject((long[]) object));
        } else if (object instanceof float[]) {
            return convertValue(ArrayUtils.toObject((float[]) object));
        } else if (object instanceof double[]) {
            // double[] is boxed and handed to newArray directly, skipping the per-element
            // conversion.
            return context.newArray(scope, ArrayUtils.toObject((double[]) object));
        } else {
            Scriptable result = context.newObject(scope);
            identityMap.put(object, result);
            // Each instance field becomes a property named after the field, holding its
            // recursively converted value.
            for (Field field : fieldCache.getUnchecked(object.getClass())) {
                try {
                    result.put(field.getName(), result, convertValue(field.get(object)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return result;
        }
    }
}
