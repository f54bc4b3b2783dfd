/*
 * Shows each account as a checkbox row and keeps the member's selectedAccounts set matching what
 * the user ticks. Binding reads the set to check the box, then attaches a listener for this
 * account. On each toggle the listener adds or removes the account id, starts the cache lifecycle
 * service, refreshes activity state and records the choice. The checkbox carries the row's spoken
 * description, which is built from the name and subtext once both are set.
 */
package com.cylavel.mfm.quick_balance;

import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.cylavel.common.android.context.ActivityState;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.BaseItemAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

public class AccountCheckboxAdapter extends BaseItemAdapter<Account, AccountCheckboxAdapter.CheckboxViewHolder> {
    /**
     * Member whose selectedAccounts set is read on every bind and changed in place on every
     * toggle.
     */
    private final OfxMember ofxProfile;

    public AccountCheckboxAdapter(OfxMember ofxProfile) {
        super(null, R.layout.quick_balance_cfg_item);
        this.ofxProfile = ofxProfile;
    }

    @Override
    protected CheckboxViewHolder createViewHolder(View view) {
        CheckboxViewHolder holder = new CheckboxViewHolder();
        holder.checkBox = view.findViewById(R.id.quick_balance_checkbox);
        holder.nameView = view.findViewById(R.id.quick_balance_account_name);
        holder.subtextView = view.findViewById(R.id.quick_balance_account_subtext);
        // Both text views are hidden from accessibility services, so only the checkbox and its
        // combined description are announced.
        ViewCompat.setImportantForAccessibility(holder.nameView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(holder.subtextView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        return holder;
    }

    @Override
    protected void bindViewHolder(CheckboxViewHolder holder, View view, Account account) {
        // The box is checked when the account id is already in selectedAccounts, and this is set
        // before this account's toggle listener is attached.
        ViewListeners.setCheckedKeepingListeners(holder.checkBox, ofxProfile.selectedAccounts.contains(account.id));

        holder.nameView.setText(AccountFormatUtils.getDescription(account));
        ViewListeners.setOnCheckedChangeListener2(holder.checkBox,
                () -> onCheckToggled(holder, account));

        // The subtext is the formatted id and name; a blank result hides the view, so the row
        // shows only the description line.
        Spanned subText = AccountFormatUtils.getAccountName(account.id, account.name);
        if (StringUtils.isBlank(subText)) {
            holder.subtextView.setVisibility(View.GONE);
        } else {
            holder.subtextView.setVisibility(View.VISIBLE);
            holder.subtextView.setText(subText);
        }

        // Reads both texts back from the views, so this must come after the name and subtext are
        // set above.
        CurrencyFormatUtils.setAccessibilityDescription(holder.checkBox,
                MfmApp.formatResourcePair(R.string.accessibilityQuickBalanceAccountDesc,
                        "accountName", holder.nameView.getText(),
                        "details", holder.subtextView.getText()));
    }

    /**
     * Uses the box's state after the toggle: checked adds the id and unchecked removes it. Because
     * the collection is a set, adding an id that is already there or removing one that is missing
     * changes nothing.
     */
    private void onCheckToggled(CheckboxViewHolder holder, Account account) {
        if (holder.checkBox.isChecked()) {
            ofxProfile.selectedAccounts.add(account.id);
        } else {
            ofxProfile.selectedAccounts.remove(account.id);
        }
        ServiceLocator.cacheLifecycleService.start();
        ActivityState.refresh();

        UserInteractionTracker.trackEvent("QB_ACCOUNT_SELECTION", holder.checkBox.isChecked() ? "QB_SELECTED" : "QB_DESELECTED");
    }

    static class CheckboxViewHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView subtextView;
    }
}
