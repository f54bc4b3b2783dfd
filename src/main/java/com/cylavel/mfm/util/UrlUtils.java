/*
 * Warms up a connection by sending one request and closing the response without reading it. Only
 * runtime failures are caught, and they are logged at debug level.
 */
package com.cylavel.mfm.util;

import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;

/**
 * URL helpers.
 */
public final class UrlUtils {
    private static final Log2 LOG = Log2.LogFactory.create();

    private UrlUtils() {
    }

    /**
     * Fetches the URL once and drops the answer, so the connection is set up before it is needed.
     * Runs on a worker thread; a failure is only logged.
     */
    public static void prefetch(String url) {
        // Any RuntimeException from building, sending or closing the request is swallowed here, so
        // a failed prefetch never reaches the caller.
        try {
            final HttpResponse response = new HttpRequest(url).execute();
            response.close();
        } catch (RuntimeException e) {
            LOG.debug(e);
        }
    }
}
