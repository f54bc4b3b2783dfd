/*
 * Base client that joins relative paths to an optional base URL, sends requests either directly or
 * through an injected HttpClient, and returns the response body as text or bytes. execute pushes
 * the caller's title onto ContextStack for the duration of the call. It turns any non-successful
 * response into an HttpResponseException after giving subclasses a look through onErrorResponse.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.http.HttpCall;
import com.cylavel.common.lang.http.HttpClient;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.common.system.ContextStack;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HttpServiceClient {

   @Nullable
   protected final String baseUrl;

   @Nullable
   final HttpClient transport;

   protected HttpServiceClient(@Nullable String baseUrl, @Nullable HttpClient transport) {
      this.baseUrl = baseUrl;
      this.transport = transport;
   }

   protected final String getText(Object titleRes, String url) {
      // getText and postText leave the request without an explicit method set, unlike getBytes.
      return execute(titleRes, buildUrl(url)).body.text();
   }

   protected final String postText(Object titleRes, String url) {
      return execute(titleRes, buildUrl(url).setMediaType(HttpRequest.JSON).setMethod(HttpMethod.POST)).body.text();
   }

   protected String postTextWith(Object titleRes, String url, @Nonnull JsonBuilder bean) {
      return execute(titleRes, buildUrl(url).setMediaType(HttpRequest.JSON).setMethod(HttpMethod.POST).setBody(bean.toString())).body.text();
   }

   protected final String uploadFile(Object titleRes, String url, File file) {
      return execute(titleRes, buildUrl(url).setMediaType(HttpRequest.JSON).setMethod(HttpMethod.POST).setBodyFile(file)).body.text();
   }

   protected final byte[] getBytes(Object titleRes, String url) {
      return execute(titleRes, buildUrl(url).setMethod(HttpMethod.GET)).body.bytes();
   }

   protected HttpResponse execute(final Object titleRes, HttpRequest request) {
      ContextStack.push(titleRes);
      try {
         // With no transport the request executes itself; otherwise it is wrapped in a
         // DefaultHttpCall for the transport.
         HttpResponse response = transport == null
                               ? request.execute()
                               : transport.execute(new HttpCall.DefaultHttpCall(request));
         if (!response.isSuccessful()) {
            try {
               // The hook sees the response before it is closed; if the hook throws, its exception
               // replaces HttpResponseException.
               onErrorResponse(response);
               throw new HttpResponseException(response);
            } finally {
               // By the time HttpResponseException propagates, its response has been closed.
               response.close();
            }
         }
         // Successful responses are returned open; the helpers above read their body.
         return response;
      } finally {
         // The pop is in finally, so the title is removed even when the request throws.
         ContextStack.popValue();
      }
   }

   private HttpRequest buildUrl(String url) {
      // A slash is always inserted, so base "api" and path "items" give "api/items"; a path with a
      // leading slash gives a double slash.
      return new HttpRequest(baseUrl == null ? url : (baseUrl + "/" + url));
   }

   protected void onErrorResponse(HttpResponse response) {}
}
