/*
 * Wraps any Reader in a BufferedReader so callers can use mark and reset.
 */
package com.cylavel.common.lang;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * Gives mark and reset to a reader that lacks them, by buffering what is read after a mark.
 */
public class MarkableReader extends BufferedReader {
    public MarkableReader(Reader in) {
        super(in);
    }
}
