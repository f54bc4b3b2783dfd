/*
 * Application services: attaching threads, and an OkHttp call factory that HttpRequest uses.
 */
package com.cylavel.common.system;

import okhttp3.Request;

public interface AppComponent {
  void attachToThread(Thread thread);

  okhttp3.Call newCall(Request request);
}
