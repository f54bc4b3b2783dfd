/*
 * Verbs HttpRequest can send; each constant's name becomes the method string given to OkHttp.
 */
package com.cylavel.common.lang.http;

public enum HttpMethod {
  GET,
  POST,
  DELETE,
  OPTIONS,
}
