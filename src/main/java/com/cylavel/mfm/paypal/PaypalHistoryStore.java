/*
 * Holds the member's PayPal payment history. doRun fetches it, and onSuccessCallback reads that
 * fetched object, so it must come after doRun; it copies the items into a fixed backing list that
 * callers see through the read-only history view.
 */
package com.cylavel.mfm.paypal;

import com.cylavel.common.android.VoidTask;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.paypal.json.PaypalHistory;
import com.cylavel.mfm.paypal.json.PaypalHistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@MemberScoped
public class PaypalHistoryStore extends VoidTask {

    @Inject
    PaypalService paypalService;

    private PaypalHistory paypalHistory;
    private final List<PaypalHistoryItem> historyList = new ArrayList<>();

    public final List<PaypalHistoryItem> history = Collections.unmodifiableList(historyList);

    @Override
    protected void doRun() {
        paypalHistory = paypalService.fetchHistory();
    }

    @Override
    protected void onSuccessCallback() {
        List<PaypalHistoryItem> serverHistory = paypalHistory.history;
        // A null history list from the server keeps the previous entries instead of clearing them.
        if (serverHistory != null) {
            historyList.clear();
            historyList.addAll(serverHistory);
        }
    }

}
