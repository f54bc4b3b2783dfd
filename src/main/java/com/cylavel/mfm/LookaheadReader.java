/*
 * Reads characters from a Reader with lookahead, turning IOException into RuntimeIOException.
 * matches, peekChar and countUntil each set a mark, read ahead and reset, so they leave the
 * position unchanged, while readChar, readInto and skip consume. All of them share the reader's
 * single mark, so a peek or match discards any mark a caller set with mark or markUnlimited.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.MarkableReader;
import com.cylavel.common.lang.RuntimeIOException;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

public class LookaheadReader implements Closeable {
    private final Reader reader;

    public LookaheadReader(Reader reader) {
        // Lookahead depends on mark and reset, so a reader without mark support is wrapped.
        this.reader = reader.markSupported() ? reader : new MarkableReader(reader);
    }

    public void readInto(StringBuilder buf, int len) {
        buf.ensureCapacity(buf.length() + len);
        for (int i = 0; i < len; i++) {
            buf.append(readChar());
        }
    }

    public boolean matches(CharSequence expected) {
        int expectedLen = expected.length();
        // A limit equal to the pattern length keeps the mark valid however far the loop reads.
        mark(expectedLen);
        try {
            for (int i = 0; i < expectedLen; ++i) {
                // End of stream reads as -1, which never equals a char, so input shorter than the
                // pattern returns false.
                if (expected.charAt(i) != readRaw()) {
                    return false;
                }
            }
            return true;
        } finally {
            resetToMark();
        }
    }

    public char readChar() {
        int ch = readRaw();
        // At end of stream this throws IllegalStateException instead of returning a sentinel.
        com.google.common.base.Preconditions.checkState(ch != -1);
        return (char) ch;
    }

    public char peekChar() {
        mark(1);
        try {
            return readChar();
        } finally {
            resetToMark();
        }
    }

    public void skip(int chars) {
        try {
            // The count actually skipped is ignored, so near end of stream fewer characters may be
            // passed over.
            reader.skip(chars);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }

    /**
     * With "ab;c" ahead and ch ';' this returns 2; with no ';' before end of stream it returns -1.
     */
    public int countUntil(char ch) {
        markUnlimited();
        try {
            int count = 0;
            while (true) {
                int cur = readRaw();
                if (cur == -1) {
                    return -1;
                }
                if (cur == ch) {
                    return count;
                }
                ++count;
            }
        } finally {
            resetToMark();
        }
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    public void markUnlimited() {
        mark(1073741823);
    }

    public void mark(int readLimit) {
        try {
            reader.mark(readLimit);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }

    public void resetToMark() {
        try {
            reader.reset();
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }

    private int readRaw() {
        try {
            return reader.read();
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }
}
