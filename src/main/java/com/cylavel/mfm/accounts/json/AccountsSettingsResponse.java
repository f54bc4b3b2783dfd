/*
 * Server reply wrapping one AccountsSettings object under settings.
 */
package com.cylavel.mfm.accounts.json;

import com.cylavel.mfm.MwResponse;

@SuppressWarnings("unused")
public class AccountsSettingsResponse extends MwResponse
{
    public AccountsSettings settings;
}
