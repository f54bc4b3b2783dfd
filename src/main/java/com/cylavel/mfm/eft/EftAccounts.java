/*
 * Stateless singleton: the display name is the account's nickname, and the subtext is its
 * displayName field.
 */
package com.cylavel.mfm.eft;

import com.cylavel.mfm.FundAccount;

/**
 * Texts that show an EFT fund account in account lists: its nickname, with the account number as
 * the second line, as the linked-account list shows them.
 */
public class EftAccounts {
    private static final EftAccounts instance = new EftAccounts();

    private EftAccounts() {
    }

    public static EftAccounts getInstance() {
        return instance;
    }

    public CharSequence getDisplayName(FundAccount account) {
        return account.nickname;
    }

    public CharSequence getDisplaySubtext(FundAccount account) {
        return account.displayName;
    }
}
