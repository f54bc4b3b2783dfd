/*
 * Client for the layered security middleware operations. Each method builds a JSON request
 * carrying the VerificationId and posts it to the named operation. It then either parses the reply
 * into a response type or ignores it. Together the methods cover status polling, method selection,
 * one-time-password delivery and checking, security questions, joint account member choice and
 * cancellation.
 */
package com.cylavel.mfm.layered_security;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.auth.UserScoped;
import com.cylavel.mfm.layered_security.json.AttemptsCountResponse;
import com.cylavel.mfm.layered_security.json.GetAuthorizationStatusResponse;
import com.cylavel.mfm.layered_security.json.JointAccountMember;
import com.cylavel.mfm.layered_security.json.ObtainJointAccountMembersResponse;
import com.cylavel.mfm.layered_security.json.ObtainPhoneNumbersResponse;
import com.cylavel.mfm.layered_security.json.ObtainQuestionsResponse;
import com.cylavel.mfm.layered_security.json.ObtainVerificationMethodsResponse;
import com.cylavel.mfm.layered_security.json.SendOtpViaEmailResponse;
import com.cylavel.mfm.layered_security.json.SendOtpViaPhoneResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;

@UserScoped public class LayeredSecurityService extends MwRestClient {
    /**
     * JSON field name that every request uses for the step verification id.
     */
    private static final String verificationIdKey = "VerificationId";

    /**
     * Private, so instances are created through injection rather than by callers.
     */
    @Inject private LayeredSecurityService() {
        super("LayeredSecurityService");
    }

    /**
     * @param verificationId:    step verification id
     * @param cancelCurrentStep: if true, asks the service to cancel the current step
     */
    GetAuthorizationStatusResponse getAuthorizationStatus(String verificationId, boolean cancelCurrentStep) {
        // The Action field is added only when cancelling, so a plain status poll sends just the
        // VerificationId.
        JsonBuilder jb = new JsonBuilder();
        if (cancelCurrentStep)
            jb.put("Action", "CancelCurrentStep");
        withVerificationId(jb, verificationId);
        // Every call in this class passes null as the first argument to postTextWith.
        return fromJson(postTextWith(null, "GetAuthorizationStatus", jb),
                GetAuthorizationStatusResponse.class);
    }

    ObtainVerificationMethodsResponse getVerificationMethods(String verificationId) {
        // Same body as a plain status poll; only the operation name differs.
        JsonBuilder jb = verificationRequest(verificationId);
        return fromJson(postTextWith(null, "GetVerificationMethods", jb),
                ObtainVerificationMethodsResponse.class);
    }

    void selectVerificationMethod(String methodName, String verificationId) {
        JsonBuilder jb = new JsonBuilder().put("VerificationMethodName", methodName);
        withVerificationId(jb, verificationId);
        // The reply is not parsed, and callers get nothing back from this call.
        postTextWith(null, "SelectVerificationMethod", jb);
    }

    SendOtpViaEmailResponse sendOtpViaEmail(String verificationId) {
        return fromJson(postTextWith(null, "SendOtpViaEmail", verificationRequest(verificationId)),
                SendOtpViaEmailResponse.class);
    }

    SendOtpViaPhoneResponse sendOtpViaPhone(String phoneNumberId, String verificationId) {
        JsonBuilder jb = new JsonBuilder().put("PhoneNumberId", phoneNumberId);
        withVerificationId(jb, verificationId);
        return fromJson(postTextWith(null, "SendOtpViaPhone", jb),
                SendOtpViaPhoneResponse.class);
    }

    AttemptsCountResponse verifyOtp(String otpToVerify, String verificationId) {
        JsonBuilder jb = new JsonBuilder().put("OtpToVerify", otpToVerify);
        withVerificationId(jb, verificationId);
        return fromJson(postTextWith(null, "VerifyOtp", jb),
                AttemptsCountResponse.class);
    }

    ObtainPhoneNumbersResponse getPhoneNumbers(String verificationId) {
        JsonBuilder jb = verificationRequest(verificationId);
        return fromJson(postTextWith(null, "GetPhoneNumbers", jb), ObtainPhoneNumbersResponse.class);
    }

    ObtainJointAccountMembersResponse getJointAccountMembers(String verificationId) {
        JsonBuilder jb = verificationRequest(verificationId);
        return fromJson(postTextWith(null, "GetJointAccountMembers", jb),
                ObtainJointAccountMembersResponse.class);
    }

    void selectJointAccountMember(JointAccountMember jointAccountMember, String verificationId) {
        // Reads id from the member directly, so a null member throws NullPointerException before
        // any request is sent.
        JsonBuilder jb = new JsonBuilder().put("AccountMemberId", jointAccountMember.id);
        withVerificationId(jb, verificationId);
        postTextWith(null, "SelectJointAccountMember", jb);
    }

    ObtainQuestionsResponse getQuestions(String verificationId) {
        return fromJson(postTextWith(null, "GetQuestions", verificationRequest(verificationId)),
                ObtainQuestionsResponse.class);
    }

    void verifyQuestionsAnswers(Map<String, String> answers, String verificationId) {
        JsonBuilder jb = new JsonBuilder();
        // Each map entry becomes one answer object in the map's iteration order. For example,
        // {"q7" -> "Blue"} gives Answers [{QuestionId: "q7", Value: "Blue"}], and an empty map
        // sends an empty Answers list.
        List<JsonBuilder> jsonAnswers = new ArrayList<>();
        for (Map.Entry<String, String> entry : answers.entrySet()) {
            JsonBuilder an = new JsonBuilder();
            an.put("QuestionId", entry.getKey());
            an.put("Value", entry.getValue());
            jsonAnswers.add(an);
        }
        jb.put("Answers", jsonAnswers);
        withVerificationId(jb, verificationId);
        postTextWith(null, "VerifyQuestionsAnswers", jb);
    }

    void cancelVerification(String verificationId) {
        // Sends only the VerificationId and ignores the reply.
        postTextWith(null, "CancelVerification", verificationRequest(verificationId));
    }

    /**
     * Shorthand for requests whose only field is the VerificationId.
     */
    private static JsonBuilder verificationRequest(String verificationId) {
        return withVerificationId(new JsonBuilder(), verificationId);
    }

    /**
     * Writes the id into the given builder; callers such as getAuthorizationStatus ignore the
     * return value and keep using their own builder.
     */
    private static JsonBuilder withVerificationId(@Nonnull JsonBuilder jsonBuilder, String verificationId) {
        return jsonBuilder.put(verificationIdKey, verificationId);
    }
}
