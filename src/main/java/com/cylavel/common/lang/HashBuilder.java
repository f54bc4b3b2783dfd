package com.cylavel.common.lang;

import com.google.common.cache.CacheBuilder;

public class HashBuilder {
    @SuppressWarnings("UnstableApiUsage")
    private static final com.google.common.cache.e<String, com.google.common.hash.e> CACHE = CacheBuilder
            .a()
            .h()
            .a(new com.google.common.cache.c<String, com.google.common.hash.e>() {
                @Override
                public com.google.common.hash.e a(String s) {
                    return com.google.common.hash.h.a(128).a(s, com.google.common.base.d.c);
                }
            });

    @SuppressWarnings("UnstableApiUsage")
    private final com.google.common.hash.g hasher = com.google.common.hash.h.a(128).a();

    @SuppressWarnings("UnstableApiUsage")
    public HashBuilder append(Object... values) {
        for (Object value : values) {
            final String s = value == null ? null : value.toString();
            if (s == null) {
                hasher.a((byte) -2);
            } else if (s.length() > 300) {
                hasher.a(CACHE.c(s).c());
            } else {
                hasher.a(s, com.google.common.base.d.c);
            }
            hasher.a((byte) -1);
        }
        return this;
    }

    @SuppressWarnings("UnstableApiUsage")
    public com.google.common.hash.e hash() {
        return hasher.a();
    }
}
