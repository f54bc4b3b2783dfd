/*
 * A contract to start a cache load and to block until any pending loaded data has been saved.
 */
package com.cylavel.mfm;

public interface CacheLifecycle {
    void start();

    void awaitReady();
}
