/*
 * Contract for objects that expose a separate init step with no arguments.
 */
package com.cylavel.common.system;

public interface Initializable {
  void init();
}
