/*
 * Turns PayPal history items into rows for a sectioned transaction list. The base adapter hands
 * raw objects to toTransactionItem and getSectionKey, which cast them to PaypalHistoryItem, so
 * only those items may be passed in. Each row is an anonymous TransactionItem that reads its item
 * when a getter is called. Sections are keyed by each timestamp's long-date text. sortNewestFirst
 * passes the items to buildSections with a comparator on descending timestamps.
 */
package com.cylavel.mfm.paypal;

import android.content.Context;

import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.paypal.json.PaypalHistoryItem;
import com.cylavel.mfm.ui.TransactionSectionAdapter;
import com.cylavel.mfm.util.CurrencyFormatUtils;

import java.util.Collection;
import java.util.Comparator;

public class PaypalHistoryAdapter extends TransactionSectionAdapter {

    @Override
    protected TransactionItem toTransactionItem(Object value) {
        PaypalHistoryItem item = (PaypalHistoryItem) value;
        return createRow(item);
    }

    @Override
    protected String getSectionKey(Object value) {
        PaypalHistoryItem item = (PaypalHistoryItem) value;
        // Items whose timestamps format to the same long-date string share a key, so one day's
        // payments fall into one section.
        return formatDate(item);
    }

    public PaypalHistoryAdapter(Context context) {
        super(context);
    }

    protected String formatDate(PaypalHistoryItem item) {
        return DateFormats.longDateFormat.format(item.timeStamp);
    }

    protected TransactionItem createRow(final PaypalHistoryItem item) {
        return new TransactionItem() {

            @Override
            public Object getViewType() {
                return item;
            }

            @Override
            public CharSequence getDescription() {
                // Picks the first non-empty of name, email and phone. With no name and an empty
                // email, the phone is shown, and it is returned as is even when it is null or
                // empty.
                String fallback = item.recipientEmail != null && !item.recipientEmail.isEmpty() ? item.recipientEmail : item.recipientPhone;
                String description = item.recipientName != null && !item.recipientName.isEmpty() ? item.recipientName : fallback;
                return description;
            }

            @Override
            public CharSequence getStatusText() {
                return PaypalStatusLabels.transactionStatusLabel(getStatus());
            }

            @Override
            public CharSequence getAmountText() {
                return CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.formatNumber(item.amount));
            }

            @Override
            public TransactionStatus getStatus() {
                // Folds detailed history statuses into three outcomes: PENDING and
                // REVERSED_SENDER_REQUEST count as pending, COMPLETED and PARTIALLY_REFUNDED as
                // success, and every other value as failed.
                switch (item.status) {
                    case PENDING:
                    case REVERSED_SENDER_REQUEST:
                        return TransactionStatus.PENDING;
                    case COMPLETED:
                    case PARTIALLY_REFUNDED:
                        return TransactionStatus.SUCCESS;
                    default:
                        return TransactionStatus.FAILED;
                }
            }
        };
    }

    public void sortNewestFirst(Collection<PaypalHistoryItem> collection) {
        buildSections(collection, new Comparator<PaypalHistoryItem>() {
            @Override
            public int compare(PaypalHistoryItem lhs, PaypalHistoryItem rhs) {
                return compareDates(lhs, rhs);
            }

            public int compareDates(PaypalHistoryItem lhs, PaypalHistoryItem rhs) {
                // The arguments are swapped so later timestamps sort first: comparing a later item
                // with an earlier one gives a negative result, which places the later item before
                // the earlier one.
                return rhs.timeStamp.compareTo(lhs.timeStamp);
            }
        });
    }
}
