/*
 * Builds a snapshot of settings and cached mail messages on the main thread and hands it to a
 * background loop, which saves it to the database. start posts loadCache to the main thread, at
 * most once while a load is in progress. loadCache publishes three shared fields under this
 * object's monitor, and refreshCache waits for them, saves them outside the lock and then clears
 * them. awaitReady blocks until the pending snapshot has been saved, so the fields act as a
 * one-slot handoff.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.DoubleKeyMap;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.database.DatabaseManager;
import com.cylavel.mfm.messages.MessageRecord;
import com.cylavel.mfm.ofx.MailMessage;
import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CacheLifecycleImpl implements CacheLifecycle {
    @Inject
    private CacheLifecycleImpl() {
    }

    /**
     * The injector calls this method after construction, so the save loop starts, 2 s later and
     * then every 500 ms after each run ends, as soon as the singleton exists.
     */
    @Inject
    private void scheduleRefresh() {
        MfmApp.scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                refreshCache();
            }
        }, 2000L, 500L, TimeUnit.MILLISECONDS);
    }

    private void refreshCache() {
        Map<String, String> cacheData;
        DoubleKeyMap<String, String, Member> cacheIndex;
        Collection<MessageRecord> cacheEntries;
        synchronized (this) {
            // Waits while nothing is pending, so each scheduled run holds the executor thread
            // until loadCache publishes data.
            while (this.cacheData == null)
                LangUtils.waitOn(this);
            cacheData = this.cacheData;
            cacheIndex = this.cacheIndex;
            cacheEntries = this.cacheEntries;
        }
        // The save happens outside the lock, so start, loadCache and awaitReady are not blocked
        // during database I/O.
        DatabaseManager.SingletonHolder.INSTANCE.saveAll(cacheData, cacheIndex, cacheEntries);
        synchronized (this) {
            // Clears only if no newer snapshot replaced this one during the save. Otherwise the
            // newer snapshot stays for the next run.
            if (this.cacheData == cacheData) {
                this.cacheData = null;
                this.cacheIndex = null;
                this.cacheEntries = null;
                notifyAll();
            }
        }
    }

    @Override
    public void start() {
        synchronized (this) {
            // A second start before loadCache finishes is ignored. refreshing is reset only when
            // loadCache publishes its result.
            if (refreshing)
                return;
            refreshing = true;
        }
        ViewUtils.postToMainThread(refreshTask);
    }

    private boolean refreshing;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadCache();
        }
    };

    private void loadCache() {
        ParamsBuilder params = new ParamsBuilder();
        MfmApp.persistSettings(params);

        DoubleKeyMap<String, String, Member> cacheIndex = new DoubleKeyMap<>();
        // Each (username, memberNumberHash) key pair yields one Member, so all records of one
        // folder share the same instance.
        for (Pair<String, String> pair : params.entries.keySet()) {
            Member folder = new Member();
            folder.username = pair.getLeft();
            folder.memberNumberHash = pair.getRight();
            cacheIndex.put(folder.username, folder.memberNumberHash, folder);
        }

        Collection<MessageRecord> cacheEntries = new ArrayList<>();
        for (Map.Entry<Pair<String, String>, List<MailMessage>> folderToMessagesMap : params.entries.entrySet()) {
            // A folder with a null message list still gets a Member in the index but adds no
            // records.
            if (folderToMessagesMap.getValue() != null) {
                Pair<String, String> folderToAccount = folderToMessagesMap.getKey();
                for (MailMessage message : folderToMessagesMap.getValue()) {
                    MessageRecord entry = new MessageRecord();
                    // Every record of a folder points to that folder's Member from the
                    // index.
                    entry.member = cacheIndex.get(folderToAccount.getLeft(), folderToAccount.getRight());
                    entry.trnUid = message.trnUid;
                    entry.dateText = message.dateText;
                    entry.timestamp = message.timestamp;
                    entry.from = message.from;
                    entry.to = message.to;
                    entry.body = message.body;
                    entry.subject = message.subject;
                    entry.read = message.getSelected();
                    entry.hasInlineImages = message.hasInlineImages;
                    entry.useHtml = message.useHtml;
                    entry.deleted = message.deleted;
                    cacheEntries.add(entry);
                }
            }
        }

        // All three fields are set together under the lock so refreshCache sees a consistent set,
        // and notifyAll wakes the waiting save loop.
        synchronized (this) {
            this.cacheData = params.snapshot;
            this.cacheIndex = cacheIndex;
            this.cacheEntries = cacheEntries;
            refreshing = false;
            notifyAll();
        }
    }

    @Override
    public synchronized void awaitReady() {
        // Returns only when cacheData is null, meaning refreshCache has saved and cleared the
        // latest snapshot. It returns at once if nothing is pending.
        while (cacheData != null)
            LangUtils.waitOn(this);
    }

    private Map<String, String> cacheData;
    private DoubleKeyMap<String, String, Member> cacheIndex;
    private Collection<MessageRecord> cacheEntries;
}
