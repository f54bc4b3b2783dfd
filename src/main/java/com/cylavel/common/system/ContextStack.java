package com.cylavel.common.system;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.function.Consumer;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * <p> A simple stack containing the current context for this thread. The context objects can be
 * any objects and are simply pushed onto and popped off the internal {@link LinkedList}.
 *
 * <p> Additionally, {@link Consumer}s can be registered to be notified of the latest context
 * when the stack changes.
 */
public class ContextStack {
  /**
   * One stack per thread, created on first use and never removed.
   */
  private static final ThreadLocal<ContextStack> CURRENT = new ThreadLocal<>();
  /**
   * Set semantics: adding the same listener twice has no extra effect.
   */
  private final Collection<Consumer<Object>> listeners = new LinkedHashSet<>();
  private final LinkedList<Object> values = new LinkedList<>();

  private ContextStack() {
  }

  public void addListener(Consumer<Object> listener) {
    listeners.add(listener);
  }

  public void removeListener(Consumer<Object> listener) {
    listeners.remove(listener);
  }

  /**
   * Listeners are told the new top after each push.
   */
  public void pushValue(Object value) {
    values.addFirst(value);
    LangUtils.notifyListeners(listeners, value);
  }

  /**
   * Throws NoSuchElementException when empty. Afterwards listeners get the new top, or null once
   * the stack is empty.
   */
  public void pop() {
    values.removeFirst();
    LangUtils.notifyListeners(listeners, values.isEmpty() ? null : values.getFirst());
  }

  public static ContextStack current() {
    ContextStack current = CURRENT.get();
    if (current == null) {
      CURRENT.set(current = new ContextStack());
    }
    return current;
  }

  public static void push(Object value) {
    current().pushValue(value);
  }

  public static void popValue() {
    current().pop();
  }
}
