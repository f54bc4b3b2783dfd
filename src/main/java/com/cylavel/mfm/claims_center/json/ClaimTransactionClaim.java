/*
 * Claim transaction that adds a disputed amount and a card number to the draft transaction fields.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

import java.math.BigDecimal;

@Keep
public class ClaimTransactionClaim extends ClaimDraftTransaction {
    public BigDecimal disputedAmount;

    public String cardNumber;
}
