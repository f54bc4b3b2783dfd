/*
 * An unchecked exception whose four constructors pass the message and cause straight through to
 * RuntimeException.
 */
package com.cylavel.mfm;

public class AppRuntimeException extends RuntimeException {

  public AppRuntimeException() {
    super();
  }

  public AppRuntimeException(String message) {
    super(message);
  }

  public AppRuntimeException(String message, Throwable throwable) {
    super(message, throwable);
  }

  public AppRuntimeException(Throwable throwable) {
    super(throwable);
  }

}
