/*
 * Unchecked exception that carries the non-successful HttpResponse; its constructor rejects null
 * with NullPointerException.
 */
package com.cylavel.mfm;

import com.cylavel.common.lang.http.HttpResponse;

import javax.annotation.Nonnull;

public class HttpResponseException extends RuntimeException {
   @Nonnull
   public final HttpResponse response;

   HttpResponseException(HttpResponse response) {
      this.response = com.google.common.base.Preconditions.checkNotNull(response);
   }
}
