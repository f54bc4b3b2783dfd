/*
 * Abstract source of named properties with a fallback default, and of named files.
 */
package com.cylavel.common.system;

import java.io.File;

import javax.annotation.Nonnull;

public abstract class Environment2 {
  public abstract String getProperty(String name, String def);

  @Nonnull public abstract File file(String name);
}
