/*
 * A claim reason with its questions and a flow type taken from a nested JSON object.
 */
package com.cylavel.mfm.claims_center.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.cylavel.common.lang.LangUtils;

import java.util.List;
import java.util.Map;

@Keep
public class ClaimReason {
    public String id;

    public String reason;

    public List<StatementQuestion> questions;

    public FlowType flowTypeCode;

    /**
     * Jackson passes the "FlowType" object here. Its "Code" entry is cast to String and parsed
     * through LangUtils.parseEnum into flowTypeCode, and the object's other entries are ignored.
     */
    @JsonSetter("FlowType")
    public void setFlowType(Map<String, Object> flowType) {
        flowTypeCode = LangUtils.parseEnum(FlowType.class, (String)flowType.get("Code"));
    }
}
