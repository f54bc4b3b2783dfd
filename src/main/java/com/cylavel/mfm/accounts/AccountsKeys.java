/*
 * Holds twenty package-private string keys, key1 through key20, each set once from
 * LangUtils.uniqueKey() when the class is first initialized; the private constructor keeps it from
 * ever being instantiated.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.common.lang.LangUtils;

public final class AccountsKeys {
    private AccountsKeys() {
    }

    /**
     * These are assigned from a method call rather than a literal, so they are not compile-time
     * constants: they cannot serve as switch case labels, and their values stay fixed only while
     * this class is loaded.
     */
    static final String key1 = LangUtils.uniqueKey();
    static final String key2 = LangUtils.uniqueKey();
    static final String key3 = LangUtils.uniqueKey();
    static final String key4 = LangUtils.uniqueKey();
    static final String key5 = LangUtils.uniqueKey();
    static final String key6 = LangUtils.uniqueKey();
    static final String key7 = LangUtils.uniqueKey();
    static final String key8 = LangUtils.uniqueKey();
    static final String key9 = LangUtils.uniqueKey();
    static final String key10 = LangUtils.uniqueKey();
    static final String key11 = LangUtils.uniqueKey();
    static final String key12 = LangUtils.uniqueKey();
    static final String key13 = LangUtils.uniqueKey();
    static final String key14 = LangUtils.uniqueKey();
    static final String key15 = LangUtils.uniqueKey();
    static final String key16 = LangUtils.uniqueKey();
    static final String key17 = LangUtils.uniqueKey();
    static final String key18 = LangUtils.uniqueKey();
    static final String key19 = LangUtils.uniqueKey();
    static final String key20 = LangUtils.uniqueKey();
}
