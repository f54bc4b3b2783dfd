/*
 * Boolean test on one value, plus a shared instance that accepts every value.
 */
package com.cylavel.common.lang.function;

public interface Predicate<T> {
  Predicate<Object> ALWAYS_TRUE = new Predicate<Object>() {
    @Override public boolean test(Object value) {
      return true;
    }
  };

  boolean test(T value);
}
