/*
 * Turns dropdown entries into display text: toText gives the main line and getLabel the second
 * line. It handles plain CharSequence, Account, BillPayAccountBase and FundAccount. An eligible
 * FundAccount is described through EftAccounts. An ineligible one is resolved to an Account by
 * using its displayName as a key in AccountsService, taken from the global injector; if no account
 * matches, an error string is shown.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.FundAccount;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.eft.EftAccounts;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Singleton;

@Singleton
public class AccountSelectionAdapter extends DefaultRenderer<Object> {
    /**
     * Type checks run in a fixed order and the first match wins, so an object of several matching
     * types gets the earliest branch.
     */
    @Override
    public CharSequence toText(Object anObject) {
        if (anObject instanceof CharSequence) {
            return (CharSequence) anObject;
        }

        if (anObject instanceof Account) {
            return AccountFormatUtils.getDescription((Account) anObject);
        }
        if (anObject instanceof BillPayAccountBase) {
            return ((BillPayAccountBase) anObject).getSelectionDisplayName();
        }

        if (anObject instanceof FundAccount) {
            FundAccount fundAccount = (FundAccount) anObject;
            if (fundAccount.eligible) {
                return EftAccounts.getInstance().getDisplayName((FundAccount) anObject);
            } else {
                // The displayName of an ineligible fund account serves as the lookup key, not as
                // the text shown; the text comes from the account it finds.
                Account dstAccount = Android.injector.getInstance(AccountsService.class).findAccountByKey(fundAccount.displayName);
                return dstAccount == null ? Android.getString(R.string.labelErrorOccurred) : AccountFormatUtils.getDescription(dstAccount);
            }
        }

        // A null input fails every instanceof test above and lands here. Any other unhandled type
        // gets IllegalStateException naming its class.
        if (anObject == null) {
            throw new NullPointerException();
        }

        throw new IllegalStateException("Unexpected class " + anObject.getClass());
    }

    /**
     * Handles the same types in the same order as toText.
     */
    @Override
    public CharSequence getLabel(Object anObject) {
        // Plain text has no second line, so the label is null.
        if (anObject instanceof CharSequence) {
            //Null for plain strings
            return null;
        }


        if (anObject instanceof Account) {
            return AccountFormatUtils.getBalance((Account) anObject);
        }

        if (anObject instanceof BillPayAccountBase) {
            return ((BillPayAccountBase) anObject).getSelectionDisplayNameLine2();
        }

        if (anObject instanceof FundAccount) {
            FundAccount fundAccount = (FundAccount) anObject;
            if (fundAccount.eligible) {
                return EftAccounts.getInstance().getDisplaySubtext((FundAccount) anObject);
            } else {
                // Same lookup as in toText, but it returns the found account's balance instead of
                // its description.
                Account dstAccount = Android.injector.getInstance(AccountsService.class).findAccountByKey(fundAccount.displayName);
                return dstAccount == null ? Android.getString(R.string.labelErrorOccurred) : AccountFormatUtils.getBalance(dstAccount);
            }
        }

        if (anObject == null) {
            throw new NullPointerException();
        }

        throw new IllegalStateException("Unexpected class " + anObject.getClass());
    }
}
