/*
 * Wraps android.util.Log for one class: LogFactory.create builds the tag from the calling class,
 * and every level method funnels into log, which fills the placeholders and appends any stack
 * trace. Messages are printed without first asking isLoggable.
 */
package com.cylavel.common.lang;

import android.util.Log;

/**
 * A logger for one class that writes to android.util.Log, tagged with the class's simple name.
 * Messages may hold "{}" placeholders, filled from the arguments in order. A Throwable left
 * over after the placeholders are filled is logged as the exception.
 */
public class Log2 {
    private static final int MAX_TAG_LENGTH = 23;

    private final String tag;

    private Log2(String tag) {
        this.tag = tag;
    }

    public static class LogFactory {
        /**
         * @return A logger named after the class that calls this method.
         */
        public static Log2 create() {
            // Element 0 of the new Throwable's trace is create itself, so element 1 is its caller.
            // "com.x.Foo$Bar" becomes "Foo$Bar", then "Foo", and a name longer than 23 characters
            // is cut to 23.
            String name = new Throwable().getStackTrace()[1].getClassName();
            name = name.substring(name.lastIndexOf('.') + 1);
            int nested = name.indexOf('$');
            if (nested > 0) {
                name = name.substring(0, nested);
            }
            return new Log2(name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name);
        }
    }

    /**
     * log never checks isLoggable itself, so callers use this to skip building costly arguments.
     */
    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void debug(Throwable t) {
        log(Log.DEBUG, t, null);
    }

    public void debug(String format, Object... args) {
        log(Log.DEBUG, null, format, args);
    }

    public void info(Throwable t) {
        log(Log.INFO, t, null);
    }

    public void info(String format, Object... args) {
        log(Log.INFO, null, format, args);
    }

    public void info(Throwable t, String format, Object... args) {
        log(Log.INFO, t, format, args);
    }

    public void warn(Throwable t) {
        log(Log.WARN, t, null);
    }

    public void warn(String format, Object... args) {
        log(Log.WARN, null, format, args);
    }

    public void warn(Throwable t, String format, Object... args) {
        log(Log.WARN, t, format, args);
    }

    public void error(Throwable t) {
        log(Log.ERROR, t, null);
    }

    public void error(String format, Object... args) {
        log(Log.ERROR, null, format, args);
    }

    public void error(Throwable t, String format, Object... args) {
        log(Log.ERROR, t, format, args);
    }

    private void log(int priority, Throwable t, String format, Object... args) {
        StringBuilder message = new StringBuilder();
        int used = 0;
        if (format == null) {
            // With no format the message is the Throwable's toString, and a null Throwable gives
            // the text "null".
            message.append(t == null ? null : t.toString());
        } else {
            int start = 0;
            // The loop stops at the last placeholder or when the arguments run out, so extra "{}"
            // stay literal and a null argument prints as "null": "Paid {} to {}" with (5, "A")
            // gives "Paid 5 to A".
            for (int at = format.indexOf("{}"); at >= 0 && used < args.length; at = format.indexOf("{}", start)) {
                message.append(format, start, at).append(args[used++]);
                start = at + 2;
            }
            message.append(format.substring(start));
        }
        // Only the last argument is checked, and only when no placeholder consumed it:
        // error("Failed {}", id, e) logs e's trace, while error("Failed {}", e) prints e inline
        // with no trace.
        if (t == null && used < args.length && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
        }
        Log.println(priority, tag, t == null ? message.toString() : message + "\n" + Log.getStackTraceString(t));
    }
}
