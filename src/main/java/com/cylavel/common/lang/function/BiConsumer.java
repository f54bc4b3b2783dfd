/*
 * Callback that takes two arguments and returns nothing.
 */
package com.cylavel.common.lang.function;

public interface BiConsumer<T, U> {
  void accept(T t, U u);
}
