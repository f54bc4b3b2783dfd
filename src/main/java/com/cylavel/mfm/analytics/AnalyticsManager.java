/*
 * Buffers analytics events in a bounded in-memory queue and uploads them in batches through
 * AnalyticsUploader, or hands them to an outgoing audit request through track(subject, ...). The
 * track methods build events with AnalyticsEventFactory and enqueue them; a matching filter rule
 * or reaching the flush threshold triggers the debounced flush, which uploads only while a session
 * is active. start() registers startup and resume hooks that schedule flushes and upload on
 * resume. The queue is shared across threads and every access happens under the instance lock; a
 * failed upload or audit puts its events back on the queue and rethrows.
 */
package com.cylavel.mfm.analytics;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.DebouncedTask;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.auth.ServerClock;
import com.cylavel.mfm.iws.Settings2;
import org.apache.commons.lang3.StringUtils;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class AnalyticsManager implements AnalyticsSender
{
    /**
     * When the queue is full the oldest events are dropped to make room, so at most 1000 are held.
     */
    private static final int MAX_QUEUE_SIZE = 1000;
    private static final Log2 LOG = Log2.LogFactory.create();
    @Inject
    private Provider<FinancialInstitution> configProvider;
    @Inject
    private Provider<Settings2> iwsSettingsProvider;

    @Inject
    private Provider<AnalyticsUploader> uploaderProvider;
    @Inject
    private Provider<ServerClock> clockProvider;
    @Inject
    private AppBootstrap loginState;
    @Inject
    private AnalyticsEventFactory eventFactory;
    @Inject
    private Executor uploadExecutor;

    /**
     * Guarded by the instance lock; drains pick events by their detail and context values, so they
     * do not leave strictly in arrival order.
     */
    private final Deque<MwAnalyticsEvent> pendingEvents = new LinkedList<>();

    /**
     * Debounced flush whose doWork uploads nothing when no session is active, leaving the events
     * queued for a later flush.
     */
    private final DebouncedTask flushScheduler;

    @Inject
    private AnalyticsManager(ScheduledExecutorService ex)
    {
        flushScheduler = new DebouncedTask(ex)
        {
            @Override
            protected void doWork()
            {
                // The session check and provider lookup run on the main thread; a null uploader
                // means no active session.
                var uploader = ViewUtils.callOnMainThread(this::getUploader);
                if(uploader != null) uploadPending(uploader);
            }

            private AnalyticsUploader getUploader()
            {
                return loginState.isSessionActive() ?
                        uploaderProvider.get() :
                        null;
            }
        };
    }

    public void start()
    {
        // On start the flush interval comes from settings in seconds, e.g. 30 becomes 30000 ms;
        // disabled analytics or a non-positive interval passes -1 instead.
        loginState.addOnStartTask(() ->
        {
            Settings2 iws = iwsSettingsProvider.get();
            flushScheduler.scheduleAfter(iws.analyticsEnabled && iws.analytics.flushIntervalSeconds > 0
                    ? iws.analytics.flushIntervalSeconds * 1000L
                    : -1
            );
        });

        loginState.addOnResumeTask(() ->
        {
            // On resume the scheduler is rescheduled with -1 and, if analytics is enabled, pending
            // events are uploaded at once on uploadExecutor.
            flushScheduler.scheduleAfter(-1);

            if (iwsSettingsProvider.get().analyticsEnabled)
            {
                AnalyticsUploader uploader = uploaderProvider.get();
                uploadExecutor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // uploadPending requeues and rethrows on failure, so the error is logged
                        // here instead of escaping the executor task.
                        try
                        {
                            uploadPending(uploader);
                        }
                        catch (Throwable e)
                        {
                            LOG.error(e);
                        }
                    }
                });
            }
        });
    }


    /**
     * Drops the event unless the institution is on the default platform with analytics enabled.
     */
    private void enqueue(MwAnalyticsEvent event)
    {
        var institution = configProvider.get();
        Settings2 settings = institution.settings;
        if (institution.isDefaultPlatform() &&
                settings.analyticsEnabled)
        {
            // The size cap, append and flush decision happen under one lock so concurrent enqueues
            // and drains see a consistent size.
            synchronized (this)
            {
                while (pendingEvents.size() >= MAX_QUEUE_SIZE) pendingEvents.removeFirst();
                pendingEvents.add(event);

                // A flush is triggered when any filter rule matches this event or the queue
                // reaches flushThreshold; e.g. with a threshold of 50 the 50th queued event
                // triggers it, and a null threshold disables the size check.
                if (matchesFilter(event, settings) ||
                        (settings.analytics.flushThreshold != null &&
                         pendingEvents.size() >= settings.analytics.flushThreshold))
                {

                    flushScheduler.trigger();
                }
            }
        }
    }

    /**
     * Uploads the queue one group at a time: each pass drains every event sharing the first
     * event's detail and context and posts them as one batch outside the lock.
     */
    private void uploadPending(AnalyticsUploader uploader)
    {
        for (;;)
        {
            List<MwAnalyticsEvent> pending;
            var lastBatch = false;

            synchronized (this)
            {
                if(pendingEvents.isEmpty()) return;

                pending = drainMatching(pendingEvents.getFirst().detail, pendingEvents.getFirst().context);
                // Checked under the lock right after the drain; events enqueued during the final
                // upload wait for the next flush.
                lastBatch = pendingEvents.isEmpty();
            }

            try
            {
                uploader.uploadEvents(pending, this::toLocalTime);
            }
            catch (Throwable t)
            {
                synchronized (this)
                {
                    // The failed batch goes back at the tail of the queue, not its head, and the
                    // loop ends by rethrowing.
                    pendingEvents.addAll(pending);
                }
                throw LangUtils.propagate(t);
            }

            if (lastBatch) break;
        }
    }

    private Long toLocalTime(Long serverTimeMillis)
    {
        return clockProvider.get().getServerTimeMillis(serverTimeMillis);
    }

    /**
     * Collects three groups in order: subject with purchaseId, subject with a null context, then
     * events with null detail and null context. When purchaseId is null the second drain finds
     * nothing, as the first already took that group. The events are written into audit before the
     * generator runs; if it throws they are requeued and the error rethrown.
     */
    @Override
    public String track(@Nonnull String subject,
            String purchaseId,
            @Nonnull JsonBuilder audit,
            Supplier<String> generator)
    {
        List<MwAnalyticsEvent> drained;
        synchronized (this)
        {
            drained = drainMatching(subject, purchaseId);
            drained.addAll(drainMatching(subject, null));
            drained.addAll(drainMatching((String)null, (String)null));
        }

        AnalyticsUploader.sendAuditEvents(this::toServerTime, audit, drained);

        try
        {
            return generator.get();
        }
        catch (Throwable t)
        {
            synchronized (this)
            {
                pendingEvents.addAll(drained);
            }
            throw LangUtils.propagate(t);
        }
    }

    private Long toServerTime(Long serverTimeMillis)
    {
        return clockProvider.get().getServerTimeMillis(serverTimeMillis);
    }

    /**
     * @return the list of events removed.
     */
    private List<MwAnalyticsEvent> drainMatching(@Nullable String iwsProfileId, String refreshToken)
    {
        // Callers must hold the instance lock, since this removes from the shared queue through
        // its iterator; an item matches only when both detail and context equal the arguments
        // under LangUtils.isEqual.
        List<MwAnalyticsEvent> drained = new LinkedList<>();

        var e = pendingEvents.iterator();
        while (e.hasNext())
        {
            var item = e.next();
            if (LangUtils.isEqual(item.detail, iwsProfileId) &&
                    LangUtils.isEqual(item.context, refreshToken))
            {
                drained.add(item);
                e.remove();
            }
        }
        return drained;
    }

    /**
     * Returns true on the first rule whose every non-empty field equals the event's value ignoring
     * case; empty fields act as wildcards.
     */
    private static boolean matchesFilter(@Nonnull MwAnalyticsEvent event, @Nonnull Settings2 settings)
    {
        for (var filter : settings.analytics.filters.rules)
        {
            // A rule with all four fields empty is skipped, so it cannot match every event.
            if (TextUtils2.allEmpty(filter.type, filter.screen, filter.action, filter.result)) continue;

            if ((StringUtils.isEmpty(filter.type) || StringUtils.equalsIgnoreCase(filter.type, event.type.value)) &&
                    (StringUtils.isEmpty(filter.screen) || StringUtils.equalsIgnoreCase(filter.screen, event.screen)) &&
                    (StringUtils.isEmpty(filter.action) || StringUtils.equalsIgnoreCase(filter.action, event.action)) &&
                    (StringUtils.isEmpty(filter.result) || StringUtils.equalsIgnoreCase(filter.result, event.result)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates with null screen and action and a secondsToWait of 0.
     */
    public void track(MwAnalyticsEvent.EventType eventType, String detail)
    {
        trackWithLabel(eventType, detail, null, null);
    }

    public void trackWithLabel(MwAnalyticsEvent.EventType eventType, String detail, String screen, String action)
    {
        trackWithIntValue(eventType, detail, screen, action, 0);
    }

    /**
     * Records a numeric result with secondsToWait fixed at 0.
     */
    public void trackWithDoubleValue(MwAnalyticsEvent.EventType eventType, String detail, String screen, String action, Double value)
    {
        var event = eventFactory.createEvent(eventType, detail, screen, action, value, 0);
        enqueue(event);
    }

    /**
     * secondsToWait is unboxed into the factory's int parameter, so it must not be null; the
     * result value is always null on this path.
     */
    public void trackWithIntValue(MwAnalyticsEvent.EventType eventType, String detail, String screen, String action, Integer secondsToWait)
    {
        var event = eventFactory.createEvent(eventType, detail, screen, action, null, secondsToWait);
        enqueue(event);
    }
}
