/*
 * Holds a draft id, a statement id and a string-keyed map of transaction statements, on a
 * status-response base.
 */
package com.cylavel.mfm.claims_center.json;

import com.cylavel.mfm.StringStatusResponse;

import java.util.Map;

public class UserStatements extends StringStatusResponse {
    public String draftId;
    public String statementId;
    public Map<String, TransactionStatement> statementOptions;
}
