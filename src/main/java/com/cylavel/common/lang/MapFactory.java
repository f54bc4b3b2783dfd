/*
 * Builds small mutable HashMaps from one or two pairs; the two-pair form extends the one-pair map,
 * so an equal second key replaces the first value.
 */
package com.cylavel.common.lang;

import java.util.HashMap;
import java.util.Map;

public class MapFactory {
    /** @return A new mutable map of the pair. */
    public static <K, V> Map<K, V> of(K key, V value) {
        Map<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** @return A new mutable map of both pairs. */
    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2) {
        Map<K, V> map = of(key1, value1);
        map.put(key2, value2);
        return map;
    }
}
