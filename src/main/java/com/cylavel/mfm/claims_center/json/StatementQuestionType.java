/*
 * Question type that holds a code, a description and a validation rule.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class StatementQuestionType {
    public StatementQuestionTypeCode code;

    public String description;

    public ValidationRule validationRule;
}
