/*
 * Lists the account groups, followed by one summary row with the overall total. Each group row
 * shows the group's name and total and holds a nested AccountDetailAdapter filled from
 * accountsService.accountsInGroup. All data comes from the injected AccountsService's cached
 * groups and total. The summary row's help image shows only when help exists for ACCOUNTS_TOTALS.
 */
package com.cylavel.mfm.accounts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewGroupAdapter;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.accounts.json.Group;
import com.cylavel.mfm.how_it_works.HowItWorksActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

public class TotalsAccountsAdapter extends ViewGroupAdapter<ViewGroupAdapter.ViewHolder> {
  @Inject
  private AccountsService accountsService;

  TotalsAccountsAdapter(ViewGroup group) {
    super(group);
    Android.injector.injectMembers(this);
  }

  @Override
  protected int getItemCount() {
    // There is one row per group plus the summary: three groups give four items, with positions 0
    // to 2 as groups and 3 as the summary; with no groups only the summary remains.
    return accountsService.groups.size() + 1;
  }

  @Override
  protected int getItemViewType(int position) {
    return position == getItemCount() - 1 ? TYPE_SUMMARY : TYPE_GROUP;
  }

  @Override
  protected ViewHolder createViewHolder(ViewGroup parent, int type) {
    switch (type) {
      case TYPE_SUMMARY:
        return new SummaryViewHolder();
      case TYPE_GROUP:
      default:
        return new GroupViewHolder();
    }
  }

  @Override
  protected void bindViewHolder(ViewHolder holder, int i) {
    // Because the summary comes last, a group row's position indexes groups directly.
    switch (holder.type) {
      case TYPE_SUMMARY:
        bindSummary((SummaryViewHolder) holder);
        break;
      case TYPE_GROUP:
        bindGroup((GroupViewHolder) holder, accountsService.groups.get(i));
        break;
    }
  }

  private void bindSummary(SummaryViewHolder holder) {
    // The total goes through toPlainString, which avoids exponent notation, then
    // groupCurrencyDigits, and fills the "amount" placeholder of totalsAccountGroupTotalLabel.
    holder.totalText.setText(
        MfmApp.formatResource(
            R.string.totalsAccountGroupTotalLabel,
            "amount",
            CurrencyFormatUtils.groupCurrencyDigits(accountsService.getTotal().toPlainString())));
    CurrencyFormatUtils.setDescriptionFromText(holder.totalText);
  }

  private void bindGroup(GroupViewHolder holder, Group group) {
    holder.groupNameText.setText(group.name);
    holder.groupTotalText.setText(
        MfmApp.formatResource(
            R.string.totalsAccountGroupTotalLabel,
            "amount",
            CurrencyFormatUtils.groupCurrencyDigits(group.total.toPlainString())));
    CurrencyFormatUtils.setDescriptionFromText(holder.groupTotalText);
    // The nested adapter is refilled and refreshed on every bind, so a reused holder shows the
    // current group's accounts.
    holder.groupAdapter.setAccounts(accountsService.accountsInGroup(group.id));
    holder.groupAdapter.refresh();
  }

  /**
   * These view type constants pick the holder in createViewHolder and are passed to each holder's
   * constructor.
   */
  private static final int TYPE_GROUP = 0, TYPE_SUMMARY = 1;

  private static class GroupViewHolder extends ViewHolder {
    final TextView groupNameText = ViewUtils.findTextView(itemView, R.id.groupNameTextView);
    final TextView groupTotalText = ViewUtils.findTextView(itemView, R.id.groupTotalTextView);
    final LinearLayout groupLayout;
    final AccountDetailAdapter groupAdapter;

    GroupViewHolder() {
      // Inflated through inflateAndPrepareAttached with a null parent; the nested adapter is built
      // on the layout's totalsAccountGroups container.
      this(ViewListeners.inflateAndPrepareAttached(R.layout.list_item_totals_account_group, null));
    }

    private GroupViewHolder(View view) {
      super(view, TYPE_GROUP);
      this.groupLayout = (LinearLayout) view.findViewById(R.id.totalsAccountGroups);
      this.groupAdapter = new AccountDetailAdapter(groupLayout);
    }
  }

  private static class SummaryViewHolder extends ViewHolder {
    final TextView totalText = ViewUtils.findTextView(itemView, R.id.summaryTotalTextView);

    SummaryViewHolder() {
      this(ViewListeners.inflateAndPrepareAttached(R.layout.list_item_totals_account_summary, null));
    }

    private SummaryViewHolder(View view) {
      super(view, TYPE_SUMMARY);

      // The help image is hidden when no help exists for ACCOUNTS_TOTALS; a tap launches that
      // help.
      ImageView hiw = (ImageView) view.findViewById(R.id.hiwImageView);
      ViewUtils.setVisible(hiw, HowItWorksActivity.hasHelpFor("ACCOUNTS_TOTALS", null));
      ViewListeners.setOnClickListener(
          hiw,
          new Runnable() {
            @Override
            public void run() {
              HowItWorksActivity.launchForEither("ACCOUNTS_TOTALS", null);
            }
          });
    }
  }

  /**
   * Reuses AccountAdapter's binding with the detail layout and a flat button background, then
   * changes the dividers.
   */
  private static class AccountDetailAdapter extends AccountAdapter {

    @Override
    protected AccountViewHolder createViewHolder(ViewGroup parent, int viewType) {
      return createAccountViewHolder(parent, viewType);
    }

    AccountDetailAdapter(ViewGroup view) {
      super(view);
    }

    @Override
    protected AccountViewHolder createAccountViewHolder(ViewGroup parent, int viewType) {
      View view =
          ViewListeners.inflateAndPrepareAttached(R.layout.list_item_account_detail_view, null);
      AccountViewHolder holder = new AccountViewHolder(view, viewType);
      holder.itemView.setBackgroundResource(R.drawable.button_flat);
      return holder;
    }

    @Override
    protected void bindViewHolder(AccountViewHolder holder, int position) {
      super.bindViewHolder(holder, position);

      ViewUtils.setVisible(holder.amountDivider, false);
      // The item divider shows on every row except the last: with three accounts, positions 0 and
      // 1 get it and 2 does not; indexOf returns the first equal element.
      ViewUtils.setVisible(holder.itemDivider, boundAccounts.indexOf(boundAccounts.get(position)) < boundAccounts.size() - 1);
    }
  }
}
