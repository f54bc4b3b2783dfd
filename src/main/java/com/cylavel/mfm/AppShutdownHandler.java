/*
 * Runs the session timeout monitor's immediate check when init is called; the Guice module binds
 * Initializable to this class.
 */
package com.cylavel.mfm;

import com.cylavel.common.system.Initializable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppShutdownHandler implements Initializable {
    @Inject
    private SessionTimeoutMonitor timeoutMonitor;

    @Override
    public void init() {
        timeoutMonitor.checkNow();
    }
}
