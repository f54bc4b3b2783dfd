/*
 * Answer text tied to a statement question by that question's id.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class TransactionStatementAnswer {
    public String questionId;

    public String answer;
}
