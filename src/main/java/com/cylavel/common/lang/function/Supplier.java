/*
 * Source of values that takes no arguments and returns one on each get.
 */
package com.cylavel.common.lang.function;

public interface Supplier<T> {
  T get();
}
