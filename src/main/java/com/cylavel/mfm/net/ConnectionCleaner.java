/*
 * Creates OkHttp calls through the injected client and records each one, with the thread that
 * created it and its creation time, in a weak map so that calls can be cancelled later.
 * scheduleCleanup registers a connectivity receiver and starts a once-a-minute task that cancels
 * calls older than the institution's idle timeout. attachToThread cancels every recorded call
 * created by the given thread. When a broadcast reports a disconnected network, the client's whole
 * connection pool is evicted. The map is guarded by this object's lock, and cancelling happens
 * after the lock is released.
 */
package com.cylavel.mfm.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.system.AppComponent;
import com.cylavel.mfm.MfmApp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Closes calls that have been open too long or that belong to a given thread.
 * <p>
 * Also clears the connection pool when the network gets disconnected.
 */
@Singleton
public class ConnectionCleaner implements AppComponent {

    private static final Log2 LOG = Log2.LogFactory.create();

    @Inject
    private Provider<OkHttpClient> clientProvider;

    /**
     * Keys are held weakly, so an entry disappears once its Call is no longer reachable elsewhere;
     * entries are otherwise removed only when the call is cancelled here.
     */
    private final Map<Call, CallRecord> connections = new WeakHashMap<>();

    @Inject
    private ConnectionCleaner() {}

    @Override
    public Call newCall(final Request request) {
        final Call call = clientProvider.get().newCall(request);
        synchronized (this) {
            // The record is built on the calling thread, so that thread becomes the call's owner
            // for attachToThread.
            connections.put(call, new CallRecord());
        }
        return call;
    }

    /**
     * Each invocation adds another receiver and another periodic task, first run after one minute.
     */
    public void scheduleCleanup() {
        registerConnectivityReceiver();
        MfmApp.scheduledExecutor.scheduleWithFixedDelay(this::evictIdle, 1, 1, TimeUnit.MINUTES);
    }

    private void evictIdle() {
        // The timeout is read on the main thread; idleTimeoutMillis returns a Long, so the cast
        // unboxes it.
        final long idleTimeout = (Long) ViewUtils.callOnMainThread(ConnectionCleaner::idleTimeoutMillis);
        final Collection<Call> callsToClose = new ArrayList<>(0);
        final long now = SystemClock.elapsedRealtime();
        synchronized (this) {
            for (final Iterator<Map.Entry<Call, CallRecord>> i = connections.entrySet().iterator(); i.hasNext(); ) {
                final Map.Entry<Call, CallRecord> rec = i.next();
                // The age test is inclusive: with a 5-minute timeout (300000 ms), a call aged
                // exactly 300000 ms is kept and one aged 300001 ms is cancelled.
                if (now - rec.getValue().createdAt <= idleTimeout) {
                    continue;
                }
                callsToClose.add(rec.getKey());
                i.remove();
            }
        }
        closeAll(callsToClose);
    }

    private static Long idleTimeoutMillis() {
        // The multiplication is done in long arithmetic, for example 15 minutes gives 900000 ms.
        return MfmApp.getInstitution().settings.idleTimeoutMinutes.intValue() * 60000L;
    }

    @Override
    public void attachToThread(final Thread thread) {
        final Collection<Call> callsToClose = new ArrayList<>(0);
        synchronized (this) {
            for (final Iterator<Map.Entry<Call, CallRecord>> i = connections.entrySet().iterator(); i.hasNext(); ) {
                final Map.Entry<Call, CallRecord> rec = i.next();
                // A call whose owner thread has been collected has a null owner, never equals the
                // given thread, and is left alone.
                if (rec.getValue().owner.get() != thread) {
                    continue;
                }
                i.remove();
                callsToClose.add(rec.getKey());
            }
        }
        closeAll(callsToClose);
    }

    /**
     * A failing cancel is logged at debug level and does not stop the remaining calls from being
     * cancelled.
     */
    private static void closeAll(final Iterable<Call> calls) {
        for (final Call call : calls) {
            try {
                call.cancel();
            } catch (final Throwable t) {
                LOG.debug(t);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void registerConnectivityReceiver() {
        AppContext.application.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                final Bundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                // Broadcasts without the network-info extra, or with any state other than
                // DISCONNECTED, are ignored.
                final NetworkInfo networkInfo = (NetworkInfo) extras.getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);

                if ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.DISCONNECTED)) {
                    final ConnectionPool pool = clientProvider.get().connectionPool();
                    // Eviction is handed to the cached executor rather than run inside onReceive.
                    MfmApp.cachedExecutor.execute(pool::evictAll);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static class CallRecord {

        /**
         * The owner is held weakly so a record never keeps a finished thread alive.
         */
        final Reference<Thread> owner = new WeakReference<Thread>(Thread.currentThread());

        final long createdAt = SystemClock.elapsedRealtime();
    }
}
