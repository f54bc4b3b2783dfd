/*
 * Singleton that clears web cookies between web page sessions. The first runIfIdle call runs its
 * task at once and marks a session pending; later calls while pending clear cookies before
 * running. An activity listener clears cookies and ends the session once no tracked activity is
 * exactly a WebPageActivity.
 */
package com.cylavel.mfm.web;

import android.app.Activity;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ContextFactory;
import com.cylavel.common.lang.function.Consumer;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class WebPageLifecycle {

    private boolean pending;

    @Inject
    private WebPageLifecycle() {
        ContextFactory.addActivityListener(new Consumer<Activity>() {

            @Override
            public void accept(Activity activity) {
                onActivityChanged(activity);
            }

            public void onActivityChanged(Activity activity) {
                // Resets only once no WebPageActivity is left among the tracked activities
                if (pending) {
                    for (Activity record : ContextFactory.getContexts()) {
                        // Exact class comparison, so a subclass of WebPageActivity does not keep
                        // the session open.
                        if (record.getClass() == WebPageActivity.class) {
                            return;
                        }
                    }

                    pending = false;
                    ViewUtils.clearCookies();
                }
            }

        });
    }

    void runIfIdle(Runnable runnable) {
        if (pending) {
            ViewUtils.clearCookiesThen(runnable);
        } else {
            pending = true;
            runnable.run();
        }
    }

}
