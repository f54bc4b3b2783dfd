/*
 * RecyclerView section adapter for an account's transaction history. Header items show a
 * preformatted date string. List items show one Transaction with a status icon, an amount coloured
 * by sign, the running balance and the description. A no-results item gets its own non-clickable
 * view. SectionAdapter calls the create and bind hooks here, and the bind casts rely on header
 * payloads being CharSequence and list payloads being Transaction.
 */
package com.cylavel.mfm.accounts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.accounts.json.Transaction;
import com.cylavel.mfm.ui.ClickableViewHolder;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

class TransactionAdapter extends SectionAdapter {
    TransactionAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected HeaderViewHolder createHeaderViewHolder() {
        View view = ViewListeners.inflateAndPrepareAttached(R.layout.list_item_transaction_header, null);
        // HeaderHolder casts the root view to TextView, so the header layout's root must itself be
        // a TextView.
        HeaderHolder holder = new HeaderHolder(view);
        return holder;
    }

    @Override
    protected void bindHeader(HeaderViewHolder baseHolder, int adapterPosition) {
        HeaderHolder holder = (HeaderHolder) baseHolder;
        // A null item is skipped, which leaves the recycled view showing whatever it held before.
        final SectionItem item = (SectionItem) getItem(adapterPosition);
        if (item == null) {
            return;
        }
        final CharSequence itemHeaderText = (CharSequence) item.getPayload();
        holder.headerText.setText(itemHeaderText);
    }

    @Override
    protected ListItemViewHolder createListItemViewHolder() {
        TransactionHolder holder = new TransactionHolder(R.layout.list_item_account_transaction);
        return holder;
    }

    @Override
    public ClickableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Handles the no-results type here and sends every other type to SectionAdapter. The view
        // is inflated without a parent, so its RecyclerView layout params are set explicitly: full
        // width and content height.
        if (viewType == ItemViewType.NO_RESULTS_ITEM.type) {
            ClickableViewHolder holder = new NoResultsHolder(
                    ViewListeners.inflateAndPrepareAttached(R.layout.list_item_no_results_found, null)
            );
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return  holder;
        }
        return super.onCreateItemViewHolder(parent, viewType);
    }

    @Override
    protected void bindListItem(final ListItemViewHolder baseHolder, final int adaptePosition) {
        TransactionHolder holder = (TransactionHolder) baseHolder;
        final SectionItem item = (SectionItem) getItem(adaptePosition);
        if (item == null) {
            return;
        }
        Transaction rowData = (Transaction) item.getPayload();

        // PENDING gets the pending art, CANCELED and REJECTED share the failed art, and any other
        // status falls through to the success art.
        switch (rowData.status) {
            case PENDING:
                holder.statusIcon.setImageResource(R.drawable.mask_status_pending);
                holder.statusIcon.setBackgroundResource(R.drawable.status_circle_pending);
                break;
            case CANCELED:
            case REJECTED:
                holder.statusIcon.setImageResource(R.drawable.mask_status_failed);
                holder.statusIcon.setBackgroundResource(R.drawable.status_circle_failed);
                break;
            default:
                holder.statusIcon.setImageResource(R.drawable.mask_ok);
                holder.statusIcon.setBackgroundResource(R.drawable.status_circle_success);
                break;
        }

        // A pending amount stays neutral whatever its sign. Otherwise the raw amount string
        // decides the colour: "-12.50" shows as negative and "12.50" as positive.
        holder.amountView.setTextColor(Android.getColor(TransactionUtils.isPending(rowData)
                ? R.color.textPrimaryOnBackground
                : rowData.amount.startsWith("-")
                    ? R.color.textNegative
                    : R.color.textPositive));

        // The displayed text is the preformatted value, while the colour above came from the raw
        // amount field.
        holder.amountView.setText(rowData.amountFormatted);

        // The accessibility description reads the text that was just set, so it must follow
        // setText; the balance below uses the same order.
        CurrencyFormatUtils.setAccessibilityDescriptionWithValue(
                holder.amountView,
                Android.getString(R.string.transactionsDescTransactionAmount),
                holder.amountView.getText()
        );

        holder.balanceView.setText(rowData.runningBalanceFormatted);

        CurrencyFormatUtils.setAccessibilityDescriptionWithValue(
                holder.balanceView,
                Android.getString(R.string.transactionsDescRunningBalance),
                holder.balanceView.getText()
        );

        if (rowData.description != null) {
            holder.descriptionView.setText(rowData.description);
            // With the full-descriptions setting on, lifts the line limit so the whole description
            // shows.
            if (MfmApp.getUserSettings().showFullDescriptions) {
                holder.descriptionView.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            // Clears any text a recycled holder still shows from its previous transaction.
            holder.descriptionView.setText(null);
        }

        // Runs after the status switch, so when the setting is on, a transaction with check images
        // shows the check icon in place of its status icon.
        if (MfmApp.getUserSettings().checkImagesEnabled && TransactionUtils.hasCheckImages(rowData)) {
            holder.statusIcon.setImageResource(R.drawable.mask_check);
            holder.statusIcon.setBackgroundResource(R.drawable.check_circle);
        }
    }

    /**
     * Looks up its child views once, at construction, so binding needs no further lookups.
     */
    private static class TransactionHolder extends ListItemViewHolder {
        ImageView statusIcon;
        TextView amountView, descriptionView, balanceView;

        TransactionHolder(@LayoutRes int itemLayoutId) {
            super(itemLayoutId);
            statusIcon = (ImageView) itemView.findViewById(R.id.transactionStatusIcon);
            amountView = ViewUtils.findTextView(itemView, R.id.transactionAmount);
            descriptionView = ViewUtils.findTextView(itemView, R.id.transactionDescription);
            balanceView = ViewUtils.findTextView(itemView, R.id.runningBalanceAmount);
        }
    }

    private static class HeaderHolder extends HeaderViewHolder {
        TextView headerText;

        HeaderHolder(View view) {
            super(view);
            this.headerText = (TextView) view;
        }
    }

    /**
     * Marks the placeholder row as not clickable, so it does not act like a selectable item.
     */
    private static class NoResultsHolder extends ClickableViewHolder {
        protected NoResultsHolder(View itemView) {
            super(itemView);
            itemView.setClickable(false);
        }
    }
}
