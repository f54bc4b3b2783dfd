/*
 * Strategy that runs an HttpCall and returns its HttpResponse.
 */
package com.cylavel.common.lang.http;

public interface HttpClient {
  HttpResponse execute(HttpCall call);
}
