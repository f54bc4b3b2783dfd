/*
 * Function that maps two inputs to one result.
 */
package com.cylavel.common.lang.function;

public interface BiFunction<T, U, R> {
  R apply(T t, U u);
}
