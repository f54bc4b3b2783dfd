/*
 * Reflection helpers for non-public members: getField walks a dotted path one field at a time,
 * getMethod and findField search up the superclass chain, and invokeMethod and setFields make
 * members accessible before use. Reflective failures are rethrown wrapped in UncheckedException.
 */
package com.cylavel.common.lang;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Reaches fields and methods that are not public. Lookups search the class and then its
 * superclasses. Failures are thrown unchecked.
 */
public class ReflectionUtils {
    /**
     * Follows a dotted path of field names: getField(view, "mProvider.mWebViewCore"). A Class as
     * the target reads a static field of that class.
     */
    @Nullable
    public static Object getField(Object target, String path) {
        Object value = target;
        for (String name : path.split("\\.")) {
            // Each step's value becomes the next target, and a Class is read statically, so
            // getField(Foo.class, "INSTANCE.name") reads the static INSTANCE and then its name
            // field. A null value midway makes the next getClass throw NullPointerException.
            Class<?> cls = value instanceof Class ? (Class<?>) value : value.getClass();
            try {
                Field field = findField(cls, name);
                field.setAccessible(true);
                value = field.get(value instanceof Class ? null : value);
            } catch (ReflectiveOperationException e) {
                throw new UncheckedException(e);
            }
        }
        return value;
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        // getDeclaredMethod sees only a class's own methods, public or not, so superclasses are
        // tried in turn; the most derived match wins, and parameter types must match exactly.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new UncheckedException(new NoSuchMethodException(cls.getName() + "." + name));
    }

    @Nullable
    public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object... args) {
        // The search starts at the target's runtime class and follows only superclasses, so a
        // method declared only on an interface is not found. An exception thrown by the method
        // itself arrives as InvocationTargetException inside UncheckedException.
        Method method = getMethod(target.getClass(), name, parameterTypes);
        method.setAccessible(true);
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new UncheckedException(e);
        }
    }

    /** Sets each field of the object to its value; a null map sets nothing. */
    public static void setFields(Object target, @Nullable Map<Field, Object> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<Field, Object> e : values.entrySet()) {
            try {
                e.getKey().setAccessible(true);
                e.getKey().set(target, e.getValue());
            } catch (IllegalAccessException x) {
                throw new UncheckedException(x);
            }
        }
    }

    /** @return The fields of the class and its superclasses that carry the annotation. */
    public static Collection<Field> getAnnotatedFields(Class<?> cls, Class<? extends Annotation> annotation) {
        Collection<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            // Fields of the class come before those of its superclasses, and static fields are
            // included.
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(annotation)) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        // The message names the class the search started from, not the last one tried.
        throw new NoSuchFieldException(cls.getName() + "." + name);
    }
}
