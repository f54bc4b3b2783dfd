/*
 * Pairs an HttpRequest with a way to run it, so the call can be handed to an HttpClient.
 * DefaultHttpCall runs it by delegating straight to the request's own execute.
 */
package com.cylavel.common.lang.http;

public abstract class HttpCall {
  public final HttpRequest request;

  protected HttpCall(HttpRequest request) {
    this.request = request;
  }

  public abstract HttpResponse execute();

  public static class DefaultHttpCall extends HttpCall {
    public DefaultHttpCall(HttpRequest request) {
      super(request);
    }

    @Override public HttpResponse execute() {
      return request.execute();
    }
  }
}
