package com.cylavel.common.system;

import okhttp3.y;

/**
 * HttpRequest.execute obtains this to create its calls.
 */
public interface AppComponent {
  void attachToThread(Thread thread);

  okhttp3.e newCall(y request);
}
