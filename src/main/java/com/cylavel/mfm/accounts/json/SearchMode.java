/*
 * Search modes for the transaction list, held in AccountsSettings.transactionsSearchMode.
 */
package com.cylavel.mfm.accounts.json;

import androidx.annotation.Keep;

@SuppressWarnings("unused")
@Keep
public enum SearchMode
{
    DISABLED,
    LOCAL,
    REMOTE
}
