/*
 * Holds an OkHttp response. The constructor copies the status, message, media type (split into
 * type/subtype and charset), request URL and parsed cookies eagerly, while the body stays lazy
 * behind ResponseBody. Callers close it, directly or through withClosed, unless the body was
 * already read as bytes or text.
 */
package com.cylavel.common.lang.http;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.Response;
import okhttp3.Cookie;
import okhttp3.MediaType;

public final class HttpResponse implements Closeable {
  public final int statusCode;
  public final String message;
  @Nullable public final String contentType;
  @Nullable public final String charset;
  public final ResponseBody body;
  public final String requestUrl;
  @Nonnull public final List<Cookie> cookies;

  HttpResponse(Response r) {
    statusCode = r.code();
    message = r.message();
    MediaType mt = r.body().contentType();
    // Media type parameters are dropped: "text/html; charset=utf-8" gives contentType "text/html"
    // and charset "UTF-8".
    contentType = mt == null ? null : mt.type() + "/" + mt.subtype();
    Charset cs = mt == null ? null : mt.charset();
    charset = cs == null ? null : cs.name();
    requestUrl = r.request().url().toString();
    body = new ResponseBody(r.body());
    // Cookies are parsed from the response headers against the request URL, so domain and path
    // defaults come from that URL.
    cookies = Cookie.parseAll(r.request().url(), r.headers());
  }

  public static boolean isSuccessCode(int statusCode) {
    // Half-open range: 200 through 299 count as success, while 199 and 300 do not.
    return statusCode >= 200 && statusCode < 300;
  }

  public boolean isSuccessful() {
    return isSuccessCode(statusCode);
  }

  public boolean isUnauthorized() {
    return statusCode == 401;
  }

  @Override public void close() {
    body.close();
  }

  public HttpResponse withClosed() {
    close();
    return this;
  }

  /**
   * Reads the body as text now, so later callers get the cached string and close has nothing left
   * to release.
   */
  public HttpResponse bufferBody() {
    body.text();
    return this;
  }
}
