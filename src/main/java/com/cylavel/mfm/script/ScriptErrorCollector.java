/*
 * Collects Rhino warnings and errors as formatted strings in one lazily created, process-wide
 * instance instead of throwing them. ScriptEvaluator installs it as each context's error reporter
 * and also passes it exceptions thrown while a script runs. Only the newest 32 messages are kept,
 * and getMessages exposes that live queue.
 */
package com.cylavel.mfm.script;

import com.google.common.collect.Queues;
import com.google.common.collect.EvictingQueue;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ui.MfmActivity;

import java.util.Collection;
import java.util.Queue;

import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.RhinoException;

/**
 * A simple implementation of rhino error interface.
 * Collects all error, warning and runtime errors. Does not throw exceptions.
 * Use {@link #getMessages()} to see the collected errors.
 */
public class ScriptErrorCollector implements ErrorReporter {
    private static ScriptErrorCollector instance;
    /**
     * EvictingQueue drops the oldest entry when a 33rd is added; the synchronized wrapper lets
     * reports arrive from any thread that entered a context.
     */
    private final Queue<String> messages = Queues.synchronizedQueue(EvictingQueue.create(32));

    /**
     * Checks once without a lock, then re-checks inside the class lock so that concurrent first
     * calls create only one instance.
     */
    public static ScriptErrorCollector getInstance() {
        ScriptErrorCollector result = instance;
        if (result != null) {
            // ok, it's initialized
            return result;
        } else {
            // maybe it wasn't?
            synchronized (ScriptErrorCollector.class) {
                if (instance == null) {
                    instance = new ScriptErrorCollector();
                }
                return instance;
            }
        }
    }

    /**
     * Returns the queue itself, not a copy, so messages added later appear in it.
     */
    public static Collection<String> getMessages() {
        return getInstance().messages;
    }

    @Override
    public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
        messages.add(formatMessage("WARNING", message, lineSource, lineOffset));
    }

    @Override
    public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
        messages.add(formatMessage("ERROR", message, lineSource, lineOffset));
    }

    /**
     * Only RhinoException throwables are recorded; any other throwable is ignored.
     */
    public void reportThrowable(Throwable t) {
        if (t instanceof RhinoException) {
            final RhinoException bzException = (RhinoException) t;
            error(bzException.details(), bzException.sourceName(),
                    bzException.lineNumber(), bzException.lineSource(), bzException.columnNumber());
        }
    }

    /**
     * Records the message like error does, then returns the exception for Rhino to throw.
     */
    @Override
    public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset) {
        messages.add(formatMessage("ERROR", message, lineSource, lineOffset));
        return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
    }

    /**
     * Builds a header with the level and, when an activity is current, its region name in
     * parentheses. Then come the message, the source line, and a marker line of lineOffset - 1
     * dashes ending in a caret under the reported column.
     */
    private static String formatMessage(
            String level, String message, String lineSource, int lineOffset) {
        MfmActivity activity = MfmApp.getCurrentActivity();
        return String.format(
                ">>>> %s%s%nMessage: %s%n%n%s%n%s",
                level,
                (activity == null) ? "" : " (" + activity.getRegionName() + ") ",
                message,
                lineSource,
                TextUtils2.repeat('-', lineOffset - 1) + "^"
        );
    }
}
