/*
 * Response carrying a list of history entries under the default property name history.
 */
package com.cylavel.mfm.paypal.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

public class PaypalHistory extends MwResponse {
    public List<PaypalHistoryItem> history;
}
