/*
 * A BufferedReader subclass with the default buffer size that adds no behavior.
 */
package com.cylavel.common.lang;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * Reads a large text from the reader of its file in buffered blocks.
 */
public class FileBackedReader extends BufferedReader {
    public FileBackedReader(Reader in) {
        super(in);
    }
}
