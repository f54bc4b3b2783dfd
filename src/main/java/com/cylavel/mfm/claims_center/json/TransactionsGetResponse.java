/*
 * Status response that lists disputable transactions and a separate list of selected transaction
 * id strings.
 */
package com.cylavel.mfm.claims_center.json;

import com.cylavel.mfm.StringStatusResponse;

import java.util.List;

public class TransactionsGetResponse extends StringStatusResponse {
    public List<ClaimDraftTransaction> disputableTransactions;

    public List<String> selectedTransactionIds;
}
