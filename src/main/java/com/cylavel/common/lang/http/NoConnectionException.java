/*
 * Unchecked error thrown by HttpRequest.execute when no network is connected.
 */
package com.cylavel.common.lang.http;

public class NoConnectionException extends RuntimeException {
}
