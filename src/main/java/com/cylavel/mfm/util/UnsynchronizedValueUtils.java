/*
 * Converts parsed object content to plain Java values. Strings return their text, boxed primitive
 * wrappers return the content of their value field, null returns null, and anything else returns
 * the NULL_VALUE marker.
 */
package com.cylavel.mfm.util;

import java.util.HashSet;
import java.util.Set;

import org.unsynchronized.contenttype;
import org.unsynchronized.stringobj;

public class UnsynchronizedValueUtils {
    /**
     * A marker distinct from null, so callers can tell unsupported content from an absent value.
     */
    public static final Object NULL_VALUE = new Object();

    private static final Set<String> WRAPPER_TYPE_NAMES = new HashSet<>();

    static {
        for (Class<?> t : new Class<?>[]{Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, Character.class, Boolean.class}) {
            WRAPPER_TYPE_NAMES.add(t.getName());
        }
    }

    public static Object unwrapValue(org.unsynchronized.content value) {
        if (value == null) {
            return null;
        }

        if (value.getType() == contenttype.STRING) {
            return ((stringobj) value).value;
        }

        if (value.getType() == contenttype.INSTANCE) {
            org.unsynchronized.instance obj = (org.unsynchronized.instance) value;
            // Matches on the class name in the descriptor, for example java.lang.Integer, against
            // the wrapper names collected above.
            if (WRAPPER_TYPE_NAMES.contains(obj.classdesc.name)) {
                org.unsynchronized.field valueField = findValueField(obj);
                return obj.fielddata.get(obj.classdesc).get(valueField);
            }
        }

        return NULL_VALUE;
    }

    private static org.unsynchronized.field findValueField(org.unsynchronized.instance obj) {
        for (org.unsynchronized.field t : obj.classdesc.fields) {
            if (t.name.equals("value")) {
                return t;
            }
        }

        // Reached when a matched wrapper descriptor has no field named value.
        throw new IllegalStateException();
    }
}
