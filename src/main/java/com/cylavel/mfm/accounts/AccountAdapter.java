/*
 * Renders each account in the adapter's bound list as one row showing its name, appendix label,
 * default and secondary balances and description, and gives each of these an accessibility
 * description. Tapping a row shows the configured "history unsupported" message or navigates
 * through the deep link manager to the account screen for that account id. createViewHolder only
 * delegates to createAccountViewHolder, so a subclass can swap the row layout and keep this
 * binding. TotalsAccountsAdapter's detail adapter does that, then adjusts the dividers after
 * calling bindViewHolder.
 */
package com.cylavel.mfm.accounts;

import android.view.ViewGroup;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.BalanceType;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

public class AccountAdapter extends BaseAccountAdapter {
  @Override
  protected AccountViewHolder createViewHolder(ViewGroup parent, int viewType) {
    return createAccountViewHolder(parent, viewType);
  }

  AccountAdapter(ViewGroup view) {
    super(view);
  }

  /**
   * Inflates list_item_account without attaching it to the parent; the layout must contain every
   * id that AccountViewHolder looks up.
   */
  protected AccountViewHolder createAccountViewHolder(ViewGroup parent, int viewType) {
    return new AccountViewHolder(
            ViewListeners.inflateAndPrepare(R.layout.list_item_account, parent, false), viewType);
  }

  @Override
  protected void bindViewHolder(AccountViewHolder holder, int i) {
    // The click listener captures this account as a final local, and each bind sets a new
    // listener, so a reused holder always acts on the account it currently shows.
    final Account a = boundAccounts.get(i);
    ViewListeners.setOnClickListener(holder.itemView, new Runnable() {
      @Override
      public void run() {
        // The message is shown only when the user settings hold a non-blank message and the
        // account lacks history support; with no message configured, navigation goes ahead even
        // for unsupported accounts.
        if (StringUtils.isNotBlank(MfmApp.getUserSettings().transactionsHistoryUnsupportedMessage)
            && !a.isTransactionsHistorySupported) {
          MfmApp.showMessage(MfmApp.getUserSettings().transactionsHistoryUnsupportedMessage);
          return;
        }
        // Navigation goes through the deep link manager with host "go", the target screen name and
        // the account id as query parameters, rather than opening a screen directly.
        linkHandler.navigateToUri(
            org.springframework.web.util.UriComponentsBuilder.newInstance().host("go")
                .queryParam("screen", UiRegions.accountRootRegion3.name)
                .queryParam(AppScreen.ParamKeys.ACCOUNT_ID, a.id)
                .build());
      }
    });

    holder.nameText.setText(AccountFormatUtils.getHead(a));
    CurrencyFormatUtils.setAccessibilityDescriptionWithValue(
        holder.nameText, Android.getString(R.string.descAccountName), AccountFormatUtils.getHead(a));

    // The appendix view is hidden when the type label is empty, and the accessibility text is set
    // only when there is a label.
    CharSequence appendixLabel = AccountFormatUtils.getType(a);
    ViewUtils.setTextOrHide(holder.appendixText, appendixLabel);
    if (StringUtils.isNotEmpty(appendixLabel)) {
      // A label starting with "S:" picks the share wording and "L:" the loan wording; anything
      // else uses the ID wording. The spoken value starts at the colon itself, so "S:12" yields
      // ":12".
      boolean isSecurity = StringUtils.startsWith(appendixLabel, "S:");
      boolean isLoan = StringUtils.startsWith(appendixLabel, "L:");
      CharSequence appendixNumberFromLabel = isSecurity || isLoan ? appendixLabel.subSequence(StringUtils.indexOf(appendixLabel, ":"), appendixLabel.length()) : appendixLabel;
      CurrencyFormatUtils.setAccessibilityDescriptionWithValue(holder.appendixText,
              Android.getString(isSecurity ? R.string.descAccountAppendixShare
                      : isLoan ? R.string.descAccountAppendixLoan: R.string.descAccountAppendixId),
              appendixNumberFromLabel);
    }

    // This flag pairs the two amounts with their meanings: the main amount is described by the
    // default balance type and the secondary amount by the other type.
    final boolean isAvailableBalanceType = a.defaultBalanceType == BalanceType.AVAILABLE;
    // The color comes from the default balance, with null treated as zero, so colorForAmount
    // always receives a number.
    holder.amountText.setTextColor(CurrencyFormatUtils.colorForAmount(
            MfmApp.getUserSettings(),
            LangUtils.nullToZero(a.getDefaultBalance())));
    CharSequence mainAmtLabel = a.getDefaultBalanceFormatted();
    ViewUtils.setTextOrHide(holder.amountText, mainAmtLabel);

    CharSequence additionalAmount = a.getSecondaryBalanceFormatted();
    ViewUtils.setVisible(holder.additionalAmountText,
            StringUtils.isNotBlank(additionalAmount));
    // The secondary label is the opposite of the default type, and it fills the "label" and
    // "amount" placeholders of additionalAmountFormat after trimming.
    if (StringUtils.isNotBlank(additionalAmount)) {
      // if the balance is available, show current
      String additionalLabel = isAvailableBalanceType ?
              MfmApp.getUserSettings().balanceLabels.current :
              MfmApp.getUserSettings().balanceLabels.available;
      holder.additionalAmountText.setText(
              MfmApp.formatResourcePair(R.string.additionalAmountFormat, "label", StringUtils.trim(additionalLabel), "amount",
                      additionalAmount));
    }
    // The amount divider shows when either formatted balance is non-blank; the item divider is
    // always hidden here, and the totals detail adapter overrides both afterwards.
    ViewUtils.setVisible(holder.amountDivider, StringUtils.isNotBlank(a.getDefaultBalanceFormatted()) || StringUtils.isNotBlank(a.getSecondaryBalanceFormatted()));
    ViewUtils.setVisible(holder.itemDivider, false);
    CurrencyFormatUtils.setAccessibilityDescriptionWithValue(
            holder.amountText,
            Android.getString(isAvailableBalanceType ? R.string.descAccountAvailableBalance :
                    R.string.descAccountCurrentBalance),
            mainAmtLabel);
    CurrencyFormatUtils.setAccessibilityDescriptionWithValue(
            holder.additionalAmountText,
            Android.getString(isAvailableBalanceType ? R.string.descAccountCurrentBalance :
                    R.string.descAccountAvailableBalance),
            additionalAmount);

    // The description is hidden when empty, and its accessibility text is then taken from whatever
    // text the view holds.
    ViewUtils.setTextOrHide(holder.descriptionText, AccountFormatUtils.getDescription(a));
    CurrencyFormatUtils.setDescriptionFromText(holder.descriptionText);
  }
}
