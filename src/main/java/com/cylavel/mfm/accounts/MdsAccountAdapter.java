/*
 * Works as an account adapter variant using list_item_account_mds. It removes accounts flagged
 * isHidden before the base filter drops transfer-only ones. Name, appendix and details come from
 * the account's HTML fields, and the primary member name fills a gray label. The click handling,
 * balance display and accessibility descriptions follow the same steps as AccountAdapter.
 */
package com.cylavel.mfm.accounts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.function.Predicate;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.BalanceType;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

class MdsAccountAdapter extends BaseAccountAdapter {
  @Override
  protected AccountViewHolder createViewHolder(ViewGroup parent, int viewType) {
    return createAccountViewHolder(parent, viewType);
  }

  MdsAccountAdapter(ViewGroup view) {
    super(view);
  }

  /**
   * The two filters chain: hidden accounts are removed here, then the base removes transfer-only
   * accounts from what remains.
   */
  @Override
  void setAccounts(List<Account> accounts) {
    super.setAccounts(CollectionHelper.filter(accounts, new Predicate<Account>() {
      @Override
      public boolean test(Account a) {
        return !a.isHidden;
      }
    }));
  }

  /**
   * This layout must provide grayLabelText and detailsFormattedText in addition to the base holder
   * ids.
   */
  protected AccountViewHolder createAccountViewHolder(ViewGroup parent, int viewType) {
    return new MdsAccountViewHolder(
        ViewListeners.inflateAndPrepare(R.layout.list_item_account_mds, parent, false), viewType);
  }

  @Override
  protected void bindViewHolder(AccountViewHolder holder, int i) {
    // The cast holds because createViewHolder returns what createAccountViewHolder builds, which
    // is an MdsAccountViewHolder; a subclass returning a plain holder there would fail here.
    MdsAccountViewHolder holder1 = (MdsAccountViewHolder) holder;
    final Account a = boundAccounts.get(i);
    ViewListeners.setOnClickListener(holder1.itemView, new Runnable() {
      @Override
      public void run() {
        // The message appears only when it is configured non-blank and the account lacks history
        // support; otherwise the tap navigates to the account screen by id.
        if (StringUtils.isNotBlank(MfmApp.getUserSettings().transactionsHistoryUnsupportedMessage)
            && !a.isTransactionsHistorySupported) {
          MfmApp.showMessage(MfmApp.getUserSettings().transactionsHistoryUnsupportedMessage);
          return;
        }
        linkHandler.navigateToUri(org.springframework.web.util.UriComponentsBuilder.newInstance()
            .host("go")
            .queryParam("screen", UiRegions.accountRootRegion3.name)
            .queryParam(AppScreen.ParamKeys.ACCOUNT_ID, a.id)
            .build());
      }
    });

    // shortName is parsed as HTML twice, once for the shown text and once for its accessibility
    // value.
    holder1.nameText.setText(ViewUtils.fromHtml(a.shortName));
    CurrencyFormatUtils.setAccessibilityDescriptionWithValue(
            holder1.nameText, Android.getString(R.string.descAccountName), ViewUtils.fromHtml(a.shortName));

    // The appendix view is hidden when the parsed text is empty. "S:" and "L:" prefixes pick the
    // share or loan wording, and the value starts at the colon, so "L:7" yields ":7".
    CharSequence appendix = ViewUtils.fromHtml(a.appendix);
    ViewUtils.setTextOrHide(holder1.appendixText, (appendix));
    if (StringUtils.isNotEmpty(appendix)) {
      boolean isSecurity = StringUtils.startsWith(appendix, "S:");
      boolean isLoan = StringUtils.startsWith(appendix, "L:");
      CharSequence appendixNumberFromLabel = isSecurity || isLoan ? appendix.subSequence(StringUtils.indexOf(appendix, ":"), appendix.length()) : appendix;
      CurrencyFormatUtils.setAccessibilityDescriptionWithValue(holder1.appendixText,
              Android.getString(isSecurity ? R.string.descAccountAppendixShare
                      : isLoan ? R.string.descAccountAppendixLoan: R.string.descAccountAppendixId),
              appendixNumberFromLabel);
    }

    // The main amount is described as available or current by the default type, and the secondary
    // amount takes the other description.
    final boolean isAvailableBalanceType = a.defaultBalanceType == BalanceType.AVAILABLE;
    // The color uses the default balance, with null treated as zero.
    holder1.amountText.setTextColor(CurrencyFormatUtils.colorForAmount(
            MfmApp.getUserSettings(),
            LangUtils.nullToZero(a.getDefaultBalance())));
    CharSequence mainAmtLabel = a.getDefaultBalanceFormatted();
    ViewUtils.setTextOrHide(holder1.amountText, mainAmtLabel);
    CharSequence additionalAmount = a.getSecondaryBalanceFormatted();
    ViewUtils.setVisible(holder1.additionalAmountText,
            StringUtils.isNotBlank(additionalAmount));
    // When the default is AVAILABLE, the secondary amount is labeled with the current label, and
    // otherwise with the available label.
    if (StringUtils.isNotBlank(additionalAmount)) {
      // if the balance is available, show current
      String additionalLabel = isAvailableBalanceType ?
              MfmApp.getUserSettings().balanceLabels.current :
              MfmApp.getUserSettings().balanceLabels.available;
      holder1.additionalAmountText.setText(
              MfmApp.formatResourcePair(R.string.additionalAmountFormat, "label",
                      StringUtils.trim(additionalLabel), "amount",
                      additionalAmount));
    }
    // The amount divider shows if either balance text is non-blank; the item divider is always
    // hidden.
    ViewUtils.setVisible(holder1.amountDivider, StringUtils.isNotBlank(a.getDefaultBalanceFormatted()) || StringUtils.isNotBlank(a.getSecondaryBalanceFormatted()));
    ViewUtils.setVisible(holder1.itemDivider, false);
    CurrencyFormatUtils.setAccessibilityDescriptionWithValue(
            holder1.amountText,
            Android.getString(isAvailableBalanceType ? R.string.descAccountAvailableBalance :
                    R.string.descAccountCurrentBalance),
            mainAmtLabel);
    CurrencyFormatUtils.setAccessibilityDescriptionWithValue(
            holder1.additionalAmountText,
            Android.getString(isAvailableBalanceType ? R.string.descAccountCurrentBalance :
                    R.string.descAccountAvailableBalance),
            additionalAmount);
    // Details and the primary member name are each hidden when empty.
    ViewUtils.setTextOrHide(holder1.detailsText, ViewUtils.fromHtml(a.details));
    ViewUtils.setTextOrHide(holder1.grayLabelText, CurrencyFormatUtils.getPrimaryMemberName(a.members));
  }

  /**
   * Adds the gray label and details views to the base holder and looks them up in the constructor
   * after the base fields.
   */
  static class MdsAccountViewHolder extends AccountViewHolder {
    final TextView grayLabelText;
    final TextView detailsText;

    MdsAccountViewHolder(View view, int type) {
      super(view, type);
      this.grayLabelText = ViewUtils.findTextView(view, R.id.grayLabelText);
      this.detailsText = ViewUtils.findTextView(view, R.id.detailsFormattedText);
    }
  }
}
