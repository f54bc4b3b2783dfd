/*
 * Singleton Runnable that, when run, asks the deep-link manager to open the accounts screen; one
 * shared instance serves every caller.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.deep_linking.DeepLinkManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeepLinkRunnable implements Runnable {
    @Inject private DeepLinkManager deepLinkHandler;

    @Override
    public void run() {
        deepLinkHandler.navigateToScreen(AppScreen.ACCOUNTS);
    }
}
