/*
 * Keeps a static list of listeners that AndroidContext calls each time one of its fragments
 * becomes active, from onResume or a visibility change; they run in the order added and cannot be
 * removed.
 */
package com.cylavel.common.android.context;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.function.Consumer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Listeners told on the main thread each time a context becomes active.
 */
public class ContextListeners {
    private static final Collection<Consumer<AndroidContext>> listeners = new ArrayList<>();

    private ContextListeners() {
    }

    public static void addListener(Consumer<AndroidContext> listener) {
        listeners.add(listener);
    }

    static void notifyListeners(AndroidContext context) {
        LangUtils.notifyListeners(listeners, context);
    }
}
