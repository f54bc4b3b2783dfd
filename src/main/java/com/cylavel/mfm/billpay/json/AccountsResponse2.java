/*
 * Response body listing bill-pay accounts as BillPayAccount2 entries.
 */
package com.cylavel.mfm.billpay.json;

import java.util.List;

public class AccountsResponse2 extends BillPayRootMfmmwResponse {
    public List<BillPayAccount2> accounts;
}
