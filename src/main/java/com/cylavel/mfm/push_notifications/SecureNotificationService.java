/*
 * Member-scoped notification client. It reads secured message details from the secure info
 * endpoint and marks messages read. Both calls send the session-based descriptor together with the
 * notification id.
 */
package com.cylavel.mfm.push_notifications;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.mfm.StringStatusResponse;
import com.cylavel.mfm.auth.MemberScoped;

import javax.inject.Inject;

@MemberScoped
public class SecureNotificationService extends PushNotificationsServiceBase {

    @Inject
    protected SecureNotificationService() {
    }


    @Override
    protected HttpRequest createRequest() {
        return new HttpRequest(baseUrl + "/Notifications/GetSecureInfo");
    }


    /**
     * dispatchMessage calls this on the executor; the response passes through checkSuccess, and
     * any exception is logged there.
     */
    void markAsRead(String notificationId) {
        JsonBuilder postData = buildDescriptor(null);
        postData.put("NotificationId", notificationId);

        checkSuccess(fromJson(postTextWith(null, "/Notifications/MarkAsRead", postData), StringStatusResponse.class));
    }
}
