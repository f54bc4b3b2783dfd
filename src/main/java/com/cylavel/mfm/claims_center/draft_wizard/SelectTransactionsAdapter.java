/*
 * Adapter for choosing which transactions go into the claim draft: each row shows a transaction
 * with a checkbox that adds it to or removes it from the ClaimDraft. TransactionViewHolder holds
 * the row layout shared with the review list and fills card, description, date and amount.
 * Subclasses decide only how the amount is computed and what extra control the row has.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.claims_center.ClaimDraft;
import com.cylavel.mfm.claims_center.ClaimFormatter;
import com.cylavel.mfm.claims_center.json.ClaimDraftTransaction;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

class SelectTransactionsAdapter extends SectionAdapter {

    private final ClaimDraft draft;

    SelectTransactionsAdapter(Context context, ClaimDraft draft) {
        super(context);
        this.draft = draft;
    }

    @Override
    protected ListItemViewHolder createListItemViewHolder() {
        return new SelectTransactionHolder(R.layout.claims_center_transaction_to_select);
    }

    @Override
    protected HeaderViewHolder createHeaderViewHolder() {
        // Returns null, so header items have no holder in this adapter.
        return null;
    }

    @Override
    protected void bindListItem(ListItemViewHolder holder, int position) {
        ((SelectTransactionHolder) holder).bind((ClaimDraftTransaction) ((SectionItem) getItem(position)).getPayload(), draft);
    }

    @Override
    protected void bindHeader(HeaderViewHolder holder, int sectionIndex) {

    }

    private static class SelectTransactionHolder extends TransactionViewHolder {

        final CheckBox selectCheckBox;

        SelectTransactionHolder(@LayoutRes int layoutRes) {
            super(layoutRes);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.transactionSelected);
        }

        @Override
        void bind(final ClaimDraftTransaction transaction, final ClaimDraft draft) {
            super.bind(transaction, draft);

            // Because holders are reused across rows, the checkbox first reflects whether the
            // draft already holds this transaction, and only then is the listener for this
            // transaction attached.
            ViewListeners.setCheckedKeepingListeners(selectCheckBox, AddTransactionsActivity.isTransactionInDraft(transaction, draft));

            ViewListeners.setOnCheckedChangeListener2(selectCheckBox, new Runnable() {

                @Override
                public void run() {
                    // The analytics event uses the state at the moment of the change, while the
                    // draft update is posted and reads isChecked again when it runs.
                    AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", selectCheckBox.isChecked() ? "TRANSACTION_SELECTED" : "TRANSACTION_DESELECTED");

                    ViewUtils.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (selectCheckBox.isChecked()) {
                                draft.addTransaction(transaction.id);
                            } else {
                                draft.removeTransaction(transaction.id);
                            }
                        }
                    });
                }
            });
        }

        @Override
        String formatAmount(ClaimDraftTransaction transaction, final ClaimDraft draft) {
            // This list shows the transaction's own amount; the review list shows the draft's
            // disputed amount instead.
            return CurrencyFormatUtils.groupCurrencyDigits(String.valueOf(transaction.amount));
        }
    }

    /**
     * Base row holder: it finds the four text views once at creation, and bind fills them from the
     * transaction and draft.
     */
    abstract static class TransactionViewHolder extends ListItemViewHolder {

        final TextView cardNumberView;
        final TextView descriptionView;
        final TextView dateView;
        final TextView amountView;

        TransactionViewHolder(@LayoutRes int layoutRes) {
            super(layoutRes);
            cardNumberView = ViewUtils.findTextView(itemView, R.id.cardNumber);
            descriptionView = ViewUtils.findTextView(itemView, R.id.transactionDescription);
            dateView = ViewUtils.findTextView(itemView, R.id.transactionDate);
            amountView = ViewUtils.findTextView(itemView, R.id.transactionAmount);
        }

        void bind(ClaimDraftTransaction transaction, ClaimDraft draft) {
            cardNumberView.setText(ClaimFormatter.formatCard(transaction.card));
            // Screen readers get the card description rather than the formatted card text.
            CurrencyFormatUtils.setAccessibilityDescription(cardNumberView, ClaimFormatter.describeCard(transaction.card));
            descriptionView.setText(transaction.description);
            dateView.setText(DateFormats.dateTimeFormat.format(transaction.date));
            amountView.setText(formatAmount(transaction, draft));
            // formatAmount runs twice: once for display and once, normalized for negative values,
            // as the spoken description.
            CurrencyFormatUtils.setAccessibilityDescription(amountView, CurrencyFormatUtils.normalizeNegativeCurrency(formatAmount(transaction, draft)));
        }

        /**
         * Implemented by both row types: the selection row uses transaction.amount, and the review
         * row uses the disputed amount from the draft.
         */
        abstract String formatAmount(ClaimDraftTransaction transaction, ClaimDraft draft);
    }
}
