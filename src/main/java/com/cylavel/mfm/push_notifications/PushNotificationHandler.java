/*
 * Routes push notifications through fetching, display and action. handleMessageId, called by the
 * worker, looks up the message behind a notification id and posts a system notification; tapping
 * it opens SplashActivity with the message. handleMessage dispatches public messages at once. A
 * secured message is fetched again through MessageFetchTask when a session is active; otherwise
 * its id is parked in pendingMessageId. PendingMessageFetchTask takes and clears the parked id
 * when a member scope creates it. dispatchMessage opens quick login or a deep link, and marks the
 * message read when a session is active.
 */
package com.cylavel.mfm.push_notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.HashBuilder;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.system.BlockScope;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.SplashActivity;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.iws.IwsRuntime;
import com.cylavel.mfm.login.AuthResponseHandler;
import com.cylavel.mfm.push_notifications.json.DeepLinkingMessage;
import com.cylavel.mfm.push_notifications.json.InfoMessage;
import com.cylavel.mfm.push_notifications.json.MessageResponse;
import com.cylavel.mfm.push_notifications.json.PnMessage;
import com.cylavel.mfm.push_notifications.json.QuickLoginMessage;
import com.cylavel.mfm.push_notifications.json.QuickLoginPayload;
import com.cylavel.mfm.push_notifications.json.SecurityType;
import com.cylavel.mfm.quick_login.QuickLoginActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class PushNotificationHandler {

    private static final Log2 LOG = Log2.LogFactory.create();

    /**
     * Runs network calls, the secured fetch and mark-as-read, off the calling thread.
     */
    @Inject
    private Executor executor;

    @Inject
    private IwsRuntime iwsChecker;

    @Inject
    private AuthSessionManager authChecker;

    @Inject
    private DeepLinkManager deepLinkRouter;

    @Inject
    private AppBootstrap loginStateChecker;

    @Inject
    private Provider<SecureNotificationService> markAsReadProvider;

    @Inject
    private Provider<PublicNotificationService> publicNotificationProvider;

    @Inject
    private Provider<AuthResponseHandler> loginChecker;

    @Inject
    private Provider<MessageFetchTask> fetchTaskProvider;

    @Inject
    private AgreementStore sessionGuard;

    /**
     * Parked by handleMessage when no session is active and taken once by PendingMessageFetchTask;
     * a newer message overwrites an id not yet taken.
     */
    private String pendingMessageId;

    public void handleMessage(PnMessage<?> message) {
        // Public messages already carry their data and need no session, so they skip the fetch.
        if (message.securityType == SecurityType.PUBLIC) {
            dispatchMessage(message);
            return;
        }

        if (loginStateChecker.isSessionActive()) {
            // The task comes from the provider on the calling thread, so its initSession captures
            // the member session current now. The fetch itself runs on the executor.
            final MessageFetchTask task = fetchTaskProvider.get();
            final String messageId = message.id;
            //noinspection resource
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    task.fetch(messageId);
                }
            });
        } else {
            // Without an active agreement, the id is parked and the login screen opens. With an
            // agreement but no started login, the id is only parked. With both, the message is not
            // handled here.
            if (!sessionGuard.isActive()) {
                pendingMessageId = message.id;
                deepLinkRouter.navigateToScreen(AppScreen.LOGIN);
            } else if (!loginChecker.get().isSessionStarted()) {
                pendingMessageId = message.id;
            }
        }
    }

    void handleMessageId(Context context, String messageId) {
        // Does nothing unless the IWS runtime is active.
        if (!iwsChecker.isActive()) {
            return;
        }

        // A logged-in member uses the member-scoped secure service; otherwise the public service
        // is used.
        PushNotificationsServiceBase API = authChecker.isLoggedIn() ? markAsReadProvider.get() : publicNotificationProvider.get();

        try {
            MessageResponse response = API.buildUrl(messageId);

            PnMessage notification = response.notification;

            // WrongUser suppresses only secured messages; a public message with WrongUser is still
            // shown. Statuses other than Success and WrongUser throw in buildUrl and are logged
            // below.
            if ("WrongUser".equals(response.status) && SecurityType.SECURED == notification.securityType) {
                return;
            }

            // The id comes from the argument because it becomes the intent data and, except for
            // quick login, the notification id.
            notification.id = messageId;

            showNotification(context, notification);
        } catch (Throwable e) {
            LOG.error(e);
        }
    }

    private void dispatchMessage(PnMessage<?> message) {
        if (message == null) {
            return;
        }

        // Quick login opens its activity with the payload, and a deep link is passed on with
        // surrounding whitespace stripped. An InfoMessage takes no action here. Any other subtype
        // throws, so mark-as-read is skipped.
        if (message instanceof QuickLoginMessage) {
            ActivityNavigator.create().putExtra(QuickLoginActivity.KEY_PAYLOAD, message.data.payload).start(QuickLoginActivity.class);
        } else if (message instanceof DeepLinkingMessage) {
            deepLinkRouter.handleUserLink(StringUtils.strip(((DeepLinkingMessage) message).privateData.payload));
        } else if (!(message instanceof InfoMessage)) {
            throw new IllegalStateException();
        }

        // Mark-as-read happens only with an active session; it runs on the executor, and its
        // errors are only logged.
        if (loginStateChecker.isSessionActive()) {
            final SecureNotificationService markAsRead = markAsReadProvider.get();
            //noinspection resource
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        markAsRead.markAsRead(message.id);
                    } catch (Throwable e) {
                        LOG.error(e);
                    }
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private static void showNotification(Context context, PnMessage message) {
        try {
            Intent splashIntent = new Intent(context, SplashActivity.class);
            splashIntent.setPackage(AppContext.packageName);
            // Distinct data per message makes each intent distinct for PendingIntent matching.
            // Every PendingIntent uses request code 0, so without this a new notification could
            // reuse an earlier message's intent.
            splashIntent.setData(Uri.parse(message.id));
            splashIntent.putExtra("MFM_PUSH_MESSAGE_EXTRA", message);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, splashIntent, 0);

            // The channel is created or found before building, and its id is passed to the
            // builder.
            String channelId = CurrencyFormatUtils.ensureNotificationChannel(context, Android.getString(R.string.pushNotificationsDefaultChannelName), NotificationManager.IMPORTANCE_HIGH);

            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(getNotificationIcon())
                    .setTicker(message.data.shortMessage)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setColor(Color.WHITE)
                    .setContentTitle(message.data.shortMessage)
                    .setContentText(message.data.message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message.data.message))
                    .build();

            // Posting with an id already shown replaces that notification. Quick login messages
            // use the username, so a newer one for the same user replaces the older one.
            NotificationManagerCompat.from(context).notify(notificationIdFor(message), notification);
        } catch (Throwable e) {
            LOG.error(e);
        }
    }

    /**
     * Member-scoped task that fetches a secured message by id and dispatches it on the main
     * thread. initSession runs during injection and records the session current at creation, which
     * fetch compares before dispatching.
     */
    @MemberScoped
    private static class MessageFetchTask implements Runnable {

        @Inject
        private PushNotificationHandler handler;

        @Inject
        private SecureNotificationService secureNotificationService;

        @Inject
        private AuthSessionManager sessionChecker;

        String messageId;
        private BlockScope.ScopeBlock sessionToken;

        @Inject
        private MessageFetchTask() {
        }

        @Inject
        private void initSession() {
            sessionToken = sessionChecker.current();
        }

        @Override
        public void run() {
            fetch(messageId);
        }

        private void fetch(String args) {
            // A null id, for example when nothing was pending, ends the fetch without a request.
            if (args == null) {
                return;
            }

            try {
                // The network fetch runs on the calling thread; only the dispatch is moved to the
                // main thread.
                final MessageResponse response = MwRestClient.checkSuccess(secureNotificationService.buildUrl(args));

                Runnable command = new Runnable() {

                    @Override
                    public void run() {
                        // Skip if the member session changed meanwhile.
                        if (sessionToken == sessionChecker.current()) {
                            handler.dispatchMessage(response.notification);
                        }
                    }
                };

                // Blocks this thread until the main thread has dispatched, so errors from the
                // fetch and its handoff are caught below.
                ViewUtils.runOnMainThreadAndWait(command);
            } catch (Throwable e) {
                LOG.error(e);
            }
        }
    }

    /**
     * Created in a member scope to take the parked id. The constructor reads pendingMessageId and
     * clears it, so a parked id is fetched at most once; run then fetches it, or returns at once
     * if none was parked.
     */
    @MemberScoped
    public static class PendingMessageFetchTask extends MessageFetchTask {

        @Inject
        private PendingMessageFetchTask(PushNotificationHandler handler) {
            messageId = handler.pendingMessageId;
            handler.pendingMessageId = null;
        }
    }

    /**
     * The notification id is a hash: of the case-insensitive username for quick login, otherwise
     * of the message id. Equal inputs therefore always map to the same id.
     */
    private static int notificationIdFor(@Nonnull PnMessage message) {
        if (message instanceof QuickLoginMessage) {
            return new HashBuilder().append(((QuickLoginPayload) ((QuickLoginMessage) message).data.payload).caseInsensitiveUsername).hash().asInt();
        }

        return new HashBuilder().append(message.id).hash().asInt();
    }

    private static int getNotificationIcon() {
        @SuppressWarnings("deprecation") int iconId = Android.getDrawableId("push_notification_icon");
        // An id of 0 means no drawable with that name was found, so the launcher icon is used.
        return iconId == 0 ? R.drawable.launcher_icon : iconId;
    }
}
