/*
 * Shared base for the secure and public notification clients. buildUrl posts a descriptor with the
 * notification id to the request the subclass builds in createRequest, then parses a
 * MessageResponse. buildDescriptor fills in the user name and member account from the current
 * session when available, plus the installation id. Subclasses differ only in the endpoint, the
 * headers and the HTTP client passed to the constructor.
 */
package com.cylavel.mfm.push_notifications;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.http.HttpClient;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.SessionInfo;
import com.cylavel.mfm.auth.AuthCoordinator;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.ofx.OfxUtil;
import com.cylavel.mfm.push_notifications.json.MessageResponse;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

public abstract class PushNotificationsServiceBase extends MwRestClient {

    @Inject 
    private AuthCoordinator session;

    @Inject 
    private Provider<SessionInfo> userNameProvider;

    @Inject 
    private AuthSessionManager memberAccountChecker;

    @Inject 
    private Provider<MemberCredentials> memberAccountProvider;

    PushNotificationsServiceBase(@Nonnull HttpClient httpClient) {
        super("PushNotificationsService", httpClient);
    }

    PushNotificationsServiceBase() {
        super("PushNotificationsService");
    }

    protected abstract HttpRequest createRequest();

    <T extends Serializable> MessageResponse<T> buildUrl(String notificationId) {
        // A null user name lets the descriptor take it from the active session.
        JsonBuilder postData = buildDescriptor(null);
        postData.put("NotificationId", notificationId);

        MessageResponse response;
        // The subclass request is turned into a JSON POST whose body is the descriptor with the
        // notification id.
        response = fromJson(execute(null, createRequest().setMediaType(HttpRequest.JSON).setMethod(HttpMethod.POST).setBody(postData.toString())).body.text(), MessageResponse.class);
        // WrongUser is returned, not thrown, so callers decide; handleMessageId drops it for
        // secured messages. Any other non-Success status throws with the server's message.
        if (!"Success".equals(response.status) && !"WrongUser".equals(response.status))
            throw new ServiceException(response.message);

        return response;
    }


    /**
     * An explicit name is used as given; null is replaced by the session's user name only while
     * the session is active. MemberAccount is filled only when logged in. For example, with no
     * session and no login the descriptor holds a null UserName, a null MemberAccount and the
     * installation id.
     */
    JsonBuilder buildDescriptor(@Nullable String userName) {
        if (userName == null && session.isActive())
            userName = userNameProvider.get().getUsername();

        return new JsonBuilder().put("Descriptor", new JsonBuilder().put("UserName", userName).put("MemberAccount", memberAccountChecker.isLoggedIn() ? memberAccountProvider.get().accountId : null).put("InstallationId", OfxUtil.clientUid));
    }

}
