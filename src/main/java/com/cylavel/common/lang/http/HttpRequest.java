/*
 * Builds an HTTP request through chained setters and sends it synchronously through OkHttp. Each
 * setter changes the instance and returns it. execute first checks the device's active network,
 * then turns the stored method, body and headers into an OkHttp request, runs it with the call
 * factory of the injected AppComponent and wraps the reply in HttpResponse. executeForString adds
 * a success check and closes the response on every path. The constructor performs member injection
 * through the global injector, so that injector must be ready before any instance is created.
 */
package com.cylavel.common.lang.http;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.RuntimeIOException;
import com.cylavel.common.system.AppComponent;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest {
  public final String url;
  public static final MediaType TEXT_XML = MediaType.parse("text/xml");
  public static final MediaType JSON = MediaType.parse("application/json");
  /**
   * Filled by member injection in the constructor; execute reads it first and refuses to send when
   * no network is connected.
   */
  @Inject private ConnectivityManager connectivityManager;
  private HttpMethod method = HttpMethod.GET;
  private final Map<String, String> headers = new HashMap<>();
  private MediaType mediaType;
  /**
   * bodyBytes and bodyFile exclude each other: each body setter clears the other field, so execute
   * sends at most one of them.
   */
  private byte[] bodyBytes;
  private File bodyFile;

  public HttpRequest(String url) {
    this.url = url;
    // Default User-Agent; headers is a map, so a later addHeader with the same name replaces this
    // value.
    headers.put("User-Agent", Android.appName);
    Android.injector.injectMembers(this);
  }

  public HttpRequest setMethod(HttpMethod method) {
    this.method = method;
    return this;
  }

  public HttpRequest addHeader(String name, String value) {
    headers.put(name, value);
    return this;
  }

  /**
   * Joins user and password with a colon, encodes the result as UTF-8 and then Base64; for
   * example, user "a" with password "b" gives "Basic YTpi".
   */
  public HttpRequest setBasicAuth(String user, String password) {
    return addHeader(
        "Authorization",
        "Basic " +
            Base64.encodeBase64String((user + ":" + password).getBytes(com.google.common.base.Charsets.UTF_8))
    );
  }

  public HttpRequest setMediaType(MediaType mediaType) {
    this.mediaType = mediaType;
    return this;
  }

  public HttpRequest setBody(String body) {
    bodyBytes = body == null ? null : body.getBytes(com.google.common.base.Charsets.UTF_8);
    bodyFile = null;

    return this;
  }

  public HttpRequest setBodyFile(File file) {
    bodyFile = file;
    bodyBytes = null;
    return this;
  }

  @Nonnull public HttpResponse execute() {
    final NetworkInfo net = connectivityManager.getActiveNetworkInfo();
    // A missing network, or one that is not connected, fails fast with NoConnectionException
    // before any request is built.
    if (net == null || !net.isConnected()) {
      throw new NoConnectionException();
    }

    final Request.Builder builder = new Request.Builder().url(url);

    RequestBody body = null;
    // An explicit body takes priority. Otherwise, methods that OkHttp says must carry a body (POST
    // among these verbs) get an empty one, because OkHttp's builder rejects such methods when the
    // body is null.
    if (bodyBytes != null || bodyFile != null) {
      body = bodyBytes == null ? RequestBody.create(mediaType, bodyFile) : RequestBody.create(mediaType, bodyBytes);
    } else if (okhttp3.internal.http.HttpMethod.requiresRequestBody(method.toString())) {
      body = RequestBody.create(mediaType, "");
    }

    builder.method(method.toString(), body);

    // Headers whose value is null or blank are left out, so setting a value to blank drops that
    // header, including the default User-Agent.
    for (Map.Entry<String, String> h : headers.entrySet()) {
      if (!StringUtils.isBlank(h.getValue())) {
        builder.addHeader(h.getKey(), h.getValue());
      }
    }

    try {
      // Runs on the calling thread and blocks until the reply arrives; an IOException is rethrown
      // unchecked as RuntimeIOException.
      Response ret = Android.injector.getInstance(AppComponent.class).newCall(builder.build()).execute();
      return new HttpResponse(ret);
    } catch (IOException e) {
      throw new RuntimeIOException(e);
    }
  }

  /**
   * Returns the body text only for a 2xx status; any other status throws a bare RuntimeException.
   * The finally block closes the response on both paths, and once the text has been read, close
   * has nothing left to release.
   */
  public String executeForString() {
    HttpResponse response = execute();
    try {
      if (response.isSuccessful()) {
        return response.body.text();
      } else {
        throw new RuntimeException();
      }
    } finally {
      response.close();
    }
  }
}
