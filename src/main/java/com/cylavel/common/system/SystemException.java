/*
 * Unchecked exception whose constructors mirror RuntimeException's, allowing any mix of message
 * and cause.
 */
package com.cylavel.common.system;

public class SystemException extends RuntimeException {
  public SystemException() {
  }

  public SystemException(String message) {
    super(message);
  }

  public SystemException(String message, Throwable cause) {
    super(message, cause);
  }

  public SystemException(Throwable cause) {
    super(cause);
  }
}
