/*
 * A question within a claim reason, with its type and a flag for whether an answer is required.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class StatementQuestion {
    public String id;

    public String question;

    public StatementQuestionType questionType;

    public boolean isRequired;
}
