/*
 * Single shared scheduler that, while P2P is enabled, runs the pending-payments task on the main
 * thread for eligible members.
 */
package com.cylavel.mfm.p2p;

import com.google.common.base.Preconditions;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceLocator;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class PaymentPoller {
    @Inject
    private Provider<PeoplePayService> paymentModelProvider;
    @Inject
    private Provider<MemberSettings> featureAccessProvider;
    private ScheduledFuture<?> refreshTask;

    // Restarts polling of pending payments every five minutes.
    public void startAutoRefresh() {
        if (!P2pHelper.isP2pEnabled()) {
            return;
        }
        ScheduledFuture<?> current = refreshTask;
        if (current != null) {
            // Passing false lets a poll that is already running finish before the old schedule
            // stops.
            current.cancel(false);
        }
        refreshTask = MfmApp.scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Blocks the scheduler thread until the main thread has run the check and started
                // the task; the first run is immediate because the initial delay is 0.
                ViewUtils.runOnMainThreadAndWait(new Runnable() {
                    @Override
                    public void run() {
                        // Throws IllegalStateException when no user is logged in.
                        Preconditions.checkState(ServiceLocator.userService.isLoggedIn());
                        if (featureAccessProvider.get().isFeatureEligible(InternalFeature.P2P_SEND_MONEY.name())) {
                            paymentModelProvider.get().pendingTask.executeAndGet();
                        }
                    }
                });
            }
        }, 0, 5, TimeUnit.MINUTES);
    }
}
