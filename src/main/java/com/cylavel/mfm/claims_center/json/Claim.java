/*
 * A claim case read from JSON, with amounts kept as strings, a contact, deactivated cards,
 * transactions and a parsed status code.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.cylavel.common.lang.LangUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

@Keep
public class Claim {
    public String id;

    public Date submittedDateTime;

    public String caseId;

    public ClaimStatusCode statusCode;

    public String totalAmountDisputed;

    public String totalAmountCredited;

    public ClaimSubmissionChannel submissionChannel;

    public ClaimContact contact;

    public List<CardInfo> deactivatedCards;

    public List<ClaimTransactionClaim> transactions;

    /**
     * Jackson passes the JSON "Status" object here, and only its "Code" entry is read. That entry
     * is cast to String and given to LangUtils.parseEnum for ClaimStatusCode, so the object's
     * other entries are dropped.
     */
    @JsonSetter("Status")
    public void setStatusCode(Map<String, Object> status) {
        statusCode = LangUtils.parseEnum(ClaimStatusCode.class, (String) status.get("Code"));
    }
}
