/*
 * Lets a response body be consumed in only one way: as a stream, as bytes or as text. The first
 * accessor called fixes type, reads from the OkHttp body and drops the reference to it. Later
 * calls to the same accessor return the cached result, while a call to a different accessor fails
 * checkState with IllegalStateException.
 */
package com.cylavel.common.lang.http;

import com.google.common.base.Preconditions;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.RuntimeIOException;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;


public class ResponseBody {
  private okhttp3.ResponseBody body;
  private InputStream byteStream;
  private byte[] bytes;
  private String text;
  private ReturnType type;

  ResponseBody(@Nonnull okhttp3.ResponseBody body) {
    this.body = body;
  }

  public InputStream byteStream() {
    Preconditions.checkState(type == null || type == ReturnType.BYTE_STREAM);

    if (type == null) {
      type = ReturnType.BYTE_STREAM;
      byteStream = body.byteStream();
      // Once the body reference is dropped, reading and closing the stream is up to the caller.
      body = null;
    }

    return byteStream;
  }

  public byte[] bytes() {
    Preconditions.checkState(type == null || type == ReturnType.BYTES);

    if (type == null) {
      try {
        type = ReturnType.BYTES;
        bytes = body.bytes();
        body = null;
      } catch (IOException e) {
        throw new RuntimeIOException(e);
      }
    }

    return bytes;
  }

  public String text() {
    Preconditions.checkState(type == null || type == ReturnType.STRING);

    if (type == null) {
      try {
        type = ReturnType.STRING;
        text = body.string();
        body = null;
      } catch (IOException e) {
        throw new RuntimeIOException(e);
      }
    }

    return text;
  }

  /**
   * An unread body is closed by opening its stream first and closing that stream. Bytes and text
   * reads have already consumed the body, so close does nothing for them.
   */
  public void close() {
    if (type == null || type == ReturnType.BYTE_STREAM) {
      LangUtils.closeQuietly(byteStream());
    }
  }

  private enum ReturnType {
    BYTE_STREAM,
    BYTES,
    STRING,
  }
}
