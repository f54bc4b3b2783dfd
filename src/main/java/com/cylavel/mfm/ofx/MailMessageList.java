/*
 * Keeps one OFX member's secure messages in memory and merges server mail syncs into them. Every
 * insertion, and any replacement that changes the selection, calls MailMessage.notifyChanged,
 * while remove only flags messages. testPassword signs on with a mail sync request built by
 * OfxRequestBuilder and runs the fetch on the calling thread. It does all list changes, counter
 * updates and listener callbacks inside main-thread runnables. applySyncResponse merges messages
 * by isSameMessage, keeps their flagged and selected state, sorts the list and saves the new token
 * back on the member.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.AppRuntimeException;
import com.cylavel.mfm.LifecycleHelper;
import com.cylavel.mfm.MemberSessionInitializer;
import com.cylavel.mfm.OfxClient;
import com.cylavel.mfm.ServerInfo;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nullable;

public final class MailMessageList extends ArrayList<MailMessage> {

    private final OfxMember account;
    /**
     * Sent as TOKEN in the next sync; the value "0" makes addMailSync ask for a full REFRESH
     * instead. It starts as the member's mailToken and is copied back to it after each merged
     * response.
     */
    private String syncToken;
    public boolean synced;
    /**
     * Keeps registration order for callbacks and ignores a repeated add of the same helper.
     */
    private final Set<LifecycleHelper> listeners = new LinkedHashSet<LifecycleHelper>();

    /**
     * Changed only inside main-thread runnables in testPassword, with one increment and one
     * decrement per call, so overlapping calls keep isSyncing true until the last one ends.
     */
    private int activeSyncs;
    /**
     * Nothing in this class sets it back to false, reset included.
     */
    private boolean passwordVerified;

    public MailMessageList(OfxMember member) {
        account = member;
        syncToken = member.mailToken;
    }

    @Nullable
    public MailMessage getItem(int index) {
        if (index >= size()) return null;
        return (MailMessage) get(index);
    }

    public int countActive() {
        int count = 0;
        for (MailMessage item : this) {
            if (item.needsSync()) count++;
        }
        return count;
    }

    public boolean addItem(MailMessage item) {
        boolean result = super.add(item);
        // Every insertion path ends in one notifyChanged, even an addAll given an empty
        // collection.
        MailMessage.notifyChanged();
        return result;
    }

    @Override
    public void add(int location, MailMessage item) {
        super.add(location, item);
        MailMessage.notifyChanged();
    }

    @Override
    public boolean addAll(Collection<? extends MailMessage> items) {
        boolean result = super.addAll(items);
        MailMessage.notifyChanged();
        return result;
    }

    @Override
    public boolean addAll(int location, Collection<? extends MailMessage> items) {
        boolean result = super.addAll(location, items);
        MailMessage.notifyChanged();
        return result;
    }

    public MailMessage replaceItem(int index, MailMessage item) {
        MailMessage prev = (MailMessage) super.set(index, item);
        // Notifies only when the selection differs, so a merge that swaps in a copy with the same
        // selection stays quiet.
        if (prev.getSelected() != item.getSelected()) {
            MailMessage.notifyChanged();
        }
        return prev;
    }

    @Override
    public MailMessage set(int index, MailMessage item) {
        return replaceItem(index, item);
    }

    @Override
    public boolean add(MailMessage item) {
        return addItem(item);
    }

    // Only flags the message; the list itself is left unchanged.
    @Override
    public boolean remove(Object item) {
        if (item instanceof MailMessage) {
            ((MailMessage) item).flagged = true;
        }
        // Returns true, notifies and restarts the cache service for any argument, even one that is
        // not a MailMessage and so is not flagged.
        MailMessage.notifyChanged();
        ServiceLocator.cacheLifecycleService.start();
        return true;
    }

    public void reset() {
        syncToken = "0";
        synced = false;
    }

    public void updateToken(XmlNode node) {
        XmlNode request = node.findDescendant(OfxUtil.mailSyncResponse);
        if (request != null) {
            XmlNode token = request.findDescendant(OfxUtil.token);
            String newValue = token.text;
            // Compared with the member's stored token, not with syncToken. A new value is saved,
            // marks a pending update and clears synced, while syncToken waits for
            // applySyncResponse. A response without MAILSYNCRS changes nothing.
            if (!account.mailToken.equals(newValue)) {
                account.mailToken = newValue;
                account.hasPendingUpdate = true;
                synced = false;
            }
        }
    }

    public boolean testPassword(
            final MemberSessionInitializer initializer,
            ServerInfo info,
            final String password,
            final String otp,
            final boolean isBackLink) {
        // Counting the sync first lets listeners see isSyncing as true while the fetch below holds
        // this thread.
        ViewUtils.runOnMainThreadAndWait(
                new Runnable() {
                    @Override
                    public void run() {
                        activeSyncs++;
                        for (LifecycleHelper helper : listeners) {
                            helper.refresh();
                        }
                    }
                });
        final boolean[] succeeded = new boolean[1];

        final int[] priority = new int[1];
        try {
            String type = "0".equals(syncToken)
                    ? Android.getString(R.string.titleLoadingMessages)
                    : Android.getString(R.string.titleSyncMessages);

            // start gets hasSession, so a member with a session sends OFX version 103 and a
            // CLIENTUID.
            String request = new OfxRequestBuilder().start(account.profile.hasSession).addSignon(
                    account,
                    password,
                    otp,
                    isBackLink).addMailSync(syncToken).toOfxString();

            if (info == null) {
                info = new ServerInfo();
            }

            final XmlNode response = OfxClient.fetch(type, account.profile.getValue(6), request, info);
            // True means only that a response arrived; it does not mean that applySyncResponse
            // succeeded.
            succeeded[0] = response != null;
            priority[0] = info.elapsedMs;

            ViewUtils.runOnMainThreadAndWait(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (succeeded[0]) {
                                initializer.accountsJson = OfxParser.findAdobeAnalyticsId(response);
                                applySyncResponse(response);
                            }
                        }
                    });
        } finally {
            // Also runs after a failure in building, fetching or merging, so the counter always
            // drops and listeners get refreshIfNeeded. A failure before the fetch returns is
            // reported as FAILED with 0 ms.
            ViewUtils.runOnMainThreadAndWait(
                    new Runnable() {
                        @Override
                        public void run() {
                            AnalyticsFacade.trackTimingAlways(
                                    "LOGIN",
                                    "TESTPASSWORD",
                                    succeeded[0] ? "OK" : "FAILED",
                                    priority[0]);
                            if (succeeded[0]) passwordVerified = true;
                            activeSyncs--;

                            for (LifecycleHelper helper : listeners) {
                                helper.refreshIfNeeded(succeeded[0]);
                            }
                        }
                    });
        }
        return succeeded[0];
    }

    public void addListener(LifecycleHelper helper) {
        listeners.add(helper);
    }

    public void removeListener(LifecycleHelper helper) {
        listeners.remove(helper);
    }

    public boolean isSyncing() {
        return activeSyncs > 0;
    }

    public boolean isPasswordVerified() {
        return passwordVerified;
    }

    private int indexOfItem(MailMessage item) {
        int count = size();
        // Matches by isSameMessage, not equals, and returns -1 when nothing matches; each merged
        // message costs a full scan.
        for (int i = 0; i < count; ++i)
            if (item.isSameMessage(getItem(i))) return i;
        return -1;
    }

    private void applySyncResponse(XmlNode node) {
        XmlNode request = node.findDescendant(OfxUtil.mailSyncResponse);
        // Runs before the checks below, so messages with isSubjectPrefixed true are dropped even
        // when the response then throws.
        removeDeleted();
        if (request == null) {
            throw new AppRuntimeException(OfxUtil.mailSyncResponse);
        }
        XmlNode lostSync = request.findDescendant(OfxUtil.lostSync);
        if (lostSync != null && lostSync.text.equals(OfxUtil.yesValue)) {
            // "0" makes the next request ask for a full refresh. account.mailToken keeps its old
            // value because the method throws first.
            syncToken = OfxUtil.zeroValue;
            throw new AppRuntimeException(Android.getString(R.string.msgSyncLost));
        }

        XmlNode token = request.findDescendant(OfxUtil.token);
        syncToken = token.text;
        XmlNode child = request.firstChild;

        // New messages wait here so that indexOfItem scans only messages already present and
        // addAll notifies once. Two entries for the same new message in one response are both
        // appended.
        final Collection<MailMessage> append = new ArrayList<MailMessage>();

        for (; child != null; child = child.nextSibling) {
            if (child.tagName.equals(OfxUtil.mailTrnResponse)) {
                MailMessage item = new MailMessage(child);
                int index = indexOfItem(item);
                if (index == -1) {
                    append.add(item);
                } else {
                    // The fresh copy keeps the old flagged and selected state, so a sync does not
                    // undo a delete mark or a selection.
                    item.flagged = get(index).flagged;
                    item.setSelected(get(index).getSelected());
                    replaceItem(index, item);
                }
            }
        }
        addAll(append);
        Collections.sort(this, MailMessage.COMPARATOR);
        synced = true;
        account.hasPendingUpdate = false;
        account.mailToken = syncToken;
        ServiceLocator.cacheLifecycleService.start();
    }

    private void removeDeleted() {
        Iterator<MailMessage> iterator = this.iterator();
        while (iterator.hasNext()) {
            MailMessage msg = iterator.next();
            if (msg.isSubjectPrefixed()) {
                iterator.remove();
            }
        }
    }
}
