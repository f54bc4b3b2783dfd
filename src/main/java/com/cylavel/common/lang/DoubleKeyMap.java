/*
 * Extends HashMap with overloads that wrap the two keys in a commons-lang Pair, so a value is
 * found only under the same two keys in the same order.
 */
package com.cylavel.common.lang;

import java.util.HashMap;

import javax.annotation.Nullable;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A map whose key is a pair of values.
 */
public class DoubleKeyMap<K1, K2, V> extends HashMap<Pair<K1, K2>, V> {
    @Nullable
    public V get(K1 key1, K2 key2) {
        return get(Pair.of(key1, key2));
    }

    /** @return The value held before under the keys, or null. */
    @Nullable
    public V put(K1 key1, K2 key2, V value) {
        return put(Pair.of(key1, key2), value);
    }
}
