/*
 * One entry of a statement map, holding an exact decimal disputed amount plus the question
 * answers.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

import java.math.BigDecimal;
import java.util.List;

@Keep
public class TransactionStatement {

    public BigDecimal disputedAmount;

    public List<TransactionStatementAnswer> answers;
}
