/*
 * Builds one 128-bit hash from a sequence of values by feeding each value's toString into a Guava
 * goodFastHash Hasher, whose seed can change between process runs. Strings longer than 300
 * characters are first reduced to their own 128-bit hash, cached with soft values, so repeated
 * long inputs are hashed only once.
 */
package com.cylavel.common.lang;

import com.google.common.cache.CacheBuilder;

public class HashBuilder {
    @SuppressWarnings("UnstableApiUsage")
    private static final com.google.common.cache.LoadingCache<String, com.google.common.hash.HashCode> CACHE = CacheBuilder
            .newBuilder()
            .softValues()
            .build(new com.google.common.cache.CacheLoader<String, com.google.common.hash.HashCode>() {
                @Override
                public com.google.common.hash.HashCode load(String s) {
                    return com.google.common.hash.Hashing.goodFastHash(128).hashString(s, com.google.common.base.Charsets.UTF_8);
                }
            });

    @SuppressWarnings("UnstableApiUsage")
    private final com.google.common.hash.Hasher hasher = com.google.common.hash.Hashing.goodFastHash(128).newHasher();

    @SuppressWarnings("UnstableApiUsage")
    public HashBuilder append(Object... values) {
        for (Object value : values) {
            // A null value is written as byte -2, so it differs from the string "null".
            final String s = value == null ? null : value.toString();
            if (s == null) {
                hasher.putByte((byte) -2);
            } else if (s.length() > 300) {
                hasher.putBytes(CACHE.getUnchecked(s).asBytes());
            } else {
                hasher.putString(s, com.google.common.base.Charsets.UTF_8);
            }
            // The trailing -1 after every value separates neighbours, so ("ab", "c") and ("a",
            // "bc") hash differently.
            hasher.putByte((byte) -1);
        }
        return this;
    }

    @SuppressWarnings("UnstableApiUsage")
    public com.google.common.hash.HashCode hash() {
        return hasher.hash();
    }
}
