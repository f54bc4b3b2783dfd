/*
 * Adapter for the review list: each row shows one draft transaction through the shared
 * TransactionViewHolder layout, with a remove button and the amount taken from the draft's
 * disputed value. Rows read their payload from the SectionItem at their position. Removals change
 * the ClaimDraft passed in, the same object ReviewClaimActivity reads in onRefreshViews.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.claims_center.ClaimDraft;
import com.cylavel.mfm.claims_center.json.ClaimDraftTransaction;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

class ReviewTransactionsAdapter extends SectionAdapter {
    private final ClaimDraft draft;

    ReviewTransactionsAdapter(Context context, ClaimDraft draft) {
        super(context);
        this.draft = draft;
    }

    @Override
    protected ListItemViewHolder createListItemViewHolder() {
        return new ReviewTransactionHolder(R.layout.claims_center_transaction_review_list_item);
    }

    @Override
    protected HeaderViewHolder createHeaderViewHolder() {
        // No header holder is built; the review screen only supplies LIST_ITEM items.
        return null;
    }

    @Override
    protected void bindListItem(ListItemViewHolder holder, int position) {
        ((ReviewTransactionHolder) holder).bind((ClaimDraftTransaction) ((SectionItem) getItem(position)).getPayload(), draft);
    }

    @Override
    protected void bindHeader(HeaderViewHolder holder, int sectionIndex) {
        // not used
    }

    private static class ReviewTransactionHolder extends SelectTransactionsAdapter.TransactionViewHolder {
        final View removeButton;

        ReviewTransactionHolder(@LayoutRes int layoutRes) {
            super(layoutRes);
            removeButton = itemView.findViewById(R.id.remove_transaction);
        }

        @Override
        void bind(final ClaimDraftTransaction transaction, final ClaimDraft draft) {
            super.bind(transaction, draft);
            ViewListeners.setOnClickListener(removeButton, new Runnable() {
                @Override
                public void run() {
                    // The removal is posted to the main handler instead of running inside the
                    // click, and the analytics event fires only when that removal leaves the draft
                    // without transactions.
                    ViewUtils.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            draft.removeTransaction(transaction.id);

                            if (!draft.hasTransactions()) {
                                AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", "NO_TRANSACTIONS_MESSAGE");
                            }
                        }
                    });
                }
            });
        }

        @Override
        String formatAmount(ClaimDraftTransaction transaction, final ClaimDraft draft) {
            // Shows the disputed amount stored for this id in draft.transactionsById, matching the
            // total the review screen computes.
            return CurrencyFormatUtils.groupCurrencyDigits(String.valueOf(draft.transactionsById.get(transaction.id).disputedAmount));
        }
    }
}
