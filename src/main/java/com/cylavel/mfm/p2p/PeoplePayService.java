package com.cylavel.mfm.p2p;

import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.JsonUtils;
import com.cylavel.common.lang.DateHelper.ThreadLocalDateFormatter;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.ServiceStatus;
import com.cylavel.mfm.StringStatusResponse;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.p2p.json.GetPaymentsResponse;
import com.cylavel.mfm.p2p.json.GetUserCardsResponse;
import com.cylavel.mfm.p2p.json.PaymentResponse;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Member-scoped client for the people-pay service. It keeps the user's cards, the sent and
 * received payments, and the pending payments, and exposes each as a read-only view of its backing
 * list. The lists change only on the main thread, in onPostExecute or runOnMainThreadAndWait.
 */
@MemberScoped
public class PeoplePayService extends MwRestClient {

    private static final int DAYS_BACK = 30;
    private static final String STATUS_SUCCESSFUL = "Successful";
    private static final String STATUS_FAILED = "Failed";
    private static final String STATUS_UNAUTHORIZED = "UnauthorizedAccess";

    private static final ThreadLocalDateFormatter DATE_FORMAT
            = new ThreadLocalDateFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'");

    private boolean registered;
    /**
     * The first stored response since the last clearResponse; hasError and getErrorMessage read
     * it.
     */
    private StringStatusResponse lastResponse;

    /**
     * The time range covered by the loaded payments. 0 means nothing is loaded yet, or that side
     * of the range is open.
     */
    public long syncedFrom = 0;
    private long syncedTo = 0;

    private final List<Card> cardList = new ArrayList<>();
    /**
     * A live view, so callers see every later clear and addAll on cardList.
     */
    public final List<Card> cards = Collections.unmodifiableList(cardList);

    private final List<Payment> paymentList = new ArrayList<>();
    public final List<Payment> payments = Collections.unmodifiableList(paymentList);

    private final List<Payment> pendingList = new ArrayList<>();
    public final List<Payment> pendingPayments = Collections.unmodifiableList(pendingList);

    @Inject
    private PeoplePayService() {
        super("P2PService");
    }

    /**
     * Only a non-successful status is stored. storeResponse then leaves registered false only for
     * UnauthorizedAccess.
     */
    StringStatusResponse registerUser() {
        StringStatusResponse response = fromJson(getText(ServiceStatus.PEOPLEPAY_REGISTER_USER, "RegisterUser"), StringStatusResponse.class);
        // registered and lastResponse are read by the UI, so they are updated on the main thread.
        ViewUtils.runOnMainThreadAndWait(new Runnable() {
            @Override
            public void run() {
                if (STATUS_SUCCESSFUL.equalsIgnoreCase(response.status))
                    registered = true;
                else
                    storeResponse(response);
            }
        });
        return response;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setAutoDeliveryCard(final Card selected) {
        // throwOnError runs first, so the local flags stay unchanged if the server rejects the
        // card.
        throwOnError(postTextWith(ServiceStatus.PEOPLEPAY_SET_AUTO_DELIVERY_CARD, "SetAutoDeliveryCard",
                new JsonBuilder().put("CardId", selected.id)));
        ViewUtils.runOnMainThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // Afterwards at most the cards equal to selected have autoAccept set; this relies
                // on Card.equals.
                for (Card card : cardList)
                    card.autoAccept = card.equals(selected);
            }
        });
    }

    public void disableAutoDeliveryCard() {
        throwOnError(getText(ServiceStatus.PEOPLEPAY_DISABLE_AUTO_DELIVERY_CARD, "DisableAutoDeliveryCard"));
        ViewUtils.runOnMainThreadAndWait(new Runnable() {
            @Override
            public void run() {
                for (Card card : cardList)
                    card.autoAccept = false;
            }
        });
    }

    /**
     * Looks up a card by id. Returns null for a null id or when no card matches.
     */
    public Card buildUrl(String id) {
        if (id == null)
            return null;
        for (Card card : cards)
            if (id.equals(card.id))
                return card;
        return null;
    }

    /**
     * Returns the first card flagged for auto delivery, or null.
     */
    public Card getAutoDeliveryCard() {
        for (Card card : cards) {
            if (card.autoAccept)
                return card;
        }
        return null;
    }

    /**
     * No throwOnError here: the status is returned to the caller inside the PaymentResponse.
     */
    public PaymentResponse addPayment(Payee2 payee2, Card fromCard, String amount, CharSequence note) {
        JsonBuilder b = new JsonBuilder();
        b.put("PayeeToken", payee2.token);
        b.put("CardId", fromCard.id);
        b.put("Amount", amount);
        b.put("Note", note);
        return fromJson(postTextWith(ServiceStatus.PEOPLEPAY_ADD_PAYMENT, "AddPayment", b), PaymentResponse.class);
    }

    public void declinePayment(Payment payment, CharSequence note) {
        JsonBuilder b = new JsonBuilder();
        b.put("PaymentId", payment.id);
        // A null, empty or whitespace-only note is not sent at all.
        if (StringUtils.isNotBlank(note))
            b.put("Note", note);
        throwOnError(postTextWith(ServiceStatus.PEOPLEPAY_DECLINE_PAYMENT, "DeclinePayment", b));
    }

    public void acceptPayment(Payment payment, Card fromCard, boolean autoAccept) {
        JsonBuilder b = new JsonBuilder();
        b.put("PaymentId", payment.id);
        b.put("CardId", fromCard.id);
        // The AutoAccept key is sent only when true and is omitted otherwise.
        if (autoAccept)
            b.put("AutoAccept", true);
        throwOnError(postTextWith(ServiceStatus.PEOPLEPAY_ACCEPT_PAYMENT, "AcceptPayment", b));
    }

    public void deletePayment(Payment payment) {
        JsonBuilder b = new JsonBuilder();
        b.put("PaymentId", payment.id);
        throwOnError(postTextWith(ServiceStatus.PEOPLEPAY_DELETE_PAYMENT, "DeletePayment", b));
    }

    public final VoidTask cardsTask = new VoidTask() {
        private GetUserCardsResponse response;

        @Override
        protected void doRun() {
            response = fromJson(postText(ServiceStatus.PEOPLEPAY_GET_USER_CARDS, "GetUserCards"), GetUserCardsResponse.class);
        }

        @Override
        protected void onSuccessCallback() {
            cardList.clear();
            cardList.addAll(response.userCards);
        }
    };

    public final VoidTask pendingTask = new VoidTask() {
        GetPaymentsResponse response;

        @Override
        protected void doRun() {
            // 86400000 ms = one day
            String fromDate = DATE_FORMAT.format2(OfxDate.today().plusDays(-DAYS_BACK).getTime() + 86400000L);
            JsonBuilder b = new JsonBuilder();
            b.put("PaymentsType", "Pending");
            b.put("BeginDateUts", fromDate);
            response = fromJson(postTextWith(ServiceStatus.PEOPLEPAY_GET_PAYMENTS, "GetPayments", b),
                    GetPaymentsResponse.class);
        }

        @Override
        protected void onSuccessCallback() {
            pendingList.clear();
            pendingList.addAll(response.payments);
            // This only becomes lastResponse if no earlier response is being kept.
            storeResponse(response);
        }
    };

    /**
     * Loads one page of sent and received payments. The first load (syncedFrom 0) goes daysBack
     * days back with an open end. Each later load with daysSpan > 0 takes the daysSpan days ending
     * at syncedFrom, never reaching past maxDaysBack. For example, with daysSpan 30 and
     * maxDaysBack 90 the pages are 30 days each, and the last one is cut off at today minus 90
     * days.
     */
    public class PaymentsLoader extends VoidTask {
        private boolean replaceExisting;
        private long daysBack;
        private long daysSpan;
        private long maxDaysBack;

        private long beginTime;
        private long endTime;

        private GetPaymentsResponse response;

        @Override
        protected void doRun() {
            // syncedFrom and syncedTo are written on the main thread in onPostExecute, so they are
            // read there too.
            beginTime = ViewUtils.callOnMainThread(new Supplier<Long>() {
                @Override
                public Long get() {
                    return syncedFrom;
                }
            });
            endTime = ViewUtils.callOnMainThread(new Supplier<Long>() {
                @Override
                public Long get() {
                    return syncedTo;
                }
            });

            if (beginTime == 0) {
                if (daysBack > 0)
                    beginTime = OfxDate.today().plusDays(-daysBack).getTime();
            } else if (daysSpan > 0) {
                // load the span that ends where the already loaded range begins
                endTime = beginTime;
                beginTime = new OfxDate(endTime).plusDays(-daysSpan).getTime();
                if (maxDaysBack > 0) {
                    long minBeginTime = OfxDate.today().plusDays(-maxDaysBack).getTime();
                    // The loaded range already reaches the limit, so no request is made.
                    if (endTime <= minBeginTime)
                        return;
                    if (beginTime < minBeginTime)
                        beginTime = minBeginTime;
                }
            }

            String beginDate = null;
            if (beginTime != 0)
                beginDate = DATE_FORMAT.format2(beginTime + 86400000L);
            // When no begin time applies, the maxDaysBack limit becomes the lower bound.
            if (beginDate == null && maxDaysBack > 0)
                beginDate = DATE_FORMAT.format2(OfxDate.today().plusDays(-maxDaysBack).getTime() + 86400000L);

            String endDate = null;
            if (endTime != 0)
                endDate = DATE_FORMAT.format2(endTime);

            JsonBuilder b = new JsonBuilder();
            b.put("PaymentsType", "SentReceived");
            // An omitted date leaves the range open on that side.
            if (beginDate != null)
                b.put("BeginDateUtc", beginDate);
            if (endDate != null)
                b.put("EndDateUtc", endDate);

            response = fromJson(postTextWith(ServiceStatus.PEOPLEPAY_GET_PAYMENTS, "GetPayments", b), GetPaymentsResponse.class);
        }

        @Override
        protected void onSuccessCallback() {
            // Without replaceExisting, older pages are appended after the payments already loaded.
            if (replaceExisting)
                paymentList.clear();
            paymentList.addAll(response.payments);
            syncedFrom = beginTime;
            syncedTo = endTime;
            storeResponse(response);
        }
    }

    /**
     * A single shared loader. fetchPayments writes its settings into this instance right before
     * each run.
     */
    public final PaymentsLoader paymentsTask = new PaymentsLoader();

    /**
     * A full reload of payments followed by the pending list. Both calls block until their tasks
     * finish.
     */
    public void refreshPayments(long daysBack, long daysSpan, long maxDaysBack) {
        fetchPayments(true, daysBack, daysSpan, maxDaysBack);
        pendingTask.executeAndGet();
    }

    public void fetchPayments(boolean replaceExisting, long daysBack, long daysSpan, long maxDaysBack) {
        if (replaceExisting) {
            // Resetting the range makes the loader treat the next run as a first load.
            syncedFrom = syncedTo = 0;
            paymentList.clear();
        }
        paymentsTask.replaceExisting = replaceExisting;
        paymentsTask.daysBack = daysBack;
        paymentsTask.daysSpan = daysSpan;
        paymentsTask.maxDaysBack = maxDaysBack;
        paymentsTask.executeAndGet();
    }

    public void clearResponse() {
        lastResponse = null;
    }

    /**
     * Only Failed and UnauthorizedAccess count as errors. Any other status, or none, does not.
     */
    public boolean hasError() {
        return lastResponse != null &&
                (STATUS_FAILED.equalsIgnoreCase(lastResponse.status)
                        || STATUS_UNAUTHORIZED.equalsIgnoreCase(lastResponse.status));
    }

    public String getErrorMessage() {
        return lastResponse == null ? null : lastResponse.message;
    }

    public boolean hasNoResponse() {
        return lastResponse == null;
    }

    @Override
    protected void onErrorResponse(HttpResponse response) {
        // An HTTP error body is checked like a normal response and may throw ServiceException.
        throwOnError(response.body.text());
    }

    private void storeResponse(StringStatusResponse response) {
        // Any status except UnauthorizedAccess marks the user as registered.
        registered = !STATUS_UNAUTHORIZED.equalsIgnoreCase(response.status);
        // only the first response is kept
        if (lastResponse == null)
            lastResponse = response;
    }

    private static void throwOnError(String text) {
        String status = JsonUtils.getValue(text, "Status");
        // A missing or empty Status skips this check. Any other value than Successful throws with
        // the Message field.
        if (StringUtils.isNotEmpty(status) && (!STATUS_SUCCESSFUL.equalsIgnoreCase(status) || "ValidationError".equals(status)))
            throw new ServiceException(JsonUtils.getValue(text, "Message"));
        // A non-empty Reason throws even when Status was Successful.
        String reason = JsonUtils.getValue(text, "Reason");
        if (StringUtils.isNotEmpty(reason))
            throw new ServiceException(reason);
    }

}
