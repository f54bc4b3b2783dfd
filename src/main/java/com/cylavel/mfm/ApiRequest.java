/*
 * Sends a service request authorized with a token that the injected token-client factory issues
 * for the given method name. It also turns one particular API error reply into a ServiceException.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.JsonUtils;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.auth.TokenClient;

public class ApiRequest extends HttpServiceClient {
    protected ApiRequest(String url, String method) {
        super(
                url,
                Android.injector.getInstance(TokenClient.TokenClientFactory.class).tokenFor(method)
        );
    }

    @Override
    protected void onErrorResponse(HttpResponse response) {
        final Integer apiErrorCode = getErrorCode(response);
        // Throws only for status 400 when the JSON body holds ErrorCode 40001; any other error
        // returns here without throwing. The null test must come before the comparison, because
        // unboxing a null Integer would throw.
        if(response.statusCode == 400 && apiErrorCode != null && apiErrorCode == 40001)
            throw new ServiceException(apiErrorCode, getErrorMessage(response));
    }

    public static Integer getErrorCode(HttpResponse response) {
        return response == null ? null : JsonUtils.getInteger(response.body.text(), "ErrorCode");
    }

    public static String getErrorMessage(HttpResponse response) {
        return response == null ? null : JsonUtils.getValue(response.body.text(), "Message");
    }
}
