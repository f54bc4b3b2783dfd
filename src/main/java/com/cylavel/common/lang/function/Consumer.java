/*
 * Callback that takes one value and returns nothing.
 */
package com.cylavel.common.lang.function;

public interface Consumer<T> {
  void accept(T value);
}
