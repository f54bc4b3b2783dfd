/*
 * One draft transaction: description, two BigDecimal amounts that keep exact decimals, a date and
 * the card used.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

import java.math.BigDecimal;
import java.util.Date;

@Keep
public class ClaimDraftTransaction {
    public String id;

    public String description;

    public BigDecimal amount;

    public BigDecimal disputeAmount;

    public Date date;

    public CardTransactionInfo card;
}
