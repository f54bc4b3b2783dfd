/*
 * Response wrapper carrying the deposit accounts; the list stays null when absent.
 */
package com.cylavel.mfm.rdc.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

public class RdcAccounts extends MwResponse {

    public List<RdcAccount> accounts;
}
