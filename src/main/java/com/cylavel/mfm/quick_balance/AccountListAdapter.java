/*
 * Recycler adapter that lists accounts, each with a name, an optional description, a coloured
 * default balance and a divider between rows. Callers replace the contents by calling
 * clearAccounts and then addAccounts; only addAccounts notifies the view. Each text view also gets
 * an accessibility description that pairs a label with the value shown.
 */
package com.cylavel.mfm.quick_balance;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {
    /**
     * List owned by the adapter; addAccounts copies items into it, so later changes to the
     * caller's collection are not seen.
     */
    private final List<Account> accounts = new ArrayList<>();

    public AccountListAdapter() {
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAccountViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        bindAccountViewHolder(holder, position);
    }

    /**
     * Does not notify the view. Call addAccounts afterwards so that its single
     * notifyDataSetChanged covers both steps, as showAccounts in the activity does.
     */
    public void clearAccounts() {
        accounts.clear();
    }

    public AccountViewHolder createAccountViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(ViewListeners.inflateAndPrepare(
                R.layout.quick_balance_item,
                parent,
                false));
    }

    public void bindAccountViewHolder(AccountViewHolder holder, int position) {
        Account account = accounts.get(position);

        // The top line here is the formatted id and name, and the description goes below, which is
        // the reverse of the checkbox rows.
        Spanned accountName = AccountFormatUtils.getAccountName(account.id, account.name);
        holder.nameView.setText(accountName);
        CurrencyFormatUtils.setAccessibilityDescriptionWithValue(holder.nameView, Android.getString(R.string.descAccountName), accountName);

        Spanned accountSubname = AccountFormatUtils.getDescription(account);
        // A blank description hides the subtext view and skips its accessibility description.
        if (StringUtils.isBlank(accountSubname)) {
            holder.subtextView.setVisibility(View.GONE);
        } else {
            holder.subtextView.setVisibility(View.VISIBLE);
            holder.subtextView.setText(accountSubname);
            CurrencyFormatUtils.setAccessibilityDescriptionWithValue(holder.subtextView, Android.getString(R.string.descAccountDesc), accountSubname);
        }

        // The colour is chosen from the default balance converted to a string together with the
        // user settings; the displayed text comes from the separately formatted balance.
        String balance = String.valueOf(account.getDefaultBalance());
        holder.balanceView.setTextColor(CurrencyFormatUtils.colorForAmount(MfmApp.getUserSettings(), balance));
        ViewUtils.setTextOrHide(holder.balanceView, account.getDefaultBalanceFormatted());
        CurrencyFormatUtils.setAccessibilityDescriptionWithValue(holder.balanceView, Android.getString(R.string.descAccountCurrentBalance), account.getDefaultBalanceFormatted());

        // The divider shows on every row except the last. With three accounts getItemCount() - 1
        // is 2, so positions 0 and 1 get a divider and position 2 does not.
        ViewUtils.setVisible(holder.divider, position < getItemCount() - 1);
    }

    public void addAccounts(Collection<Account> accounts) {
        this.accounts.addAll(accounts);
        notifyDataSetChanged();
    }

    /**
     * Looks up the four row views once, when the row is created.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        View divider;
        TextView nameView;
        TextView subtextView;
        TextView balanceView;

        AccountViewHolder(View view) {
            super(view);

            nameView = ViewUtils.findTextView(view, R.id.quick_balance_account_name);
            subtextView = ViewUtils.findTextView(view, R.id.quick_balance_account_subtext);
            balanceView = ViewUtils.findTextView(view, R.id.quick_balance_available_value);
            divider = view.findViewById(R.id.divider);
        }
    }
}
