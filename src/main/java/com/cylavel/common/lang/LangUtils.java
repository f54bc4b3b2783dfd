/*
 * Static helpers shared across the code: identifiers and keys, null-tolerant comparisons and
 * conversions, text normalization, cached regex compilation, quiet close and cancel, running
 * batches of runnables and notifying listeners, exception propagation, waits that ignore
 * interrupts, and XML parser setup. The only shared state is the id counter, the pattern cache and
 * one Random, each of a type that several threads may share.
 */
package com.cylavel.common.lang;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.inject.Provider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.function.Supplier;
import com.google.common.base.Throwables;
import com.google.common.hash.Hashing;
import com.google.common.util.concurrent.Uninterruptibles;

public class LangUtils {
    /** A runnable that does nothing. */
    public static final Runnable NO_OP = new Runnable() {
        @Override
        public void run() {
        }
    };

    public static final Random random = new Random();

    /**
     * Starts at 0x1000, so the first nextId returns 0x1001 (4097); incrementAndGet keeps ids
     * distinct across threads.
     */
    private static final AtomicInteger lastId = new AtomicInteger(0x1000);

    /**
     * Unbounded: every distinct regex stays compiled for the life of the process.
     */
    private static final Map<String, Pattern> patterns = new ConcurrentHashMap<>();

    /**
     * @return A new string that no other call returns: 32 hex digits, usable as a key, a file name
     *         or a part of a script identifier.
     */
    public static String uniqueKey() {
        // A random UUID has 36 characters including four hyphens; removing them leaves 32 hex
        // digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** @return A new positive int, unique in this process and below 0x10000 (usable as a request code). */
    public static int nextId() {
        return lastId.incrementAndGet();
    }

    /** @return A suffix for a temporary sibling of a file that is being replaced. */
    public static String tempSuffix() {
        // Example: a dot, 32 hex digits, then ".tmp", 37 characters in all.
        return "." + uniqueKey() + ".tmp";
    }

    public static boolean isEqual(@Nullable Object a, @Nullable Object b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == null ? b == null : a.equals(b);
    }

    /** Compares the characters, so two Editables with the same text are equal. */
    public static boolean contentEquals(@Nullable CharSequence a, @Nullable CharSequence b) {
        // Two nulls are equal, and a String and an Editable holding the same characters are equal
        // too.
        return StringUtils.equals(a, b);
    }

    public static int compare(int a, int b) {
        // Integer.compare avoids the overflow that a subtraction would hit, for example comparing
        // Integer.MIN_VALUE with 1.
        return Integer.compare(a, b);
    }

    @Nullable
    public static String toStringOrNull(@Nullable Object value) {
        return value == null ? null : value.toString();
    }

    /** @return The first value that is not null, or null when all are null. */
    @SafeVarargs
    @Nullable
    public static <T> T firstNonNull(T... values) {
        // No arguments, or only nulls, give null.
        return ObjectUtils.firstNonNull(values);
    }

    /** @return The number's text, "0" for null. */
    public static String nullToZero(@Nullable Number value) {
        return value == null ? "0" : value.toString();
    }

    /** Trims the key and lower-cases it, so spellings that differ only so map to one key. */
    @Nullable
    public static String normalizeKey(@Nullable String key) {
        // Locale.US keeps the result independent of the device locale, where a Turkish locale
        // would turn "I" into a dotless i. Example: "  Key " becomes "key".
        return key == null ? null : key.trim().toLowerCase(java.util.Locale.US);
    }

    /** @return The hex SHA-256 of the text's UTF-8 bytes, or null for null. */
    @Nullable
    public static String hash(@Nullable String text) {
        // The 32-byte SHA-256 digest prints as 64 lower-case hex digits.
        return text == null ? null : Hashing.sha256().hashString(text, com.google.common.base.Charsets.UTF_8).toString();
    }

    /** Drops control characters and surrounding blanks; null stays null. */
    @Nullable
    public static String sanitize(@Nullable CharSequence text) {
        // \p{Cntrl} covers the ASCII control characters; each becomes a space before trimming, so
        // "a\tb\n" becomes "a b " and then "a b".
        return text == null ? null : text.toString().replaceAll("\\p{Cntrl}", " ").trim();
    }

    /** @return The compiled pattern, compiled once per regex. */
    public static Pattern compilePattern(String regex) {
        Pattern pattern = patterns.get(regex);
        // Two threads compiling a new regex at once may both compile it; the later put wins, and
        // either result matches the same way.
        if (pattern == null) {
            pattern = Pattern.compile(regex);
            patterns.put(regex, pattern);
        }
        return pattern;
    }

    public static String urlEncode(String text) {
        try {
            // Form encoding, so a space becomes "+"; every Java platform supports UTF-8, so the
            // catch is not reached in practice.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Nullable
    public static <E extends Enum<E>> E parseEnum(Class<E> type, @Nullable String name) {
        // Matches the exact constant name; an unknown or null name gives null instead of throwing.
        return EnumUtils.getEnum(type, name);
    }

    public static <E extends Enum<E>> E enumByOrdinal(Class<E> type, int ordinal) {
        // An ordinal outside 0 to n-1 throws ArrayIndexOutOfBoundsException.
        return type.getEnumConstants()[ordinal];
    }

    @SafeVarargs
    public static <T> List<T> toList(T... values) {
        // Arrays.asList alone is fixed-size; the copy can grow and shrink.
        return new ArrayList<>(Arrays.asList(values));
    }

    public static <T> List<T> concat(List<? extends T> first, List<? extends T> second) {
        // Sized for both lists, so adding them never grows the backing array.
        List<T> result = new ArrayList<>(first.size() + second.size());
        result.addAll(first);
        result.addAll(second);
        return result;
    }

    public static void closeQuietly(@Nullable AutoCloseable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is swallowed.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void cancelQuietly(@Nullable Future<?> future) {
        if (future != null) {
            // false lets a task that is already running finish; only a task not yet started is
            // kept from running.
            future.cancel(false);
        }
    }

    /** Runs the runnable unless it is null. */
    public static void run(@Nullable Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /** Runs each one; none when the collection is null (ResultFuture keeps no list until a listener comes). */
    public static void runAll(@Nullable Iterable<? extends Runnable> runnables) {
        if (runnables == null) {
            return;
        }
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }

    /**
     * Runs every task on the executor and waits until all have finished. The first task error is
     * then rethrown as is when unchecked, else wrapped.
     */
    public static void runAll(Executor executor, Collection<? extends Runnable> tasks) {
        List<FutureTask<Void>> futures = new ArrayList<>(tasks.size());
        for (Runnable task : tasks) {
            // Each task is wrapped in a FutureTask, so its exception stays in the future instead
            // of reaching the executor's thread.
            FutureTask<Void> future = new FutureTask<>(task, null);
            futures.add(future);
            executor.execute(future);
        }
        Throwable error = null;
        for (FutureTask<Void> future : futures) {
            try {
                // Waits through interrupts and keeps waiting past a failure, so when this method
                // returns or throws no task is still running.
                Uninterruptibles.getUninterruptibly(future);
            } catch (ExecutionException e) {
                // Only the first failure in task order, not time order, is kept. Example: with
                // tasks A, B and C where B and C throw, B's exception is thrown after C has
                // finished.
                if (error == null) {
                    error = e.getCause();
                }
            }
        }
        if (error != null) {
            // e.getCause is the task's own exception, so an unchecked one comes out unwrapped.
            throw propagate(error);
        }
    }

    /** Takes the runnables out of the collection, then runs them. */
    public static void runAndClear(Collection<? extends Runnable> runnables) {
        // Copied and cleared first, so a runnable that adds to the collection queues work for the
        // next call instead of running it now.
        List<Runnable> toRun = new ArrayList<>(runnables);
        runnables.clear();
        runAll(toRun);
    }

    public static <T> void notifyListeners(Iterable<? extends Consumer<? super T>> listeners, T value) {
        // Listeners run in iteration order; an exception from one stops the rest.
        for (Consumer<? super T> listener : listeners) {
            listener.accept(value);
        }
    }

    public static Supplier<Object> toSupplier(final Runnable runnable) {
        return new Supplier<Object>() {
            @Override
            public Object get() {
                runnable.run();
                // Always returns null; the supplier exists only for the runnable's side effect.
                return null;
            }
        };
    }

    /** @return Whether the supplier returns without throwing (a missing class included). */
    public static boolean succeeds(Supplier<?> supplier) {
        try {
            supplier.get();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Null also when the provider cannot provide now, e.g. a block-scoped object outside its block.
     */
    @Nullable
    public static <T> T get(@Nullable Provider<T> provider) {
        try {
            return provider == null ? null : provider.get();
        } catch (com.google.inject.ProvisionException e) {
            return null;
        }
    }

    /**
     * For {@code throw propagate(t)}: returns an unchecked throwable as is, throws an Error, and
     * wraps any other throwable in an UncheckedException.
     */
    public static RuntimeException propagate(Throwable t) {
        // throwIfUnchecked throws a RuntimeException or Error itself, so only a checked throwable
        // reaches the return and is wrapped; the caller's throw statement then throws the wrapper.
        Throwables.throwIfUnchecked(t);
        return new UncheckedException(t);
    }

    public static void awaitUninterruptibly(CountDownLatch latch) {
        // Guava's uninterruptible helpers keep waiting through interrupts and set the thread's
        // interrupt flag again before returning.
        Uninterruptibles.awaitUninterruptibly(latch);
    }

    public static void join(Thread thread) {
        Uninterruptibles.joinUninterruptibly(thread);
    }

    public static void sleep(long millis) {
        Uninterruptibles.sleepUninterruptibly(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits on the monitor, which the caller holds; an interrupt ends the wait like a notify. */
    public static void waitOn(Object monitor) {
        try {
            // The caller must hold the monitor, or wait throws IllegalMonitorStateException; a
            // wakeup can come without a notify, so callers recheck their condition in a loop, and
            // after an interrupt the flag stays cleared.
            monitor.wait();
        } catch (InterruptedException ignored) {
        }
    }

    /** XmlNode takes tag names from getLocalName(), which needs a namespace-aware parser. */
    public static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getLocalName on the parsed nodes returns null.
        factory.setNamespaceAware(true);
        return factory;
    }
}
