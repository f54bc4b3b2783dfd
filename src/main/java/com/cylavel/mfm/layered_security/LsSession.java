package com.cylavel.mfm.layered_security;

import com.google.common.util.concurrent.SettableFuture;
import com.cylavel.common.android.ResultFuture;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.mfm.layered_security.json.PhoneNumber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Encapsulates transactional data that is remembered between activities
 * (selected verification id, method, items).
 */
class LsSession {
    final String verificationId;

    /**
     * futures of the tasks started for this session, notified by notifyCallbacks
     */
    final Collection<ResultFuture> callbacks = CollectionHelper.newWeakSet();
    /**
     * selectedValue, selectedIndex, selectedPhone and phoneNumbers are reset by LsStatusHandler
     * unless retainSelection is true.
     */
    String selectedValue;
    int selectedIndex;
    /**
     * Currently selected phone, if needed.
     */
    PhoneNumber selectedPhone;
    /**
     * Last loaded list of phones, if any
     */
    List<PhoneNumber> phoneNumbers;
    boolean retainSelection;
    /**
     * Attempt counting starts at 1, not 0.
     */
    private int attempt = 1;

    /**
     * receives the final result of the verification
     */
    final SettableFuture<AuthorizationResult> resultCallback;

    LsSession(String verificationId, SettableFuture<AuthorizationResult> resultCallback) {
        this.verificationId = verificationId;
        this.resultCallback = resultCallback;
    }

    /**
     * Copies the weak set on the main thread, then waits on each copied task from the calling
     * thread. Null entries are skipped. Tasks that are no longer referenced may already be gone
     * from the set.
     */
    void notifyCallbacks() {
        for (ResultFuture resultFuture : ViewUtils.callOnMainThread(new Supplier<Collection<ResultFuture>>() {
            @Override
            public Collection<ResultFuture> get() {
                return copyCallbacks();
            }

            public Collection<ResultFuture> copyCallbacks() {
                return new ArrayList<>(callbacks);
            }
        }))
            if (resultFuture != null)
                resultFuture.awaitQuietly();
    }

    int getAttempt() {
        return attempt;
    }

    void incrementAttempt() {
        this.attempt++;
    }
}
