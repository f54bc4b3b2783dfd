/*
 * Wraps Commons IO file calls so failures surface as RuntimeIOException, except listFiles and
 * deleteQuietly, which never report them. readEncoded takes ownership of the stream it is given
 * and closes it whatever happens.
 */
package com.cylavel.common.lang;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * File operations that throw RuntimeIOException instead of IOException.
 */
public class SafeFiles {
    /** @return The directory's entries; empty when it is missing or not a directory. */
    public static File[] listFiles(File dir) {
        File[] files = dir.listFiles();
        // File.listFiles returns null for a missing path, a non-directory or an I/O error, so
        // callers can loop over the result without a null check.
        return files == null ? new File[0] : files;
    }

    /** Deletes the file, or the directory with its content; a missing file is no error. */
    public static void delete(File file) {
        try {
            // The exists check keeps a missing file from reaching forceDelete, which would throw
            // FileNotFoundException for it.
            if (file.exists()) {
                FileUtils.forceDelete(file);
            }
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }

    /** Deletes the file, or the directory with its content, ignoring null and failures. */
    public static void deleteQuietly(@Nullable File file) {
        FileUtils.deleteQuietly(file);
    }

    /** Writes the text as UTF-8, replacing the file's content. */
    public static void writeText(File file, CharSequence text) {
        try {
            FileUtils.write(file, text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }

    public static byte[] readBytes(File file) {
        try {
            return FileUtils.readFileToByteArray(file);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }

    /**
     * Reads an encoding stream (such as a Base64 encoder over the data) to its end and closes it.
     *
     * @return The encoded text.
     */
    public static String readEncoded(InputStream in) {
        try {
            // US-ASCII is enough for encoder output such as Base64; the finally block closes the
            // stream even when reading fails.
            return IOUtils.toString(in, StandardCharsets.US_ASCII);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
