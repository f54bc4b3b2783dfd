/*
 * Forms the base for account list adapters. It keeps the accounts to display in boundAccounts,
 * takes the item count from that list, and injects the DeepLinkManager that subclasses use for row
 * taps. setAccounts drops accounts marked for cross-account transfer only. Subclasses create the
 * view holders and bind each row by reading boundAccounts at its position.
 */
package com.cylavel.mfm.accounts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewGroupAdapter;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.function.Predicate;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.List;

abstract class BaseAccountAdapter
        extends ViewGroupAdapter<BaseAccountAdapter.AccountViewHolder> {
  @Inject
  protected DeepLinkManager linkHandler;

  /**
   * Subclasses read rows from this list by position, and only setAccounts changes it.
   */
  protected final List<Account> boundAccounts = new ArrayList<>();

  BaseAccountAdapter(ViewGroup view) {
    super(view);

    // Injection runs in the constructor, so linkHandler is set before any row is bound.
    Android.injector.injectMembers(this);
  }

  @Override
  protected final int getItemCount() {
    return boundAccounts.size();
  }

  /**
   * Clears and then refills the list, replacing earlier contents; it does not redraw, and
   * TotalsAccountsAdapter calls refresh after it.
   */
  void setAccounts(List<Account> accounts) {
    boundAccounts.clear();
    boundAccounts.addAll(CollectionHelper.filter(accounts, new Predicate<Account>() {
      @Override
      public boolean test(Account a) {
        return !a.isForCrossAccountTransferOnly;
      }
    }));
  }

  /**
   * The fields are looked up from itemView during construction, so any layout used with this
   * holder must contain these ids.
   */
  static class AccountViewHolder extends ViewHolder {
    final TextView nameText = ViewUtils.findTextView(itemView, R.id.accountListItemAccount);
    final TextView appendixText = ViewUtils.findTextView(itemView, R.id.accountListItemAppendix);
    final TextView amountText = ViewUtils.findTextView(itemView, R.id.accountListItemAmount);
    final TextView additionalAmountText = ViewUtils.findTextView(itemView, R.id.accountListItemAdditionalAmount);
    final TextView descriptionText = ViewUtils.findTextView(itemView, R.id.accountListItemAccountDescription);
    final View amountDivider = itemView.findViewById(R.id.amountDivider);
    final View itemDivider = itemView.findViewById(R.id.itemDivider);

    AccountViewHolder(View view, int type) {
      super(view, type);
    }
  }
}
