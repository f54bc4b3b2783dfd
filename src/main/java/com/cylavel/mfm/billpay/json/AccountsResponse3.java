/*
 * Response body carrying BillPayAccount3 accounts and the bill-pay Settings together.
 */
package com.cylavel.mfm.billpay.json;

import java.util.List;

public class AccountsResponse3 extends BillPayRootMfmmwResponse {
    public List<BillPayAccount3> accounts;
    public Settings settings;
}
