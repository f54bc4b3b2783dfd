package com.cylavel.mfm;

import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;

/**
 * Http response handler.
 * Derivations should implement response handling logic.
 */
public abstract class ChainedResponseHandler {
    /**
     * Null for the last handler in the chain.
     */
    private ChainedResponseHandler next;

    /**
     * Runs response handling logic.
     * @param response MW response
     * @param result current intermediate HTTP response
     * @param request the request corresponding to the response
     * @return new HTTP response
     */
    public final HttpResponse handleResponse(MwResponse response, HttpResponse result, HttpRequest request) {
        if (canHandle(response)) {
            result = processResponse(response, result, request);
        }
        return next != null ? next.handleResponse(response, result, request) : result;
    }

    /**
     * Sets next handler.
     * @param next next handler
     * @return the given next handler
     */
    public ChainedResponseHandler setNext(ChainedResponseHandler next) {
        this.next = next;
        return next;
    }

    protected abstract boolean canHandle(MwResponse response);

    protected abstract HttpResponse processResponse(MwResponse response, HttpResponse result, HttpRequest request);

}
