/*
 * Static helpers for collections and arrays: weak sets, mapping, grouping, filtering, lookup,
 * int-array membership, trimming, emptiness checks, duplicate detection and in-place removal. Each
 * method handles null in its own way, and no state is shared.
 */
package com.cylavel.common.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import com.cylavel.common.lang.function.Function;
import com.cylavel.common.lang.function.Predicate;

public class CollectionHelper {
    /**
     * Elements are held weakly by the backing WeakHashMap, so they vanish once nothing else
     * references them strongly, and iteration may see fewer elements over time.
     */
    public static <E> Set<E> newWeakSet() {
        return Collections.newSetFromMap(new WeakHashMap<>());
    }

    /**
     * Presizes the result when the input is a Collection; the result is always a new list in input
     * order.
     */
    public static <F, T> List<T> transform(Iterable<F> iterable, Function<? super F, ? extends T> match) {
        List<T> result = iterable instanceof Collection
                ? new ArrayList<>(((Collection) iterable).size())
                : new ArrayList<>();
        for (final F item : iterable) {
            result.add(match.apply(item));
        }
        return result;
    }

    public static <K, V> com.google.common.collect.ListMultimap<K, V> indexBy(Iterable<V> iterable, Function<V, K> keyFunction) {
        // LinkedListMultimap keeps insertion order, so the values under each key follow the
        // iteration order of the input.
        com.google.common.collect.ListMultimap<K, V> result = com.google.common.collect.LinkedListMultimap.create();
        for (final V v : iterable) {
            result.put(keyFunction.apply(v), v);
        }
        return result;
    }


    @Nullable
    @SuppressWarnings({"UnstableApiUsage", "deprecation"})
    public static <E> List<E> filter(@Nullable Iterable<E> items, @Nullable Predicate<? super E> predicate) {
        if (items == null) {
            //noinspection ConstantConditions
            return null;
        }
        // With no predicate, a List is returned as the same instance, not a copy; any other
        // iterable is copied into a new ArrayList.
        if (predicate == null) {
            return items instanceof List ? (List<E>) items : com.google.common.collect.Lists.newArrayList(items);
        }

        List<E> result = new ArrayList<>();
        for (E item : items) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    @Nullable
    public static <E, T> E findFirstMatch(Iterable<E> items, Function<? super E, ? super T> match, T value) {
        if (items == null) {
            //noinspection ConstantConditions
            return null;
        }
        for (final E e : items) {
            final Object apply = match.apply(e);
            // Objects.equal is null-safe. A null result means either no match or a matching null
            // element.
            if (com.google.common.base.Objects.equal(apply, value)) {
                return e;
            }
        }
        return null;
    }

    public static <E> E getOrNull(List<E> items, int index) {
        //noinspection ConstantConditions
        return items == null ? null : index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public static boolean containsInt(int[] data, int value) {
        for (int i : data) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order follows values, not data: for data {3, 5} and values (5, 3) the result is 5. Returns
     * null when none match.
     */
    @Nullable
    public static Integer firstContainedInt(int[] data, int... values) {
        for (int value : values) {
            if (containsInt(data, value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Trims in place and returns the same array; null entries stay null.
     */
    public static String[] trimAll(String[] data) {
        for (int i = 0; i < data.length; ++i) {
            if (data[i] != null) {
                data[i] = data[i].trim();
            }
        }
        return data;
    }

    public static boolean isEmptyOrNull(Collection<?> coll) {
        //noinspection ConstantConditions
        return coll == null || coll.isEmpty();
    }

    /** Checks if given collection is not null and not empty. */
    public static boolean isNotEmptyOrNull(Collection<?> collection) {
        //noinspection ConstantConditions
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmptyMap(Map<?, ?> map) {
        //noinspection ConstantConditions
        return map != null && !map.isEmpty();
    }

    /**
     * Does nothing if either argument is null; null elements inside data are still added.
     */
    public static <T> void addAllNonNull(Collection<? super T> collection, @Nullable T[] data) {
        if (collection != null && data != null) {
            Collections.addAll(collection, data);
        }
    }

    /**
     * Each repeated value is reported once: for [a, b, a, a] the result is {a}.
     */
    public static <T> Set<T> findDuplicates(Iterable<T> data) {
        Set<T> duplicates = new HashSet<>();
        Collection<T> set = new HashSet<>();
        for (T d : data) {
            if (!set.add(d)) {
                duplicates.add(d);
            }
        }
        return duplicates;
    }

    public static <E> void removeIf(Collection<E> coll, Predicate<E> filter) {
        // Returns before the null check on filter, so a null filter passes for a null or empty
        // collection.
        if (isEmptyOrNull(coll)) {
            return;
        }
        com.google.common.base.Preconditions.checkNotNull(filter);
        for (Iterator<E> each = coll.iterator(); each.hasNext(); ) {
            if (filter.test(each.next())) {
                each.remove();
            }
        }
    }

    private CollectionHelper() {
    }
}
