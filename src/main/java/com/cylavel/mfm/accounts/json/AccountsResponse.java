/*
 * Server reply carrying the account list, a summary of grouped totals and whether transfers to
 * another member are enabled.
 */
package com.cylavel.mfm.accounts.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

@SuppressWarnings("unused")
public class AccountsResponse extends MwResponse
{
    public List<Account> accounts;

    public Summary summary;

    public boolean isTransferToAnotherMemberEnabled;
}
