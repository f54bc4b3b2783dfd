/*
 * Immutable holder for a single string key assigned at construction.
 */
package com.cylavel.mfm;

public class KeyedValue {

   public final String key;

   public KeyedValue(String key) {
      this.key = key;
   }
}
