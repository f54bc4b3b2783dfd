/*
 * Adapts Payment records to the shared transaction list. setPayments sorts payments newest
 * actionDate first and groups them into sections keyed by their long-format action date.
 * createItemModel wraps each payment in a TransactionItem that supplies the description, status
 * text, amount and status, and bindListItem reads that wrapper to fill a row and pick its status
 * icon. A null recipient marks an incoming payment, which is labelled "from" and described by its
 * sender.
 */
package com.cylavel.mfm.p2p;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.ui.TransactionSectionAdapter;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;

public class PaymentSectionAdapter extends TransactionSectionAdapter {

    @Override
    protected TransactionItem toTransactionItem(Object payload) {
        return createItemModel((Payment) payload);
    }

    @Override
    protected String getSectionKey(Object payload) {
        return formatDate((Payment) payload);
    }

    PaymentSectionAdapter(Context context) {
        super(context);
    }

    /**
     * Payments made on the same calendar day produce the same key and so share a section.
     */
    protected String formatDate(Payment item) {
        return DateFormats.longDateFormat.format(item.actionDate);
    }

    @Override
    protected ListItemViewHolder createListItemViewHolder() {
        return new PaymentViewHolder();
    }

    @Override
    protected void bindListItem(ListItemViewHolder viewHolder, int position) {
        PaymentViewHolder vh = ((PaymentViewHolder) viewHolder);
        TransactionItem wrapper = (TransactionItem) ((SectionItem) getItem(position)).getPayload();
        Payment payment = (Payment) wrapper.getViewType();
        // A null recipient selects labelFrom, and getDescription then uses the sender; otherwise
        // labelTo and the recipient are used.
        String description = String.format("%s %s", Android.getString(payment.recipient == null ? R.string.labelFrom : R.string.labelTo), wrapper.getDescription());
        vh.descriptionView.setText(description);
        vh.statusView.setText(wrapper.getStatusText());
        vh.amountView.setText(wrapper.getAmountText());

        // An accepted incoming payment gets the incoming icon regardless of its mapped status.
        if (payment.recipient == null && payment.status == P2pStatus.ACCEPTED) {
            vh.statusIcon.setImageResource(R.drawable.mask_incoming_payment);
            vh.statusIcon.setBackgroundResource(R.drawable.status_circle_success);
        } else {
            switch (wrapper.getStatus()) {
                case SUCCESS:
                    vh.statusIcon.setImageResource(R.drawable.mask_status_success);
                    vh.statusIcon.setBackgroundResource(R.drawable.status_circle_success);
                    break;
                case PENDING:
                    vh.statusIcon.setImageResource(R.drawable.mask_status_pending);
                    vh.statusIcon.setBackgroundResource(R.drawable.status_circle_pending);
                    break;
                case FAILED:
                    vh.statusIcon.setImageResource(R.drawable.mask_status_failed);
                    vh.statusIcon.setBackgroundResource(R.drawable.status_circle_failed);
                    break;
            }
        }
    }

    public void setPayments(Collection<Payment> payments) {
        buildSections(payments, new Comparator<Payment>() {
            @Override
            public int compare(Payment lhs, Payment rhs) {
                return compareByActionDate(lhs, rhs);
            }

            public int compareByActionDate(Payment lhs, Payment rhs) {
                // Arguments are reversed (rhs before lhs), so later action dates sort first.
                return rhs.actionDate.compareTo(lhs.actionDate);
            }
        });
    }

    protected TransactionItem createItemModel(final Payment payment) {
        return new TransactionItem() {
            @Override
            public Object getViewType() {
                return payment;
            }

            @Override
            public CharSequence getDescription() {
                // The description falls back from the contact name to the display address to the
                // raw token, taking the first non-blank value.
                String tokenId = payment.recipient == null ? payment.sender : payment.recipient;
                return TextUtils2.firstNonBlank(P2pHelper.lookupContactName(tokenId), P2pHelper.toDisplayAddress(tokenId), tokenId);
            }

            @Override
            public CharSequence getStatusText() {
                // PENDING payments use templateStatusAsOfDate and all other statuses use
                // templateStatusOnDate; both are filled with the status label and the action date.
                return MfmApp.formatResourcePair(
                        payment.status == P2pStatus.PENDING ? R.string.templateStatusAsOfDate : R.string.templateStatusOnDate,
                        "status", P2pHelper.statusLabel(payment),
                        "date", DateFormats.longDateFormat.format(payment.actionDate)
                );
            }

            @Override
            public CharSequence getAmountText() {
                // The amount text starts from a two-decimal string, so 1234.5 begins as
                // "1234.50" before digit grouping.
                return CurrencyFormatUtils.groupCurrencyDigits(String.format(Locale.US, "%.2f", payment.amount));
            }

            @Override
            public TransactionStatus getStatus() {
                return P2pHelper.toTransactionStatus(payment);
            }
        };
    }

    private static class PaymentViewHolder extends ListItemViewHolder {
        /**
         * Field initializers run after the super constructor, so these lookups search the itemView
         * built from list_item_transaction_template.
         */
        final ImageView statusIcon = (ImageView) itemView.findViewById(R.id.transactionStatusIcon);
        final TextView descriptionView = EnhancedActivity.findTextViewIn(itemView, R.id.transactionDescription);
        final TextView statusView = EnhancedActivity.findTextViewIn(itemView, R.id.transactionStatus);
        final TextView amountView = EnhancedActivity.findTextViewIn(itemView, R.id.transactionAmount);

        PaymentViewHolder() {
            super(R.layout.list_item_transaction_template);
        }
    }
}
