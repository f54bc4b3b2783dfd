/*
 * Notification client used without a member session. Its message lookups post to the public info
 * endpoint with headers for installation, activation, platform and app version. It can also
 * unsubscribe a user off the calling thread. The inherited buildUrl and buildDescriptor supply the
 * request flow and body. The base class gets the client of the injected bearer auth interceptor.
 */
package com.cylavel.mfm.push_notifications;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.mfm.ActivationId;
import com.cylavel.mfm.ParamMap;
import com.cylavel.mfm.auth.BearerAuthInterceptor;
import com.cylavel.mfm.auth.PublicLoginService;
import com.cylavel.mfm.iws.IwsScoped;
import com.cylavel.mfm.ofx.OfxUtil;

import java.util.concurrent.Executor;

import javax.inject.Inject;

@IwsScoped
public class PublicNotificationService extends PushNotificationsServiceBase {

    private static final Log2 LOG = Log2.LogFactory.create();

    @Inject
    private ParamMap appVersionProvider;

    @Inject
    private PublicLoginService sessionCleaner;

    @ActivationId
    @Inject
    private String activationId;

    @Inject
    private Executor executor;

    protected PublicNotificationService() {
        super(Android.injector.getInstance(BearerAuthInterceptor.class));
    }

    public void unsubscribeAsync(final String userName) {
        // Runs on the injected executor and returns at once; errors are logged in unsubscribe and
        // never reach the caller.
        executor.execute(() -> unsubscribe(userName));
    }

    private void unsubscribe(String userName) {
        try {
            // The descriptor uses the given userName; only a null name falls back to the session's
            // user name.
            postTextWith(null, "/subscription/UnsubscribeUser", buildDescriptor(userName));
        } catch (Throwable e) {
            LOG.error(e);
        }
    }

    @Override
    protected HttpRequest createRequest() {
        // The app version is read from the parameter map on every request, so a changed value
        // applies to the next lookup.
        return new HttpRequest(baseUrl + "/Notifications/GetPublicInfo").addHeader("X-InstallationId", OfxUtil.clientUid).addHeader("X-ActivationId", activationId).addHeader("X-Platform", "Android").addHeader("X-AppVersion", appVersionProvider.getValues().get("X-AppVersion"));
    }

    public void logout() {
        sessionCleaner.login();
    }
}
