/*
 * REST client for the service named TransferService, covering bank and member-to-member payments,
 * payment options and transfer points. Each call turns its request object into a body with
 * toRequestBody, posts or gets it at a path relative to the service, and parses the reply with
 * fromJson into a typed response. The two submit methods parse into MwResponse and return nothing.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.accounts.json.PaymentOption3;
import com.cylavel.mfm.accounts.json.PaymentOptionsRequest;
import com.cylavel.mfm.accounts.json.PaymentOptionsResponse;
import com.cylavel.mfm.accounts.json.PointsRequest;
import com.cylavel.mfm.accounts.json.TransferPoint;
import com.cylavel.mfm.accounts.json.TransferPointsResponse;
import com.cylavel.mfm.accounts.json.TransferRequest;
import com.cylavel.mfm.auth.UserScoped;

import java.util.List;

import javax.inject.Inject;

/**
 * A user-scoped class with a private injectable constructor, so instances come only from
 * injection, one per that scope.
 */
@UserScoped
class TransferService2 extends MwRestClient {
    @Inject private TransferService2() {
        super("TransferService");
    }

    void submitBankTransfer(TransferRequest request) {
        fromJson(
                postTextWith(null, "Payments/BankAccount", toRequestBody(request)),
                MwResponse.class
        );
    }

    void submitMemberTransfer(TransferRequest request) {
        fromJson(
                postTextWith(null, "Payments/MemberToMember", toRequestBody(request)),
                MwResponse.class
        );
    }

    /**
     * Parses into PaymentOptionsResponse and returns only its paymentOptions list.
     */
    List<PaymentOption3> getPaymentOptions(String destinationId, String memberId) {
        PaymentOptionsRequest request = new PaymentOptionsRequest(destinationId, memberId);
        PaymentOptionsResponse response = fromJson(
                postTextWith(null, "Points/GetPaymentOptions", toRequestBody(request)),
                PaymentOptionsResponse.class
        );
        return response.paymentOptions;
    }

    /**
     * PointsRequest takes the id in its first slot for sources and in its second slot for
     * destinations, and each method reads the matching list from the shared response type.
     */
    List<TransferPoint> getSourcePoints(final String id) {
        return postPointsRequest(new PointsRequest(id, null), "Points/GetSource").sourceTransferPoints;
    }

    List<TransferPoint> getDestinationPoints(final String id) {
        return postPointsRequest(new PointsRequest(null, id), "Points/GetDestination").destinationTransferPoints;
    }

    /**
     * Sends no body and returns the whole TransferPointsResponse instead of a single list.
     */
    TransferPointsResponse getPoints() {
        return fromJson(
                getText((Object) null, "Points"),
                TransferPointsResponse.class
        );
    }

    private TransferPointsResponse postPointsRequest(PointsRequest pointsRequest, String url) {
        return fromJson(
                postTextWith(null, url, toRequestBody(pointsRequest)),
                TransferPointsResponse.class);
    }
}
